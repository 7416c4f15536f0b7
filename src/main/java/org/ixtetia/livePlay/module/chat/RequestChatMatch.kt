/*
 * Predicate that matches a chat whose id equals the request's groupId and whose type equals the
 * request's type.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.GroupRequest
import kotlin.jvm.functions.Function1
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class RequestChatMatch(
    val it: GroupRequest
) :
    Function1<RecentChatBean, Boolean> {
    override fun invoke(p1: RecentChatBean): Boolean {
        return p1.id == it.groupId && p1.type == it.type
    }
}
