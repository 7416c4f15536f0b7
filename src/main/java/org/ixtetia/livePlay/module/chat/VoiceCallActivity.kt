package org.ixtetia.livePlay.module.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.chat.api.sendVoiceEvent
import app.chat.api.showFloatCallView
import app.live.base.event.CallEvent
import app.util.VoicePlayer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.server.AgoraServer
import org.ixtetia.livePlay.server.TalkingServer

/**
 * The voice call screen over [AgoraServer], one-to-one ("friend") or group. Extras: `id` (the
 * friend's uid or the group's gid), `type`, `callStatus` 1 for an incoming call, `idList` (the
 * members rung) and `token`. Opened again while a call runs (float view, push), it shows that call.
 */
class VoiceCallActivity : BaseEmptyActivity() {
    override fun getLayoutId(): Int = R.layout.activity_voice_call

    override fun initListeners() {}

    override fun initWidgets() {}

    override fun initData() {
        // A call that is already running is reused, and the extras of this intent are then
        // ignored.
        if (agoraServer == null) {
            val id = intent.getStringExtra("id") ?: return finish()
            val type = intent.getStringExtra("type") ?: "friend"
            // 0 means an outgoing call and 1 an incoming one.
            val direction = intent.getIntExtra("callStatus", 0)
            agoraServer = AgoraServer.obtain().apply {
                initialize(applicationContext)
                setCallInfo(id, type, direction)
                // "[a, b]" becomes ["a", "b"]: the brackets are trimmed, the text is split at
                // commas, and each id is trimmed.
                memberIds = intent.getStringExtra("idList")?.trim('[', ']')?.split(",")?.map { it.trim() }
            }
            App.setChatEnabled(true)
            startService(Intent(this, TalkingServer::class.java))
            // rings (or rings back) until someone joins the channel or the call ends
            VoicePlayer.start(applicationContext)
            if (direction == 0) {
                // Only the caller sends the invite: 1 for a friend, 2 for a group. On a code other
                // than 200, the call is torn down on the UI thread.
                sendVoiceEvent(this, id, "call_voice", if (type == "friend") 1 else 2) { code, msg ->
                    if (code != 200) runOnUiThread {
                        showToast(msg)
                        agoraServer?.finish()
                    }
                }
                // The caller joins at once without a token. The callee joins only on Accept, with
                // the `token` extra.
                agoraServer?.joinChannel(null, channel())
            }
        }
        EventBus.getDefault().register(this)
        // Never null here: it either existed already or was just created, because initData returns
        // earlier when there is no id.
        val server = agoraServer!!
        // the friend's remark or nickname, or the group's name, as the app keeps them (or its chat's row)
        val dao = DbDao.init(this)
        findViewById<TextView>(R.id.tvName).text = (if (server.callType == "friend") dao?.getNameFromUid(server.targetId)
            else dao?.getGroup(server.targetId!!)?.groupname) ?: dao?.getRecentChatByListId(server.callType + server.targetId)?.bean?.name ?: server.targetId
        showState()
        findViewById<View>(R.id.tvAccept).setOnClickListener {
            agoraServer?.joinChannel(intent.getStringExtra("token"), channel())
            it.visibility = View.GONE
        }
        findViewById<View>(R.id.tvHangup).setOnClickListener {
            agoraServer?.let {
                when {
                    // A joined call hangs up. An unanswered incoming call is refused, and an
                    // unanswered outgoing one is cancelled.
                    it.joined -> it.hangup()
                    it.direction == 1 -> it.refuseCall()
                    else -> it.cancelCall()
                }
            }
            finish()
        }
        findViewById<View>(R.id.tvMute).setOnClickListener { v ->
            agoraServer?.let { it.applyMute(!it.muted); v.isSelected = it.muted }
        }
        findViewById<View>(R.id.tvSpeaker).setOnClickListener { v ->
            agoraServer?.let { it.setSpeaker(!it.isSpeakerOn()); v.isSelected = it.isSpeakerOn() }
        }
        findViewById<View>(R.id.tvMinimize).setOnClickListener {
            // agoraServer stays set, so the call keeps running and opening this screen again shows
            // it.
            agoraServer?.let { showFloatCallView(this, it.targetId, it.startTime) }
            finish()
        }
    }

    /** Both sides of a one-to-one call name its channel from the two uids; a group by its gid. */
    private fun channel(): String = agoraServer!!.let {
        // Sorting the two uids gives both sides the same name, e.g. "9" and "12" both give "12_9",
        // since the sort is by string.
        if (it.callType == "friend") listOf(App.userId ?: "", it.targetId!!).sorted().joinToString("_") else "group-" + it.targetId
    }

    private fun showState() {
        val server = agoraServer ?: return
        // Accept shows only on an incoming call that has not been joined.
        findViewById<View>(R.id.tvAccept).visibility = if (server.direction == 1 && !server.joined) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvStatus).text = if (server.joined) "通话中" else if (server.direction == 1) "邀请你语音通话" else "正在等待对方接受邀请"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallEvent(event: CallEvent) {
        when (event.type) {
            // Type 10 closes the screen.
            10 -> finish()
            // The duration in seconds becomes mm:ss, e.g. 125 gives "02:05" and 6000 gives
            // "100:00".
            4 -> findViewById<TextView>(R.id.tvStatus).text = String.format("%02d:%02d", event.duration / 60, event.duration % 60)
            else -> showState()
        }
    }

    override fun onDestroy() {
        // Unregistered before super so that no event reaches a screen being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        @JvmField
        var agoraServer: AgoraServer? = null
    }
}
