/*
 * Runs one anchor's stream of a match next to a ViewPager of match pages, and keeps the player,
 * the pages and the chat room in step with the server and the match socket. onCreate reads the
 * extras, builds the pages and the player, plays the `url` extra at once, opens the socket, then
 * requests the match detail. showDetail applies that detail to the score line, the room, the pages
 * and the stream. Socket callbacks arrive off the main thread and are moved onto it, while
 * EventBus brings login and room-chat events. The `casting` flag decides whether play() feeds the
 * local player or the TV.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.cast.CastManager
import app.cast.PlayCallback
import app.chat.api.showFloatVideo
import app.http.AppUrls
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.checkLogin
import app.live.event.GroupCreatedEvent
import app.live.event.LoginSuccessEvent
import app.live.event.MessageEvent
import app.live.event.StringListHolder
import app.live.socket.AnalysisFragment
import app.live.socket.LiveSocketHandler
import app.live.view.LiveView
import app.player.res.listener.OnDevicesListener
import app.ui.callback.LiveDataListener
import app.ui.callback.SelectionListener
import app.ui.dialog.InputNameDialog
import app.ui.keyboard.KeyboardWatcher
import app.util.Prefs
import com.galnera.mylibrary.widget.TransLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.SuperActivity
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.FootBallLiveData
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.SocketOddsData
import org.ixtetia.livePlay.entity.live.LiveDetailsData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.widget.DanmakuVideoPlayer
import org.ixtetia.livePlay.widget.PagerTabExtends
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * The match room: the stream of one anchor for a match, with the match's tabs (chat room, status,
 * odds, analysis, anchor, other anchors). Extras: `id` (tournament id), `type` (1 football,
 * 2 basketball), `state`, `memberId` (the anchor), `url` (the stream, until the detail gives it).
 * Live match data comes through [LiveSocketHandler] into the [LiveView] methods.
 */
class BallInfoActivity : SuperActivity(), LiveView, RoomHost {
    private var matchId: String? = null
    private var matchType: String? = null
    private var liveState = 0
    private var memberId: String? = null
    private var streamUrl: String? = null
    private var details: LiveDetailsBean? = null
    private var roomId: String? = null
    // 1 when the anchor is a friend: startChat then opens the private chat, else it asks to add
    private var chatMode = 0
    private var orientationUtils: OrientationUtils? = null
    private lateinit var socketHandler: LiveSocketHandler

    private val chatRoomFrag = ChatRoomFrag()
    private val oddsFrag = OddsFrag()
    private val analysisFrag = AnalysisFragment()
    private val anchorInfoFrag = AnchorInfoFrag()
    private val leagueListFrag = LeagueListFrag()
    private lateinit var statusFrag: Fragment
    private lateinit var frags: List<Fragment>

