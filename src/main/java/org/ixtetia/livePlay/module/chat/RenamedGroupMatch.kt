/*
 * Predicate that matches a chat of type "group" whose id equals the groupId of the given group
 * info.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.GroupInfo
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class RenamedGroupMatch(
    val it: GroupInfo
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.groupId && p1.type == "group"
    }
}
