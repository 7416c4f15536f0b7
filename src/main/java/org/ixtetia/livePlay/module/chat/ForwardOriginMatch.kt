/*
 * Decides whether a recent-chat entry's message id is the origin message of the given forward
 * request.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.ForwardRequest
import org.ixtetia.livePlay.entity.msg.RecentChatBean

class ForwardOriginMatch(private val forwardRequest: ForwardRequest) :
    (RecentChatBean) -> Boolean {
    override fun invoke(bean: RecentChatBean): Boolean =
        bean.mid == forwardRequest.originMessageId
}
