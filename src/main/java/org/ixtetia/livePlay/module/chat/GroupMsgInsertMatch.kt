/*
 * Predicate that matches a chat of type "group" whose id equals the recipient field of the typed
 * message being inserted.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.MessageWithType
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class GroupMsgInsertMatch(
    val it: MessageWithType
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return it.message.to == p1.id && p1.type == "group"
    }
}
