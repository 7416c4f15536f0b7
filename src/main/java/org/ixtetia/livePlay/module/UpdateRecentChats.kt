/*
 * Writes fetched friend info to the database, then copies each friend's member_id onto the recent
 * friend chats, re-inserts them and posts event 18. The loading flag is cleared at the end, or
 * early if the activity is destroyed while friends are being updated.
 */
package org.ixtetia.livePlay.module

import app.common.core.event.MessageEvent
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean

suspend fun updateRecentChats(datas: List<ExtUserBean>, ac: MainActivity) {
    datas.forEach { userBean ->
        if (!ac.isDestroyed) {
            DbDao.init(ac.applicationContext)?.updateFriendInfo(userBean)
        } else {
            ac.setFriendListLoading(false)
            return
        }
    }
    //获取最近联系的好友列表
    val friendRecentChats = DbDao.init(App.appContext ?: ac.applicationContext)?.getFriendRecentChats()
    friendRecentChats?.let {
        if (it.isNotEmpty()) {
            try {
                it.forEach { e ->
                    val sMember_id = datas.filter { e.id == it.uid }
                    // A null member_id skips this chat without inserting it.
                    e.member_id = sMember_id[0].member_id ?: return@forEach
                    DbDao.init(App.appContext ?: ac.applicationContext)?.insertMsg("friend${e.id}", recentChat = e)
                }
            } catch (e: Exception) {
            }
            // Posted even when the loop above stopped on an exception.
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(18, ""))
        }
    }

    ac.setFriendListLoading(false)
}
