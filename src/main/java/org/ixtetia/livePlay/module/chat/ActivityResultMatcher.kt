/*
 * Predicate that matches any MsgBean whose mid equals the captured message's mid.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean

class ActivityResultMatcher(private val message: MsgBean) : (MsgBean) -> Boolean {
    override fun invoke(bean: MsgBean): Boolean = bean.mid == message.mid
}
