/*
 * Restores offline messages cached as JSON in preferences and saves them to the local database.
 * Each message gets a conversation key, and revoked ones are turned into notices. Voice messages
 * are processed, and the avatar and nickname are filled from the sender, preferring the name
 * stored in the database.
 */
package org.ixtetia.livePlay.module

import android.text.TextUtils
import app.login.ChatMessageUtils
import app.util.Prefs
import com.alibaba.fastjson.JSON
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.OffLineData

suspend fun restoreOfflineCache(ac: MainActivity) {
    //最先离线缓存
    val cache = Prefs.getString(ac, "cache_offline_cache", "")
    if (!TextUtils.isEmpty(cache)) {
        val offLineData = JSON.parseObject(cache, OffLineData::class.java)
        offLineData.data?.let {
            // Collects the mids of revoked messages so each cached message can be matched against
            // them.
            val revokeList = it.revoke?.map { msg ->
                msg.mid
            }
            it.msg?.forEach { bean ->
                if (ac.isDestroyed) return@forEach
                // For example, type "friend" from "12" gives key "friend12"; other types append
                // the recipient instead.
                bean.key = bean.type + (if (bean.type == "friend") bean.from else bean.to)
                revokeList?.let { list ->
                    if (list.contains(bean.mid)) {
                        bean.content_type = "notice"
                        bean.content = "此消息已撤回"
                        bean.sub_type = "notice"
                    }
                }
                bean.isVoicePlay = false
                ChatMessageUtils.processVoiceMessage(bean)
                bean.avatar = bean.from_avatar
                val nickname = DbDao.init(ac.applicationContext)?.getNameFromUid(bean.from)
                bean.nickname = nickname
                // Falls back to the message's own sender name when the database has no name for
                // that uid or DbDao.init returned null.
                if (nickname == null) {
                    bean.nickname = bean.from_name
                }
            }
            // Messages skipped after the activity was destroyed are still saved here, without the
            // fields set above.
            if (!it.msg.isNullOrEmpty()) {
                //第一时间缓存
                DbDao.init(ac.applicationContext)?.saveMsgs(it.msg)
            }
        }
    }
}
