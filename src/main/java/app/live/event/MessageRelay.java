/*
 * Wraps one required MsgBean; a null argument makes the constructor throw before the field is set.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public final class MessageRelay {
    public final MsgBean message;

    public MessageRelay(MsgBean data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.message = data;
    }

    public final MsgBean getMessage() {
        return this.message;
    }
}
