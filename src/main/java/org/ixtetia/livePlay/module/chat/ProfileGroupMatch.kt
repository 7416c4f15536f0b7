/*
 * Predicate that matches a chat of type "group" whose id equals the given profile's userId.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class ProfileGroupMatch(
    val it: UserProfile
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.userId && p1.type == "group"
    }
}
