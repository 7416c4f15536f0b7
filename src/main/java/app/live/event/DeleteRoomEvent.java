package app.live.event;

import f.p.c.Intrinsics;
import org.ixtetia.livePlay.entity.DeleteRoomMsgData;

/**
 * Holds non-null room-deletion data and exposes no getter.
 */
public final class DeleteRoomEvent {
    public final DeleteRoomMsgData data;

    public DeleteRoomEvent(DeleteRoomMsgData bean) {
        Intrinsics.e(bean, "bean");
        this.data = bean;
    }
}
