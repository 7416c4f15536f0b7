/*
 * Predicate that matches a recent chat when its type and id, joined as in "group"+"42", equal the
 * profile's userId.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class ProfileKeyMatch(
    val it: UserProfile
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.type + p1.id == it.userId
    }
}
