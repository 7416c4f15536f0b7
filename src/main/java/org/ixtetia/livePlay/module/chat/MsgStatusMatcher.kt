/*
 * It implements (MsgBean) -> Boolean, so an instance can be passed directly wherever a message
 * filter lambda is expected.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.ForwardRequest

import org.ixtetia.livePlay.entity.msg.MsgBean

/**
 * 根据消息id查找匹配的本地消息, originMessageId或sourceId
 */
class MsgStatusMatcher(private val request: ForwardRequest) : (MsgBean) -> Boolean {
    override fun invoke(it: MsgBean) =
        (it.mid == request.originMessageId || it.mid == request.sourceId)
}
