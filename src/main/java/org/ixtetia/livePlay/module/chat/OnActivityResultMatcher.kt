/*
 * A predicate that is true when a message's mid equals the target's mid; a null argument throws.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean

internal class OnActivityResultMatcher(private val target: MsgBean) : Function1<MsgBean?, Boolean> {
    override fun invoke(bean: MsgBean?): Boolean {
        return bean!!.mid == target.mid
    }
}
