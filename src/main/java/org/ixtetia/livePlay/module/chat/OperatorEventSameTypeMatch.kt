/*
 * Matches a chat whose id equals the profile's userId and whose type equals the profile's source,
 * not a fixed type.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class OperatorEventSameTypeMatch(
    val profile: UserProfile,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        profile.userId == it.id && it.type == profile.source
}
