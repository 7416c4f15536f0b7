/*
 * Each call returns a new empty recent-chat list, never a shared one.
 */
package org.ixtetia.livePlay.module.chat

import kotlin.jvm.functions.Function0
import org.ixtetia.livePlay.entity.msg.RecentChatBean

object DataListFactory : Function0<ArrayList<RecentChatBean>> {

    override fun invoke(): ArrayList<RecentChatBean> = arrayListOf()

}
