/*
 * Keeps chats whose is_top is anything other than 1, including 0 and any other value.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal object NotTopFilter : Function1<RecentChatBean, Boolean> {
    override fun invoke(forward: RecentChatBean): Boolean {
        return forward.is_top != 1
    }
}
