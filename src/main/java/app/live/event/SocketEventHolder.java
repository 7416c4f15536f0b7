package app.live.event;

import f.p.c.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketEventBean;

/**
 * Wraps a non-null socket event bean.
 */
public final class SocketEventHolder {
    public final SocketEventBean event;

    public SocketEventHolder(SocketEventBean bean) {
        Intrinsics.e(bean, "bean");
        this.event = bean;
    }

    public final SocketEventBean getEvent() {
        return this.event;
    }
}
