/*
 * Predicate that selects recent chats whose is_top value is anything other than 1.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

object NotPinnedSelector : Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.is_top != 1
    }
}
