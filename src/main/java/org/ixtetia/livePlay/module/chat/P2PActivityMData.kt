/*
 * A factory that returns a new, empty message list on every invoke.
 */
package org.ixtetia.livePlay.module.chat

import org.ixtetia.livePlay.entity.msg.MsgBean

internal object P2PActivityMData : Function0<ArrayList<MsgBean>> {
    override fun invoke(): ArrayList<MsgBean> {
        return ArrayList()
    }
}
