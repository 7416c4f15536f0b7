/*
 * Wraps one SocketEventBean; unlike SocketEventEnvelope, the bean here is required, and a null
 * makes the constructor throw.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketEventBean;

public final class SocketEventHolder {
    public final SocketEventBean event;

    public SocketEventHolder(SocketEventBean bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        this.event = bean;
    }

    public final SocketEventBean getEvent() {
        return this.event;
    }
}
