/*
 * A predicate matching a message whose mid equals either the request's originMessageId or its
 * sourceId; a null argument throws.
 */
package org.ixtetia.livePlay.module.chat

import app.live.event.ForwardRequest
import org.ixtetia.livePlay.entity.msg.MsgBean

internal class UpdateMsgStatusMatcher(private val request: ForwardRequest) : Function1<MsgBean?, Boolean> {
    override fun invoke(it: MsgBean?): Boolean {
        return it!!.mid == request.originMessageId || it.mid == request.sourceId
    }
}
