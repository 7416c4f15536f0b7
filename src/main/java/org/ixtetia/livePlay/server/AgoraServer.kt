/*
 * Runs one voice call at a time on an Agora RtcEngine and turns the call's lifecycle into app
 * events, server pushes and local chat records. A caller gets the shared instance from obtain(),
 * sets the peer or group with setCallInfo, calls initialize, then joinChannel. Engine callbacks
 * and incoming VoiceEvent posts update the joined uid list, the member list and memberIds, and
 * post numbered CallEvent codes for other screens. Hangup, peer offline, lost connection and
 * remote cancel, refuse or end all lead to release, which clears state, drops the shared instance
 * and destroys the engine in a background job that the next initialize waits for. For one-to-one
 * calls, sendCallMessage writes the call's outcome into the chat and the recent-chat list.
 */
package org.ixtetia.livePlay.server

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import app.chat.api.MessageFactory
import app.chat.api.endGroupCall
import app.chat.api.findFirstMatch
import app.chat.api.joinGroupVoice
import app.chat.api.leaveGroupVoice
import app.chat.api.sendVoiceEvent
import app.live.base.event.CallEvent
import app.live.event.MessageHolder
import app.live.event.PositionHolder
import app.live.event.UserProfile
import app.live.event.VoiceEvent
import app.util.Logger
import app.util.PrefsUtil
import app.util.RepeatingTask
import app.util.TimeUtils
import app.util.VoicePlayer
import floating.window.core.CallManager
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.ChatRelationTable
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.UserFriendTable
import org.ixtetia.livePlay.db.UserTable
import org.ixtetia.livePlay.entity.msg.RecentChatBean
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.chat.VoiceCallActivity
import org.ixtetia.livePlay.widget.FloatCallView

/**
 * The constructor is private, so instances come only from obtain(), and each one lasts until
 * release clears it.
 */
class AgoraServer private constructor() {
    /**
     * Must run before the other methods: until it does, context and rtcEngine are null and their
     * guarded calls do nothing. Registering on EventBus is what lets voiceEvent receive pushes,
     * and disabling video makes the call audio only.
     */
    fun initialize(context: Context) {
        EventBus.getDefault().register(this)
        this.context = context
        // The last call's engine is destroyed before this one is made, so its destroy can't end this one.
        runBlocking { engineRelease?.join() }
        rtcEngine = RtcEngine.create(context, context.getString(R.string.string_agora_id), eventHandler)
        rtcEngine?.disableVideo()
    }

    fun isSpeakerOn() = rtcEngine?.isSpeakerphoneEnabled ?: false

    fun setSpeaker(on: Boolean) {
        rtcEngine?.setEnableSpeakerphone(on)
    }

    fun joinChannel(token: String?, channelName: String) {
        // The local uid is App.userId parsed as an Int, or 0 when it is null; a non-numeric id
        // throws NumberFormatException.
        rtcEngine?.joinChannel(token, channelName, "", App.userId?.toInt() ?: 0)
    }

    /**
     * Mutes by setting the recording volume to 0 rather than stopping the stream; 100 restores the
     * normal level, and muted records the state for readers.
     */
    fun applyMute(mute: Boolean) {
        muted = mute
        rtcEngine?.adjustRecordingSignalVolume(if (mute) 0 else 100)
    }

    /**
     * Agora uids of the remote users who joined a group call; when it empties in onUserOffline,
     * the group call ends.
     */
    private val joinList by lazy {
        ArrayList<Int>()
    }

    /**
     * Member beans for display, filled by addMembers and by onUserJoined from the local user
     * cache.
     */
    private val mData by lazy {
        ArrayList<ExtUserBean>()
    }

    /**
     * Volatile because engine callbacks write it and other methods such as hangup read it.
     */
    @Volatile
    var joined = false
        private set

    /**
     * Every 500 ms posts CallEvent(4) with whole seconds since startTime; for example, 12,700 ms
     * gives 12. Two ticks a second means a value is often posted twice.
     */
    private val ticker = object : RepeatingTask(500) {
        override fun handleMessage(msg: Message) {
            EventBus.getDefault().post(CallEvent(4, duration = (System.currentTimeMillis() - startTime) / 1000))
        }
    }

