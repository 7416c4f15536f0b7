/*
 * Compares the joined key of chat type then id against the profile's userId, so userId must start
 * with the type.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventKeyMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        it.type.plus(it.id) == profile.userId
}