    private val videoPlayer: DanmakuVideoPlayer get() = findViewById(R.id.videoPlayer)
    private val statusLayout: RelativeLayout get() = findViewById(R.id.status_layout)
    private val statusImage: ImageView get() = findViewById(R.id.status_imageview)
    private val tabStrip: PagerTabExtends get() = findViewById(R.id.tab_strip)
    private val viewPager: ViewPager get() = findViewById(R.id.viewPager)
    private val transLayout: TransLayout get() = findViewById(R.id.transLayout)
    private val tvMatchInfo: TextView get() = findViewById(R.id.tvMatchInfo)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GSYVideoManager.instance().initContext(this)
        if (App.isChatEnabled()) {
            showToast("语音通话不能观看直播")
            super.finish()
            return
        }
        // Callers put the fields as they have them: strings or numbers.
        val extras = intent.extras
        // The extras are read with get(...).toString(), so an Int 42 and a String "42" both become
        // "42".
        matchId = extras?.get("id")?.toString()
        matchType = extras?.get("type")?.toString()
        // A non-numeric or missing state falls back to 0. For example, "3" gives 3 and "x" gives
        // 0.
        liveState = extras?.get("state")?.toString()?.toIntOrNull() ?: 0
        memberId = extras?.get("memberId")?.toString()
        streamUrl = extras?.getString("url")
        setContentView(R.layout.activity_ball_info)
        // The room plays the stream itself, so a floating copy of it is closed.
        try {
            if (com.yhao.floatwindow.FloatWindow.get("float_window_video") != null) {
                com.yhao.floatwindow.FloatWindow.destroy("float_window_video")
            }
        } catch (e: Exception) {
        }
        EventBus.getDefault().register(this)
        initTabs()
        initPlayer()
        socketHandler = LiveSocketHandler(this, this)
        socketHandler.connect(matchType, matchId)
        request()
    }

    private fun initTabs() {
        // The status page depends on the type: "2" picks the basketball page, and any other value,
        // null included, picks the football page.
        statusFrag = if (matchType == "2") MatchBasketStatusFrag() else MatchFootStatusFrag()
        // The status pages take the tournament id through onTextReceived and the state through
        // onScoreChanged before their first load.
        (statusFrag as LiveDataListener).onTextReceived(matchId)
        (statusFrag as LiveDataListener).onScoreChanged(liveState)
        oddsFrag.setParams(matchId, matchType)
        analysisFrag.setMatchParams(matchId, matchType)
        memberId?.let { anchorInfoFrag.loadAnchor(it) }
        // The pages follow the order of BallType.allValues(), and getPageTitle uses the same
        // order, so page i and title i always refer to the same BallType.
        frags = BallType.allValues().map {
            when (it) {
                BallType.Room -> chatRoomFrag
                BallType.Match -> statusFrag
                BallType.Odds -> oddsFrag
                BallType.Analyst -> analysisFrag
                BallType.Anchor -> anchorInfoFrag
                BallType.Live -> leagueListFrag
            }
        }
        // Keeping as many offscreen pages as there are pages means the pager never drops one, so
        // pages that were given their parameters here keep them.
        viewPager.offscreenPageLimit = frags.size
        viewPager.adapter = TabPagerAdapter(supportFragmentManager)
        tabStrip.setViewPager(viewPager)
        tabStrip.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                (frags[position] as? SelectionListener)?.onSelected(position)
                // no page but the chat room takes input, so the keyboard goes
                try {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(window.decorView.windowToken, 0)
                } catch (e: Exception) {
                }
            }
        })
        // The chat room's input rides above the keyboard.
        keyboard = KeyboardWatcher(window.decorView, false)
        keyboard?.addListener(object : KeyboardWatcher.Listener {
            override fun onShown(keyboardHeight: Int, landScape: Boolean) {
                // Only page 0 is told about the keyboard. This is the chat room's page when
                // BallType.allValues() lists Room first. The height passed excludes
                // statusBarHeight.
                if (viewPager.currentItem == 0) chatRoomFrag.onStateChanged(true, keyboardHeight - statusBarHeight)
            }

            override fun onHidden() {
                if (viewPager.currentItem == 0) chatRoomFrag.onStateChanged(false, 0)
            }
        })
        findViewById<View>(R.id.closeButton).setOnClickListener { finish() }
    }

    private lateinit var gsyVideoOption: GSYVideoOptionBuilder
    private var keyboard: KeyboardWatcher? = null

    // Casting: while a TV plays the stream (casting), the local player stays stopped.
    private var casting = false
    /**
     * The CastManager is built on first use. Its lambda reads castCallback, which is declared
     * below but initialized before the lazy can run. onDestroy checks isInitialized so that it
     * never builds a manager just to stop it.
     */
    private val castManager: Lazy<CastManager> = lazy { CastManager(this).apply { setCallback(castCallback) } }
    private val castCallback = object : PlayCallback {
        override fun onSuccess() {
            // The TV took the stream, so the local player pauses and shows the device view instead
            // of video. onResume then does not resume it while casting is true.
            casting = true
            videoPlayer.onVideoPause()
            videoPlayer.showDeviceView()
        }

        override fun onFailure() {
            casting = false
            videoPlayer.hideDeviceView()
        }
    }
    private val deviceListener = object : OnDevicesListener {
        override fun onBackClick() {
            // Both the back and primary clicks connect the TV to the current streamUrl. Nothing
            // happens while no URL is known.
            streamUrl?.let { castManager.value.connect(it) }
        }

        override fun onPrimaryClick() {
            streamUrl?.let { castManager.value.connect(it) }
        }

        override fun onSecondaryClick() {
            // Stops the TV and restarts the local player on its last built URL.
            casting = false
            castManager.value.stopPlayback()
            videoPlayer.hideDeviceView()
            videoPlayer.startPlayLogic()
        }
    }

    private fun initPlayer() {
        // Rotation stays off until onPrepared enables it, so the screen cannot turn before a
        // picture exists.
        orientationUtils = OrientationUtils(this, videoPlayer).apply { isEnable = false }
        // Every stream request carries AppUrls.LIVE_REFERER as its Referer header.
        gsyVideoOption = GSYVideoOptionBuilder()
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setCacheWithPlay(false)
            .setIsTouchWiget(false)
            .setMapHeadData(mapOf("Referer" to AppUrls.LIVE_REFERER))
            .setStartAfterPrepared(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // The status overlay is hidden, and rotation is enabled, only once a stream is
                    // prepared.
                    statusLayout.visibility = View.GONE
                    orientationUtils?.isEnable = true
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    orientationUtils?.backToProtVideo()
                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    // Shows R.mipmap.icon_un_start while liveState is 0, and video_no_signal for
                    // any other state.
                    showStatus(if (liveState == 0) R.mipmap.icon_un_start else R.mipmap.video_no_signal)
                }
            })
            .setLockClickListener { _, lock -> orientationUtils?.isEnable = !lock }
        videoPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
            videoPlayer.startWindowFullscreen(this, true, true)
        }
        videoPlayer.backButton.setOnClickListener { finish() }
        videoPlayer.setOnDevicesListener(deviceListener)
        play(streamUrl)
    }

    /** Plays url when it is a stream; otherwise shows why there is no picture. */
    private fun play(url: String?) {
        // While casting, the URL goes to the TV and the local player is left alone.
        if (casting) {
            url?.let { castManager.value.setUri(it) }
        } else if (url != null && pOta.matcher(url).find()) {
            gsyVideoOption.setUrl(url).setVideoTitle("").build(videoPlayer)
            videoPlayer.startPlayLogic()
            statusLayout.visibility = View.GONE
        } else {
            videoPlayer.onVideoReset()
            showStatus(if (liveState == 0) R.mipmap.icon_un_start else R.mipmap.video_no_signal)
        }
        // An ended match (-1) always shows icon_video_end, over whatever the branch above did.
        if (liveState == -1) showStatus(R.mipmap.icon_video_end)
    }

    private fun showStatus(res: Int) {
        statusImage.setImageResource(res)
        statusLayout.visibility = View.VISIBLE
    }

    /** Loads the match and this anchor's room: `get_match/{type}/detail/{id}` with member_id. */
    private fun request() {
        // The loading view is hidden on error and on data. It stays hidden when the data or its
        // detail is missing, and nothing else changes then.
        transLayout.showLoading()
        // The path holds the type and id, so type "1" and id "88" give "get_match/1/detail/88".
        HttpClient.postTagged(this, "get_match/$matchType/detail/$matchId",
            FormBody.Builder().add("member_id", memberId.toString()).build(),
            LiveDetailsData::class.java,
            object : ResponseHandler {
                override fun onError(response: Any?) {
                    transLayout.hideLoading()
                }

                override fun onReadData(source: Any?) {
                    transLayout.hideLoading()
                    val data = (source as LiveDetailsData).data ?: return
                    val bean = data.detail ?: return
                    showDetail(bean, data.more)
                }
            })
    }

    private fun showDetail(bean: LiveDetailsBean, more: List<TVUser>?) {
        // The detail's member_id replaces memberId only when it is non-null. Otherwise the anchor
        // from the extras stays.
        details = bean
        liveState = bean.state
        memberId = bean.member_id ?: memberId
        chatMode = bean.is_friend
        showScore(bean.home_team_zh ?: bean.home_name_zh, bean.home_score, bean.away_score, bean.away_team_zh)
        // The room is entered only when the detail names a different, non-null room. A reload of
        // the same room, such as after a login, does not enter it again.
        if (roomId != bean.room_id && bean.room_id != null) {
            // Any previous room is announced with the same StringListHolder(…, 1) that finish
            // posts. Then the new room is announced with GroupCreatedEvent before the chat page
            // enters it.
            roomId?.let { EventBus.getDefault().post(StringListHolder(arrayOf("room-$it"), 1)) }
            roomId = bean.room_id
            EventBus.getDefault().post(GroupCreatedEvent("room-" + bean.room_id))
            chatRoomFrag.enterRoom(bean.room_id, bean.member_id ?: "", bean.is_friend, bean.uid ?: "", bean.nickname, bean.title)
        }
        chatRoomFrag.updateChatMode(chatMode)
        anchorInfoFrag.updateChatButton(chatMode)
        anchorInfoFrag.updateFollowState(bean.is_follow, bean.uid ?: "")
        bean.member_id?.let { anchorInfoFrag.loadAnchor(it) }
        leagueListFrag.updateData(more, bean)
        (statusFrag as LiveDataListener).onScoreChanged(bean.state)
        // This reads as (new non-null URL that differs) or (player not playing). A repeat detail
        // with the same URL leaves a playing stream untouched. A stopped player is restarted, on
        // the old URL if the detail has none.
        if (bean.url != null && bean.url != streamUrl || !videoPlayer.isInPlayingState) {
            streamUrl = bean.url ?: streamUrl
            play(streamUrl)
        }
    }

    private fun showScore(home: String?, homeScore: String?, awayScore: String?, away: String?) {
        // Missing names show as empty and missing scores as "-". For example, home "A" with scores
        // 2 and null gives "A  2 : -  ".
        tvMatchInfo.text = "${home ?: ""}  ${homeScore ?: "-"} : ${awayScore ?: "-"}  ${away ?: ""}"
    }

    /**
     * The chat button of the chat room and the anchor page: with a friend anchor it opens the
     * private chat, else it sends the anchor a friend request with the text the user gives.
     */
    override fun startChat() {
        // Nothing happens until a detail has given the anchor's uid. A user who is not logged in
        // goes no further than checkLogin.
        val uid = details?.uid ?: return
        if (!checkLogin(this, true)) return
        // chatMode is the detail's is_friend. With 1 the private chat opens. Otherwise the user
        // types a message that goes with the friend request.
        if (chatMode == 1) {
            startActivity(Intent(this, P2PActivity::class.java).putExtra("uid", uid).putExtra("name", details?.nickname))
            return
        }
        InputNameDialog(this).setOnInputListener(object : InputNameDialog.OnInputListener {
            override fun onInput(name: String) {
                HttpClient.postTagged(this@BallInfoActivity, "apply_friend/$uid",
                    FormBody.Builder().add("msg", name).build(), BaseResData::class.java,
                    object : ResponseHandler {
                        override fun onReadData(source: Any?) {
                            val res = source as BaseResData
                            showToast(if (res.code == 200) "好友请求发送成功" else res.msg)
                        }
                    })
            }
        }).show()
    }

    /** Switches to another anchor of this match (the live list's tap). */
    override fun refreshAfterLogin(user: TVUser) {
        // The new anchor's URL plays at once. The following request then loads that anchor's
        // detail, and showDetail replays only when its URL differs or playback stopped.
        memberId = user.member_id
        if (user.url != null) {
            streamUrl = user.url
            play(streamUrl)
        }
        request()
    }

    // LiveView: the match socket's messages arrive on its own thread.
    override fun matchInfo(jsonObject: JSONObject, matchType: Int) = runOnUiThread {
        // The score patches the loaded detail and the score line only when both scores are present
        // and a detail exists. A message without them updates only the status page.
        if (jsonObject.has("home_score") && jsonObject.has("away_score")) {
            details?.let {
                it.home_score = jsonObject.optString("home_score")
                it.away_score = jsonObject.optString("away_score")
                showScore(it.home_team_zh ?: it.home_name_zh, it.home_score, it.away_score, it.away_team_zh)
            }
        }
        // A matchType of 0 keeps the message from reaching the status page.
        if (matchType != 0) (statusFrag as LiveDataListener).onJsonReceived(jsonObject)
    }

    // The odds page patches the odds it shows with the pushed ones.
    override fun showOdds(oddsData: SocketOddsData?) = runOnUiThread {
        if (oddsData != null) oddsFrag.onOddsEvent(oddsData)
    }

    override fun onStateChanged(matchStatus: Int) = runOnUiThread {
        // Both liveState and the detail's state are updated, so later play() and onPlayError calls
        // choose their images by the new state.
        liveState = matchStatus
        details?.state = matchStatus
        (statusFrag as LiveDataListener).onScoreChanged(matchStatus)
        if (matchStatus == -1) showStatus(R.mipmap.icon_video_end)
    }

    override fun showLiveData(liveData: FootBallLiveData.TLiveData?) = runOnUiThread {
        if (liveData != null) (statusFrag as LiveDataListener).onLiveDataUpdated(liveData)
    }

    // A login in the room reloads it, so friendship and follow are the user's.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginSuccessEvent) {
        // A LoginSuccessEvent whose login is false is ignored.
        if (event.login) request()
    }

    // Room chat of this room runs over the picture as danmaku.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomEvent(event: MessageEvent) {
        try {
            // Only the messages of this activity's own room are shown, and system messages are
            // left out. Any exception here is swallowed, so a bad message never stops the room.
            if (event.message.roomId == "room-$roomId" && event.message.content_type != "system") {
                videoPlayer.sendDanmaku(event.message.content)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Leaving while the stream plays hands it to the floating window when the user allows it
     * (`floatingEnable`) and the app may draw overlays.
     */
    override fun finish() {
        // The room is left on every finish. onCreate's early exit calls super.finish() directly
        // and skips this, because no room was entered then.
        roomId?.let { EventBus.getDefault().post(StringListHolder(arrayOf("room-$it"), 1)) }
        try {
            // The floating window takes over only when the stream is playing, floatingEnable
            // (default true) is set, and overlays are allowed.
            if (videoPlayer.isInPlayingState && Prefs.getBoolean2(this, "floatingEnable", true) && canDrawOverlays(this)) {
                showFloatVideo(streamUrl, matchId, matchType, memberId)
            }
        } catch (e: Exception) {
        }
        super.finish()
    }

    override fun onBackPressed() {
        // The video returns to portrait first. If the player was in window fullscreen, the back
        // press only leaves fullscreen and the activity stays.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onPause() {
        // frags is set only after setContentView. When onCreate exited early, the player view does
        // not exist and is not touched.
        if (::frags.isInitialized) videoPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // socketHandler is unset after onCreate's early exit. In that case neither the socket nor
        // the player is touched.
        if (::socketHandler.isInitialized) {
            socketHandler.checkConnection()
            if (!casting) videoPlayer.onVideoResume(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Returning here after the early exit also skips unregistering from EventBus, which
        // matches onCreate, where registration never happened.
        if (!::socketHandler.isInitialized) return
        socketHandler.disconnect()
        videoPlayer.release()
        orientationUtils?.releaseListener()
        EventBus.getDefault().unregister(this)
        if (castManager.isInitialized()) castManager.value.stopPlayback()
    }

    private fun canDrawOverlays(context: Context) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context) else true

    /**
     * The pager keeps only the current fragment resumed. With destroyItem left empty, fragments
     * are never detached when they leave the window.
     */
    internal inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = frags.size
        override fun getItem(position: Int) = frags[position]
        override fun getPageTitle(position: Int): CharSequence = titles[BallType.allValues()[position]] ?: ""
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }

    companion object {
        private val titles = mapOf(
            BallType.Room to "聊天室", BallType.Match to "赛况", BallType.Odds to "指数",
            BallType.Analyst to "分析", BallType.Anchor to "主播", BallType.Live to "直播"
        )
        /** The URLs the player takes as a stream. */
        private val pOta = Pattern.compile("(.mp4|.flv|avi|rm|rmvb|wmv|.m3u8|rtmp:)")
    }
}
