/*
 * Predicate that matches a chat of type "friend" whose id equals either the recipient or the
 * sender of the record's message.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.MessageRecord
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class FriendMsgRecordMatch(
    val it: MessageRecord
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return (p1.id == it.message.to || p1.id == it.message.from) && p1.type == "friend"
    }
}
