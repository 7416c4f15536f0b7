/*
 * Supplier that returns a new empty mutable list of recent chats on each call.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function0
import org.ixtetia.livePlay.entity.msg.RecentChatBean

object EmptyRecentChatList : Function0<ArrayList<RecentChatBean>> {
    override fun invoke(): ArrayList<RecentChatBean> {
        return arrayListOf();
    }
}
