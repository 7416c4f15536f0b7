/*
 * Singleton factory that returns a new, empty, mutable MsgBean list on every call.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean

object EmptyMessageList : () -> ArrayList<MsgBean> {
    override fun invoke(): ArrayList<MsgBean> = ArrayList()
}
