/*
 * Matches a friend-type chat whose id equals the wrapped message's to or from, covering sent and
 * received messages.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.MessageWithType
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class MsgInsertEventMatch(
    val wrapped: MessageWithType,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        (it.id == wrapped.message.to || it.id == wrapped.message.from) && it.type == "friend"
}
