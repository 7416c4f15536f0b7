/*
 * Decides whether a recent-chat entry is unpinned, meaning its is_top flag is anything but 1.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.RecentChatBean

object NotPinned : (RecentChatBean) -> Boolean {
    override fun invoke(bean: RecentChatBean): Boolean = bean.is_top != 1
}
