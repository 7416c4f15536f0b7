/*
 * Matches any chat, regardless of type, whose id equals the relayed message's recipient id; the
 * sender is not checked.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.MessageRelay
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class GroupVoiceEventMatch(
    private val relay: MessageRelay,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(chat: RecentChatBean): Boolean = chat.id == relay.message.to
}
