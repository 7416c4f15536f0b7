/*
 * Predicate linking a socket event to local messages: a MsgBean matches when its mid equals the
 * event's mid.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.socket.SocketEventBean

class SocketEventMatcher(private val event: SocketEventBean) : (MsgBean) -> Boolean {
    override fun invoke(it: MsgBean): Boolean = it.mid == event.mid
}
