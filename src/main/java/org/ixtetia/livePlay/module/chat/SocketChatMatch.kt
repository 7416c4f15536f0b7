/*
 * Predicate that matches a chat to a socket event by type and id; for "friend" events, the event
 * field compared with the chat id depends on whether the event's uid is App.userId.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.SocketEventEnvelope
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class SocketChatMatch(
    val it: SocketEventEnvelope
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return if("friend" == it.event?.type){
            // For example, with App.userId "7", an event with uid "7" and id "9" matches chat "9",
            // while uid "3" matches chat "3".
            if(App.userId == it.event?.uid){
                    it.event?.id == p1.id && it.event?.type == p1.type
            } else {
                 it.event?.uid == p1.id && it.event?.type == p1.type
            }
        } else {
            it.event?.id == p1.id && it.event?.type == p1.type
        }
    }
}
