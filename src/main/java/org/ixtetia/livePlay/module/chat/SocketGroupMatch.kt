/*
 * Predicate that matches a chat of type "group" whose id equals the socket event's gid; a null
 * event compares the id with null.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.SocketEventEnvelope
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class SocketGroupMatch(
    val it: SocketEventEnvelope
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.event?.gid && p1.type == "group"
    }
}
