/*
 * Wraps a DeleteRoomMsgData that must not be null; the constructor throws on null, and the final
 * field is never reassigned.
 */
package app.live.event;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.DeleteRoomMsgData;

public final class DeleteRoomEvent {
    public final DeleteRoomMsgData data;

    public DeleteRoomEvent(DeleteRoomMsgData bean) {
        Intrinsics.checkNotNullParameter(bean, "bean");
        this.data = bean;
    }
}
