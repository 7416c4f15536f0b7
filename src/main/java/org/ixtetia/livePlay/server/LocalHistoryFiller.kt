/*
 * Function object that fills in a MsgBean's fields before the message is shown.
 */
package org.ixtetia.livePlay.server

import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean

internal class LocalHistoryFiller(
    private val userId: String,
    private val thread: SocketThread
) : (MsgBean) -> Unit {
    private fun fillMessage(it: MsgBean) {
        it.orientation = 0
        it.msgStatus = 0
        // Orientation, status and sender are always set. Avatar and nickname change only if a
        // cached user is found, and the nickname prefers remark over name.
        it.from = userId
        // thread.context must be non-null or the !! throws.
        DbDao.init(thread.context!!)?.findUserCache(userId)?.let { cache ->
            it.avatar = cache.avatar
            it.nickname = cache.remark ?: cache.name
        }
    }

    override fun invoke(p1: MsgBean): Unit = fillMessage(p1)
}
