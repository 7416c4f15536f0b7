/*
 * Foreground service with no binding. Inside runOnOreo, it builds an ongoing call notification and
 * starts in the foreground with it.
 */
package org.ixtetia.livePlay.server

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.ixtetia.livePlay.extension.createNotification
import org.ixtetia.livePlay.extension.runOnOreo

class TalkingServer : Service() {
    /**
     * Returning null means clients can only start the service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        runOnOreo {
            val notification = createNotification(
                "org.ixtetia.livePlay.talkingVoice",
                0,
                "语音通话中"
            ) {
                setContentTitle("语音通话中")
                setContentText("语音通话中")
                setSmallIcon(android.R.drawable.sym_action_call)
                setOngoing(true)
            }
            // The same notification id is used every time the service starts, so a new start
            // reuses that one notification.
            this@TalkingServer.startForeground(16777215, notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopSelf is called after super.onDestroy during teardown.
        this.stopSelf()
    }
}
