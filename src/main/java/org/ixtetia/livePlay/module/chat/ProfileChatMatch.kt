/*
 * Matches the recent-chat row whose id equals the event's userId and whose type equals the event's
 * source string.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class ProfileChatMatch(
    val it: UserProfile
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.userId && p1.type == it.source
    }
}
