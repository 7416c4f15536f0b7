/*
 * Predicate that matches a chat of any type whose id equals the recipient of the relayed message.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.MessageRelay
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class RecipientChatMatch(
    val it: MessageRelay
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.message.to
    }
}
