/*
 * Carries a required type string, a SocketEventBean and a boolean flag; only type is null-checked,
 * so event may be null.
 */
package app.live.event;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketEventBean;

public final class SocketEventEnvelope {
    public final SocketEventBean event;
    public final boolean flag;
    public final String type;

    public SocketEventEnvelope(String type, SocketEventBean event, boolean flag) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        this.event = event;
        this.flag = flag;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public SocketEventEnvelope(String type, SocketEventBean event, boolean flag, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 4 is tested, and it sets flag to false; type and event are passed through
        // unchanged, so mask 4 gives (type, event, false).
        this(type, event, (mask & 4) != 0 ? false : flag);
    }

    public final SocketEventBean getEvent() {
        return this.event;
    }

    public final String getType() {
        return this.type;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
