/*
 * Pairs a required MsgBean with an int type that has no range check.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class MessageWithType {
    public final MsgBean message;
    public final int type;

    public MessageWithType(MsgBean data, int type) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.message = data;
        this.type = type;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public MessageWithType(MsgBean data, int type, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 sets type to 0; the message has no default and is null-checked by the delegated
        // constructor, so mask 2 gives (data, 0) and mask 0 keeps the passed type.
        this(data, (mask & 2) != 0 ? 0 : type);
    }

    public final MsgBean getMessage() {
        return this.message;
    }

    public final int getType() {
        return this.type;
    }
}
