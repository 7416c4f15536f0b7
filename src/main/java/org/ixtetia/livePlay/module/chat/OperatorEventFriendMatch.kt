/*
 * Matches the friend-type chat whose id equals the profile's userId; chats of other types with
 * that id are ignored.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventFriendMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.id == profile.userId && it.type == "friend"
}
