/*
 * Matches when the chat's type followed by its id, joined as one key, equals the profile's userId
 * exactly.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventJoinedKeyMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.type.plus(it.id) == profile.userId
}
