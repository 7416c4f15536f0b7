package org.ixtetia.livePlay.module.chat

import app.live.event.SocketEventEnvelope
import org.ixtetia.livePlay.entity.msg.MsgBean

/**
 * 根据撤回事件查找匹配的本地消息
 *
 * Matches a message whose mid equals the event's mid; a null element throws.
 */
class RevokeEventMatcher(private val envelope: SocketEventEnvelope) : Function1<MsgBean?, Boolean> {
    /**
     * Finds the local message whose mid equals the mid carried by the revoke event.
     */
    override fun invoke(it: MsgBean?): Boolean {
        return it!!.mid == envelope.event.mid
    }
}
