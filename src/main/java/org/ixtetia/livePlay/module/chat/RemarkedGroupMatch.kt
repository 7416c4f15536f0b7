/*
 * Predicate that matches a chat of type "group" whose id equals the title of the given dialog
 * option.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.DialogOption
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class RemarkedGroupMatch(
    val it: DialogOption
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.title && p1.type == "group"
    }
}
