/*
 * Rebuilds recent conversation entries from a comma-separated list of targets stored in
 * preferences. Each target's latest database message is inserted as a cached recent entry. Event
 * code 11 is then posted so listeners refresh.
 */
package org.ixtetia.livePlay.module

import android.text.TextUtils
import app.common.core.event.MessageEvent
import app.util.Prefs
import org.ixtetia.livePlay.db.DbDao

suspend fun restoreRecentCached(ac: MainActivity) {
    if (ac.isDestroyed) return

    val recentCached = Prefs.getString(ac.applicationContext, "recent_cached", null)
    if (!TextUtils.isEmpty(recentCached)) {
        // For example, "a,,b" splits into a, an empty piece and b, and the empty piece is dropped.
        val recentList = recentCached.split(",")
            .filter { it.isNotEmpty() && it != "," }

        recentList.forEach { target ->
            val latestMessage = DbDao.init(ac.applicationContext)?.getLatestMsg(target)
            if (latestMessage != null) {
                // The key follows the same rule as the offline cache: the type plus the sender for
                // friends, otherwise plus the recipient.
                DbDao.init(ac.applicationContext)?.insertMsg(
                    latestMessage.type + if (latestMessage.type == "friend") latestMessage.from else latestMessage.to,
                    latestMessage.timestamp,
                    fromCache = true,
                    msg = latestMessage
                )
            }
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent(11, "group"))
    }
}
