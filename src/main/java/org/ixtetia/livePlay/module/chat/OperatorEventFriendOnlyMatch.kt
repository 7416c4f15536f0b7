/*
 * True only when the chat's type is friend and its id equals the profile's userId; any other type
 * fails.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventFriendOnlyMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.id == profile.userId && it.type == "friend"
}
