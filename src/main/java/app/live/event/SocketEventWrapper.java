/*
 * Wraps a required SocketEventBean in a final field; construction fails on null, so getEvent never
 * returns null.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketEventBean;

public final class SocketEventWrapper {
    public final SocketEventBean event;

    public SocketEventWrapper(SocketEventBean event) {
        Intrinsics.checkNotNullParameter(event, "bean");
        this.event = event;
    }

    public final SocketEventBean getEvent() {
        return this.event;
    }
}
