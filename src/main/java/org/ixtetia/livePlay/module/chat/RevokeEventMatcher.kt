package org.ixtetia.livePlay.module.chat

import app.live.event.SocketEventEnvelope
import org.ixtetia.livePlay.entity.msg.MsgBean

/**
 * Matches a message whose mid equals the event's mid; a null element throws.
 */
internal class RevokeEventMatcher(private val envelope: SocketEventEnvelope) : Function1<MsgBean?, Boolean> {
    override fun invoke(it: MsgBean?): Boolean {
        return it!!.mid == envelope.event.mid
    }
}
