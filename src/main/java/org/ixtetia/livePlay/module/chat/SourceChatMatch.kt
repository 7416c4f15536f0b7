/*
 * Decides whether a recent-chat entry matches the profile's user id and has the profile's source
 * as its type.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class SourceChatMatch(private val userProfile: UserProfile) :
    (RecentChatBean) -> Boolean {
    override fun invoke(bean: RecentChatBean): Boolean =
        userProfile.userId == bean.id && bean.type == userProfile.source
}