    private val eventHandler = object : IRtcEngineEventHandler() {

        override fun onConnectionLost() {
            finish()
        }

        override fun onError(err: Int) {
            Logger.log("Mozator", "错误 $err")
        }

        // CallEvent(0) marks that the local user is in the channel; it does not mean the peer has
        // answered.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Logger.log("Mozator", "onJoinChannelSuccess:$channel $uid")
            EventBus.getDefault().post(CallEvent(0))
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.log("Mozator", "用户加入房间: $uid $elapsed")
            // Runs only for the first remote join: drops any pending r from the ticker's queue so
            // no cancel record follows pickup, selects the earpiece, starts the ticker and sets
            // startTime. targetId must already be set by setCallInfo, or the !! throws.
            if (!joined) {
                ticker.removeCallbacks(r)
                rtcEngine?.setEnableSpeakerphone(false)
                ticker.start()
                context?.let { joinGroupVoice(it, targetId!!) }
                // startTime is the base for the ticker's duration and for the duration text in
                // sendCallMessage(0).
                startTime = System.currentTimeMillis()
                try {
                    (CallManager.current()?.getView() as FloatCallView?)?.updateDuration(startTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Stays true for the life of this instance, so later joins skip the setup above.
            joined = true
            VoicePlayer.release()
            if (callType != "friend") {
                //群聊
                joinList.add(uid)
                // Adds the uid only if it is absent. When memberIds is null it stays null, and the
                // cache lookup below is skipped.
                if (memberIds?.contains(uid.toString()) != true) {
                    memberIds = memberIds?.plus(uid.toString())
                }

                val curData = mData.findFirstMatch {
                    it.uid == uid.toString()
                }
                curData?.isGroupMenu = true
                // A known member not yet shown gets the avatar from the local user cache. If there
                // is no cached row or no DbDao, it gets a bean with only the uid.
                if (curData == null && memberIds?.contains(uid.toString()) == true) {
                    //从缓存中获取头像
                    var userCache: UserTable? = null
                    DbDao.init(context)?.apply {
                        userCache = findUserCache(uid.toString())
                        userCache?.let {
                            val bean = ExtUserBean()
                            bean.uid = it.uid
                            bean.avatar = it.avatar
                            bean.isGroupMenu = true
                            mData.add(bean)
                        }
                    }
                    if (userCache == null) {
                        val bean = ExtUserBean()
                        bean.uid = uid.toString()
                        mData.add(bean)
                    }
                }
            }
            // Posted for every remote join, in both friend and group calls.
            EventBus.getDefault().post(CallEvent(2, uid))
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.log("Mozator", "onUserOffline: $uid $reason")
            // In a one-to-one call the peer leaving ends the call, and the duration record is
            // written first.
            if (callType == "friend") {
                sendCallMessage(0)
                finish()
            } else {
                joinList.remove(uid)
                memberIds = memberIds?.minus(uid.toString())
                mData.findFirstMatch {
                    it.uid == uid.toString()
                }?.let {
                    mData.remove(it)
                }
                context?.let { leaveGroupVoice(it, targetId!!, uid.toString()) }
                // When the last remote participant leaves, the end_voice push goes out once, the
                // group call is ended on the server, and everything is torn down.
                if (joinList.size == 0) {
                    sendEndVoice()
                    context?.let { endGroupCall(it, targetId!!) }
                    finish()
                }
            }
            // Posted after finish has unregistered this instance; posting does not need
            // registration, so listeners still get it.
            EventBus.getDefault().post(CallEvent(1, uid))
        }
    }

    var targetId: String? = null
        private set

    /**
     * When run, it records a cancelled one-to-one call; onUserJoined removes it from the ticker's
     * queue.
     */
    private val r: Runnable = Runnable {
        if (callType == "friend") {
            sendCallMessage(1)
        }
    }

    val joinedUids: ArrayList<Int>
        get() = joinList

    /**
     * Must run before any method that uses targetId!!. Direction 0 treats the local user as the
     * one who placed the call: the records then read as sent by the local user and worded from the
     * caller's side.
     */
    fun setCallInfo(id: String, type: String, direction: Int) {
        this.targetId = id
        this.callType = type
        this.direction = direction
    }

    var startTime = 0L
        private set
    var callType = "friend"
        private set
    /**
     * The cancel_voice push uses type 1 for friend calls and 2 for group calls, and teardown waits
     * for the push callback. endGroupCall is sent whatever the call type.
     */
    fun cancelCall() {
        if (callType == "friend") {
            sendCallMessage(1)
        }
        context?.let { sendVoiceEvent(it, targetId!!, "cancel_voice", if (callType == "friend") 1 else 2) { _, _ -> finish() } }
        context?.let { endGroupCall(it, targetId!!) }
    }

    var memberIds: List<String>? = null

    var direction = 0
        private set

    /**
     * Set by the first sendCallMessage(0), so the duration record is written once even when
     * onUserOffline and hangup both ask for it.
     */
    private var callConnected = false

    private var rtcEngine: RtcEngine? = null

    var muted = false
        private set

    fun addMembers(list: List<ExtUserBean>) {
        mData.addAll(list)
    }

    /**
     * Returns the live list rather than a copy, and release clears it.
     */
    fun getMemberList() = mData

    /**
     * Friend events are turned into a call record and then end the call. A busy signal delays
     * finish by 1.5 s on the ticker's handler. Group events for another group are ignored; a
     * member leaving only updates the list; cancel, timeout and end fall through to finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun voiceEvent(event: VoiceEvent) {
        if (event.type == "friend") {
            when (event.event) {
                "busy_voice" -> { // 忙线中
                    sendCallMessage(4)
                    ticker.postDelayed({ finish() }, 1500)
                    return
                }
                "cancel_voice" -> sendCallMessage(1)
                "time_out_voice" -> sendCallMessage(3)
                "refuse_voice" -> sendCallMessage(2)
                else -> {
                    return
                }
            }
        } else {
            if (event.groupId != targetId)
                return
            when (event.event) {
                "user_leave_voice" -> {
                    mData.findFirstMatch {
                        it.uid == event.userId
                    }?.let {
                        mData.remove(it)
                    }
                    return
                }
                "cancel_voice", "time_out_voice", "end_voice" -> {

                }
                else -> {
                    return
                }
            }
        }
        // Reached only by the cases above that do not return.
        finish()
    }

    /**
     * State codes: 0 connected with duration, 1 cancelled, 2 refused, 3 no answer, 4 busy; any
     * other code gives empty text. For example, state 0 with startTime 65 s ago writes the
     * duration formatted from 65 seconds.
     */
    fun sendCallMessage(state: Int) {
        if (callConnected && state == 0) {
            return
        }
        var content = ""
        when (state) {
            1 -> {
                content = if (direction == 0) "已取消" else "对方已取消"
            }
            2 -> {
                content = if (direction == 0) "对方已拒绝" else "已拒绝"
            }
            3 -> {
                content = if (direction == 0) "对方无应答" else "未接听"
            }
            4 -> {
                content = "对方正忙"
            }
            0 -> {
                callConnected = true
                content = "通话时间  " + TimeUtils.formatDuration(((System.currentTimeMillis() - startTime) / 1000).toInt())
            }
        }
        // The message is kind 5. The lambda fills the sender from the local cached profile when
        // direction is 0, and from the peer's cached row otherwise, using empty strings when there
        // is no row.
        val bean = MessageFactory.createMessage(5, content, targetId!!) {
            if (direction == 1) {
                it.orientation = 0
            }

            val userCache = PrefsUtil.getObject(context, "userCache", ExtUserBean::class.java)
            val dao = DbDao.init(context)
            val cache = dao?.findUserCache(targetId!!)

            it.msgStatus = 0
            //生成消息
            it.from = if (direction == 0) userCache.uid else targetId
            it.avatar = if (direction == 0) userCache.avatar else cache?.avatar ?: ""
            it.nickname = if (direction == 0) userCache.nickname else cache?.name ?: ""
        }
        //保存消息
        DbDao.init(context)?.saveMsg("friend" + targetId, bean)
        EventBus.getDefault().post(MessageHolder(bean))
        //更新会话列表
        var listTable = DbDao.init(context)?.getRecentChatByListId("friend" + targetId)
        // An existing row only gets new content, type and a timestamp in seconds. A new row starts
        // with one unread message and copies flags from the chat relation. Its name is the remark
        // if set, otherwise the name. The friend table is tried when both avatar and name are
        // still empty.
        if (listTable != null) {
            listTable.bean.content = "[语音通话]"
            listTable.bean.content_type = "txt"
            listTable.bean.timestamp = (System.currentTimeMillis() / 1000).toInt()
            DbDao.init(context)?.updateRecentChatRow(listTable)
        } else {
            val recentChatBean = RecentChatBean()
            recentChatBean.content = "[语音通话]"
            recentChatBean.timestamp = (System.currentTimeMillis() / 1000).toInt()
            recentChatBean.unread_count = 1
            recentChatBean.id = targetId
            recentChatBean.type = "friend"
            val table: ChatRelationTable? = DbDao.init(context)?.getChatRelation("friend$targetId")
            if (table != null) {
                recentChatBean.is_disturb = table.isDisturb
                recentChatBean.is_top = table.isTop
                recentChatBean.topTime = table.topTime
            }
            recentChatBean.content_type = "txt"
            recentChatBean.mid = bean.mid
            val userTable: UserTable? = DbDao.init(context)?.getUserInfo(targetId!!)
            if (userTable != null) {
                recentChatBean.avatar = userTable.avatar
                recentChatBean.name = if (!TextUtils.isEmpty(userTable.remark)) userTable.remark else userTable.name
                recentChatBean.nickname = userTable.name
            }
            if (recentChatBean.avatar.isNullOrEmpty() && recentChatBean.name.isNullOrEmpty()) {
                val table1: UserFriendTable? = DbDao.init(context)?.getFriend(targetId!!)
                if (table1 != null) {
                    val tableBean: BaseUserBean? = table1.bean
                    if (tableBean != null) {
                        recentChatBean.avatar = tableBean.avatar
                        recentChatBean.name = if (tableBean.remark.isEmpty()) tableBean.nickname else tableBean.remark
                    }
                }
            }
            //保存Recent_CHat到本地
            DbDao.init(context)?.saveRecentChat("friend$targetId", recentChatBean)
        }
        // UserProfile(11, ...) tells listeners to refresh this conversation.
        EventBus.getDefault().post(UserProfile(11, "friend$targetId", null))

    }

    /**
     * Stops the ticker and posts CallEvent(10) before release, so screens learn the call ended.
     * hangup calls release directly, without this event.
     */
    fun finish() {
        ticker.stop()
        EventBus.getDefault().post(CallEvent(10))
        Logger.log("Mozator", "调用finish 接口")
        release()
    }

    /**
     * Synchronized, with endPushSent, so the end_voice push goes out at most once per instance,
     * even if engine callbacks and hangup both call it.
     */
    @Synchronized
    fun sendEndVoice() {
        if (endPushSent) return
        endPushSent = true
        context?.let { sendVoiceEvent(it, targetId!!, "end_voice", if (callType == "friend") 1 else 2) { _, _ -> } }
    }

    private var context: Context? = null

    /**
     * Never reset; a new call gets a fresh instance because release clears the singleton.
     */
    private var endPushSent = false

    /**
     * Clears all lists, leaves the channel and clears the singleton before destroying the engine.
     * RtcEngine.destroy() runs off the main thread in a coroutine that the next initialize waits
     * for. Notification 111 and the floating window are dismissed without letting failures escape.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        ticker.stop()
        ticker.removeCallbacksAndMessages(null)
        VoicePlayer.release()
        joinList.clear()
        mData.clear()
        App.setChatEnabled(false)
        memberIds = null
        rtcEngine?.leaveChannel()
        rtcEngine = null
        instance = null
        context?.stopService(Intent(context, TalkingServer::class.java))
        try {
            val systemService = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            systemService.cancel(111)
        } catch (e1: Exception) {
        }
        // GlobalScope keeps the destroy running after this instance is dropped, and engineRelease
        // lives in the companion object, so the next initialize can join it.
        engineRelease = GlobalScope.launch {
            RtcEngine.destroy()
        }
        try {
            CallManager.dismiss()
        } catch (e: Exception) {
        }
        VoiceCallActivity.agoraServer = null
        Logger.log("Mozator", "Agora   :  onDestroy")
    }

    /**
     * engineRelease belongs to the companion object rather than an instance, so it outlives each
     * call. obtain builds an instance lazily when none exists.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AgoraServer? = null
        private var engineRelease: Job? = null
        fun obtain(): AgoraServer {
            if (instance == null) {
                instance = AgoraServer()
            }
            return instance!!
        }
    }

    /**
     * In a friend call, hanging up before anyone joined records a cancel, and hanging up after
     * writes the duration record. In a group call, if exactly one remote uid remains, that uid is
     * reported as leaving and end_voice is sent. For example, joinList [1234] reports "1234".
     */
    fun hangup() {
        if (callType == "friend") {
            sendCallMessage(if (!joined) 1 else 0)
        } else {
            if (joinList.size == 1) {
                context?.let { leaveGroupVoice(it, targetId!!, joinList[0].toString()) }
                sendEndVoice()
            }
            EventBus.getDefault().post(PositionHolder(1))
            context?.let { endGroupCall(it, targetId!!) }
        }
        context?.let { sendVoiceEvent(it, targetId!!, "user_leave_voice", if (callType == "friend") 1 else 2) { _, _ -> } }
        release()
    }

    /**
     * For friend calls the refusal is recorded first. Teardown then waits for the refuse_voice
     * push callback.
     */
    fun refuseCall() {
        if (callType == "friend") {
            sendCallMessage(2)
        }
        context?.let { sendVoiceEvent(it, targetId!!, "refuse_voice", if (callType == "friend") 1 else 2) { _, _ -> finish() } }
    }
}
