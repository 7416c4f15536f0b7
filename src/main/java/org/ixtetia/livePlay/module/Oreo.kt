/*
 * Builds a NotificationCompat notification. On Android 8 and later it first registers a silent
 * channel with a fixed name, mapping NotificationImportance HIGH, NORMAL and LOW to the matching
 * NotificationManager levels. The caller's lambda then configures the builder before build.
 */
package org.ixtetia.livePlay.module

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import androidx.core.app.NotificationCompat

fun Context.createChannelNotification(
        channelId: String,
        importance: NotificationImportance,
        notificationBuilder: NotificationCompat.Builder.() -> Unit
): Notification {
    runOnOreoApi {
        val channel = NotificationChannel(
                channelId,
                "H球直播",
                when (importance) {
                    NotificationImportance.HIGH -> NotificationManager.IMPORTANCE_HIGH
                    NotificationImportance.NORMAL -> NotificationManager.IMPORTANCE_DEFAULT
                    NotificationImportance.LOW -> NotificationManager.IMPORTANCE_LOW
                }
        ).apply {
            setSound(null, null)
        }

        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    // Both branches construct the builder the same way, since the compat builder accepts a channel
    // id on every API level.
    val builder =  if (SDK_INT >= O) (NotificationCompat.Builder(this, channelId))
    else (NotificationCompat.Builder(this, channelId))

    notificationBuilder(builder)
    return builder.build()
}
/**
 * Runs the action only on API 26 and later, where NotificationChannel exists.
 */
fun runOnOreoApi(action: () -> Unit) {
    if (SDK_INT >= Build.VERSION_CODES.O) {
        action()
    }
}
