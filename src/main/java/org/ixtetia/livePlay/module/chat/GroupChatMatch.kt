/*
 * Decides whether a recent-chat entry is the group chat whose id equals the profile's user id.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserProfile
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class GroupChatMatch(private val userProfile: UserProfile) :
    (RecentChatBean) -> Boolean {
    override fun invoke(bean: RecentChatBean): Boolean =
        bean.id == userProfile.userId && bean.type == "group"
}
