/*
 * Predicate that matches a chat of type "group" whose id equals the socket event's gid; when the
 * event is null, the id is compared with null.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.SocketEventEnvelope
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class GroupGidMatch(
    val it: SocketEventEnvelope
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return it.event?.gid == p1.id && p1.type == "group"
    }
}
