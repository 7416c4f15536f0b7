/*
 * Matches by a joined key, type followed by id, which must equal "friend" followed by the
 * profile's userId.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventFriendKeyMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.type.plus(it.id) == "friend" + profile.userId
}
