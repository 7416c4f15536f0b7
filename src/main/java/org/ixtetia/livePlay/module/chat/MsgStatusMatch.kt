/*
 * Matches by message rather than conversation: true when the chat's mid equals the forward
 * request's originMessageId.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.ForwardRequest
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class MsgStatusMatch(
    val forward: ForwardRequest,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(chat: RecentChatBean): Boolean =
        chat.mid == forward.originMessageId
}
