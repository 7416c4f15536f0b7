/*
 * Matches a chat whose id equals the request's groupId and whose type equals the request's type,
 * both required.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function1
import app.live.event.GroupRequest
import org.ixtetia.livePlay.entity.msg.RecentChatBean

internal class GroupEventMatch(
    val request: GroupRequest,
) : Function1<RecentChatBean, Boolean> {
    override fun invoke(it: RecentChatBean): Boolean =
        (it.id == request.groupId) && it.type == request.type
}
