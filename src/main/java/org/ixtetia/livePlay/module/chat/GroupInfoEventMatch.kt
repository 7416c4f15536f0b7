/*
 * Matches a friend chat whose id is the message's recipient or sender, so either direction finds
 * the same conversation.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.MessageRecord
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class GroupInfoEventMatch(
    val record: MessageRecord,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        (it.id == record.message.to || it.id == record.message.from) && it.type == "friend"
}
