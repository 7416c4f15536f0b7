/*
 * Predicate over recent chats: true when the chat's member_id equals the badge's memberId,
 * compared with Kotlin equality.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.MemberBadge
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class AnchorLiveEventMatch(
    val badge: MemberBadge,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean {
        return badge.memberId == it.member_id
    }
}
