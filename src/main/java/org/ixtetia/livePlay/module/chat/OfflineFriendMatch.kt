/*
 * Decides whether a recent-chat entry is a friend chat whose id equals the key's user id.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.UserTypeKey
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class OfflineFriendMatch(private val userTypeKey: UserTypeKey) :
    (RecentChatBean) -> Boolean {
    override fun invoke(bean: RecentChatBean): Boolean =
        bean.type == "friend" && bean.id == userTypeKey.userId
}
