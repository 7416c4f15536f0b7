/*
 * Predicate that matches a chat whose type followed by its id equals "friend" followed by the
 * profile's userId, e.g. "friend42".
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class FriendKeyMatch(
    val it: UserProfile
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.type + p1.id == "friend" + it.userId
    }
}
