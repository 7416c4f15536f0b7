/*
 * Predicate that is true for any local MsgBean with the captured message's mid; only mid is
 * compared.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean

class OffLineLoadMatcher(private val message: MsgBean) : (MsgBean) -> Boolean {
    override fun invoke(localBean: MsgBean): Boolean = message.mid == localBean.mid
}
