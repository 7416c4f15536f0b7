/*
 * Runs a live-match room: a video player at the top and a four-tab pager of chat room, anchor
 * info, league list and private chat below it. onCreate calls initWindow, initPlayer and
 * initListeners in that order; initPlayer reads the intent, sets up the player and pager, then
 * request() fetches match details that set the stream URL, room id and status image and feed each
 * fragment. EventBus events turn room messages into danmaku and keep the private-chat tab badge
 * current. The fullScreen flag is set when casting through CastManager succeeds, and it decides
 * whether local playback resumes, reacts to rotation or is released in finish.
 */
package org.ixtetia.livePlay.module.live

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galnera.mylibrary.widget.TransLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import app.media.AppUtils
import app.player.res.listener.OnDevicesListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.ui.dialog.OverlayPermissionDialog
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.SuperActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.live.LiveDetailsData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.ballInfo.AnchorInfoFrag
import org.ixtetia.livePlay.module.ballInfo.ChatFrag
import org.ixtetia.livePlay.module.ballInfo.ChatRoomFrag
import org.ixtetia.livePlay.module.ballInfo.LeagueListFrag
import org.ixtetia.livePlay.module.ballInfo.RoomHost
import org.ixtetia.livePlay.widget.DanmakuVideoPlayer
import org.ixtetia.livePlay.widget.PagerTabExtends
import java.util.regex.Pattern
import okhttp3.FormBody
import app.cast.CastManager
import app.cast.PlayCallback
import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import app.live.event.GroupCreatedEvent
import app.live.event.MessageEvent
import app.live.event.MessageWithType
import app.live.event.StringListHolder
import app.live.room.RoomTypes
import app.ui.keyboard.KeyboardWatcher
import app.permission.RomUtils
import app.util.Prefs
import app.util.PrefsUtil

/**
 * Implements RoomHost so the hosted fragments can switch to the chat tab and swap the room.
 */
class LiveActivity : SuperActivity(), RoomHost {
    /**
     * Created disabled in initPlayer, enabled in onPrepared, toggled by the lock button and
     * released in onDestroy.
     */
    private var orientationUtils: OrientationUtils? = null
    private var roomId: String? = null
    /**
     * Assigned in initWindow, which must run before initListeners adds its listener.
     */
    private lateinit var manager: KeyboardWatcher

    /**
     * Loaded from the "userCache" preference; when null, initPlayer finishes the activity, and its
     * uid is compared with the anchor's to drop the chat tab.
     */
    private var currentUser: ExtUserBean? = null
    private var matchType: String? = null
    private var itemId: String? = null

    //video
    private var details: LiveDetailsBean? = null
    private var tvUser: TVUser? = null
    /**
     * Built in initPlayer and reused by request to rebuild the player with the URL from the detail
     * response.
     */
    private lateinit var gsyVideoOption: GSYVideoOptionBuilder

    private val chatRoomFrag = ChatRoomFrag()
    private val anchorInfoFrag = AnchorInfoFrag()
    private val leagueListFrag = LeagueListFrag()
    private val chatFrag = ChatFrag()
    /**
     * List index equals tab position, and titles come from RoomTypes.roomTypes at the same index;
     * removing chatFrag leaves three tabs, so position 3 then no longer exists.
     */
    private val frags =
        arrayListOf<Fragment>(chatRoomFrag, anchorInfoFrag, leagueListFrag, chatFrag)

    /**
     * Set from the detail response; msgEvent only handles private messages from this uid.
     */
    private var anchorUid: String? = null
    /**
     * Posts a StringListHolder for "room-<id>" on every call, including the second one made from
     * the dialog. Unless exitWithoutFloat set finishing, it may stop to show the overlay
     * permission dialog. Otherwise it finishes and then releases the player when the stream looks
     * playable.
     */
    override fun finish() {
        roomId?.let {
            EventBus.getDefault()
                .post(StringListHolder(arrayOf("room-$roomId"), 1))
        }

        if (finishing) {
            super.finish()
            return
        }
        try {
            // While playing without overlay permission, ask for it before leaving
            if (!fullScreen) {
                // The dialog is shown only while playing locally without casting, with
                // "floatingEnable" on (default true) and "floatingWindowPermission" off (default
                // false).
                if (videoPlayer.isInPlayingState && Prefs.getBoolean2(
                        this,
                        "floatingEnable",
                        true
                    ) && !Prefs.getBoolean2(this, "floatingWindowPermission", false)
                ) {
                    if (!canDrawOverlays(this)) {
                        OverlayPermissionDialog(this).setOnClickListener2 {
                            // The dialog's click re-enters this method through super.finish, not
                            // this override.
                            super.finish()
                        }.show()
                        return
                    }
                }
            }
        } catch (e: Exception) {
        }

        // The activity finishes first; the player release below runs after it.
        super.finish()
        try {
            if (!fullScreen) {
                if (videoPlayer.isInPlayingState && Prefs.getBoolean2(
                        this,
                        "floatingEnable",
                        true
                    ) && canDrawOverlays(
                        this
                    )
                ) {
                    if (pOta.matcher(tvUser?.url)
                            .find() || UrlChecks.isHttpUrl(tvUser?.url)
                    ) {
                        releaseCurrentPlayer()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Resource ids read by the view getters further down.
     */
    internal object ViewIds {
        val transLayout = R.id.transLayout
        val playerContainer = R.id.player_container
        val videoPlayer = R.id.videoPlayer
        val closeButton = R.id.closeButton
        val statusLayout = R.id.status_layout
        val statusImage = R.id.status_imageview
        val tabStrip = R.id.tab_strip
        val viewPager = R.id.viewPager

    }


    /**
     * Handles the DanmakuVideoPlayer device-view buttons: back and primary recast streamUrl, and
     * secondary stops casting.
     */
    private val deviceListener = object : OnDevicesListener {
        override fun onBackClick() {
            try {
                // Before the detail response arrives streamUrl is null and nothing is cast.
                streamUrl?.let {
                    screenDevice.value.connect(it)
                }
            } catch (e: Exception) {
            }
        }

        override fun onSecondaryClick() {
            // Clearing the flag lets onResume and onConfigurationChanged drive local playback
            // again.
            fullScreen = false
            screenDevice.value.stopPlayback()
            activePlayer.findViewById<View>(R.id.deviceView)?.visibility = View.GONE
        }

        override fun onPrimaryClick() {
            streamUrl?.let {
                screenDevice.value.connect(it)
            }
        }
    }

    /**
     * Registered on CastManager in initListeners; the result flips fullScreen and the device
     * overlay on whichever player is on screen.
     */
    private val playerListener: PlayCallback = object : PlayCallback {
        override fun onFailure() {
            fullScreen = false
            (activePlayer as DanmakuVideoPlayer).hideDeviceView()
        }

        override fun onSuccess() {
            fullScreen = true
            (activePlayer as DanmakuVideoPlayer).showDeviceView()
        }
    }

    /**
     * Detaches the inline player from its container, then releases the media player, resets the
     * view, destroys danmaku and releases the player.
     */
    private fun releaseCurrentPlayer() {
        val player = activePlayer
        playerContainer.removeView(videoPlayer)
        player.gsyVideoManager?.releaseMediaPlayer()
        player.onVideoReset()
        (player as DanmakuVideoPlayer).destroyDanmaku()
        player.release()
    }

    /**
     * Returns the fullscreen window player when one exists, else the inline player, so pause,
     * resume, danmaku and overlay calls reach the view on screen.
     */
    private val activePlayer: GSYVideoPlayer
        get() {
            (videoPlayer.fullWindowPlayer)?.let {
                return videoPlayer.fullWindowPlayer
            }
            return videoPlayer
        }


    /**
     * Reads the intent extras "id", "type", "data" and "state", shows an initial status image,
     * configures the player and pager, and ends by calling request.
     */
    @SuppressLint("SetTextI18n")
    fun initPlayer() {
        // Registered before the user check, so an early finish still leaves the registration for
        // onDestroy to remove.
        EventBus.getDefault().register(this)
        itemId = intent.getStringExtra("id")
        matchType = intent.getStringExtra("type")
        tvUser = intent.getParcelableExtra("data")
        liveState = intent.getIntExtra("state", 0)
        currentUser = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java)
        if (currentUser == null) {
            finish()
            return
        }

        try {
            // A URL without ":" while state is 0 shows "not started", and any other non-http URL
            // shows "no signal"; a null URL with state 0 gives "not started".
            if (tvUser?.url?.contains(":") != true && liveState == 0) {
                statusImage.setImageResource(R.mipmap.icon_un_start)
                statusLayout.visibility = View.VISIBLE
            } else if (!UrlChecks.isHttpUrl(tvUser?.url)) {
                statusImage.setImageResource(R.mipmap.video_no_signal)
                statusLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }

        // Rotation stays off until the stream is prepared.
        orientationUtils = OrientationUtils(this, videoPlayer).apply {
            isEnable = false
        }

        // Disables auto-rotation, touch gestures, caching and sound touch, and starts as soon as
        // the stream is prepared; build applies all of this to videoPlayer.
        gsyVideoOption = GSYVideoOptionBuilder().apply {
            setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(false)
                .setIsTouchWiget(false)
                .setSoundTouch(false)
                .setHideKey(true)
                .setUrl(tvUser?.url)
                .setStartAfterPrepared(true)
                .setIsTouchWigetFull(false)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // videoStarted gates onConfigurationChanged, so rotation is ignored until the
                    // first stream is prepared.
                    override fun onPrepared(url: String, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        statusLayout.visibility = View.GONE
                        orientationUtils?.isEnable = true
                        videoStarted = true
                    }

                    // The fullscreen window is a separate player instance, so it needs the device
                    // listener attached here.
                    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                        super.onEnterFullscreen(url, *objects)
                        try {
                            (activePlayer as DanmakuVideoPlayer)
                                .setOnDevicesListener(deviceListener)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        orientationUtils?.backToProtVideo()
                        // While casting, the inline player gets the device overlay back after
                        // leaving fullscreen.
                        if (fullScreen)
                            (activePlayer as DanmakuVideoPlayer).showDeviceView()
                    }

                    override fun onPlayError(url: String?, vararg objects: Any?) {
                        try {
                            // Shows "not started" when the URL lacks ":" or liveState is 0, and
                            // "no signal" otherwise.
                            statusImage.setImageResource(
                                if (tvUser?.url?.contains(":") != true || liveState == 0)
                                    R.mipmap.icon_un_start else R.mipmap.video_no_signal
                            )
                        } catch (e: Exception) {
                        }
                        statusLayout.visibility = View.VISIBLE
                    }

                })
                .setLockClickListener { view, lock ->
                    orientationUtils?.isEnable = !lock
                }
                .build(videoPlayer)
        }


        // Rotates first, then opens the fullscreen window with action and status bars hidden.
        videoPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
            videoPlayer.startWindowFullscreen(this, true, true)
        }

        // Seek bar is disabled and hidden, and the time labels below are hidden too.
        videoPlayer.findViewById<View>(R.id.progress).apply {
            isEnabled = false
            visibility = View.INVISIBLE
        }


        // A colour of 0x0 makes the bottom bar fully transparent.
        videoPlayer.findViewById<View>(R.id.layout_bottom).setBackgroundColor(0x0)
        videoPlayer.findViewById<View>(R.id.current).visibility = View.INVISIBLE

        videoPlayer.findViewById<View>(org.ixtetia.livePlay.R.id.total).apply {
            visibility = View.INVISIBLE
        }

        viewPager.apply {
            adapter = TabPagerAdapter(supportFragmentManager)
        }

        tabStrip.setViewPager(viewPager)
        // The room opens on tab 1, the anchor info page.
        viewPager.setCurrentItem(1, false)
        request()
    }

    /**
     * Posts member_id to "get_match/<type>/detail/<id>" and, on success, updates the shared room
     * state, enters the chat room, restarts or stops the player and sets the status image, chat
     * tab and league list.
     */
    private fun request() {
        transLayout.showLoading()
        HttpClient.postTagged(this,
            "get_match/$matchType/detail/$itemId",
            FormBody.Builder().apply {
                // A null member_id is sent as the text "null".
                add("member_id", tvUser?.member_id.toString())
            }.build(),
            LiveDetailsData::class.java,
            object : ResponseHandler {
                @SuppressLint("SetTextI18n")
                override fun onReadData(any: Any?) {
                    (any as LiveDetailsData).data?.let {
                        it.detail.let { bean ->
                            //播放器播放url更换
                            streamUrl = bean?.url
                            details = bean
                            tvUser?.let { user ->
                                if (tvUser?.roomid == null) tvUser?.roomid = bean?.room_id
                            }
                            tvUser?.url = bean.url
                            anchorUid = bean.uid
                            liveState = bean.state
                            // Announces the room key; finish later posts the same "room-<id>" key
                            // in its StringListHolder.
                            EventBus.getDefault()
                                .post(GroupCreatedEvent("room-" + bean?.room_id))
                            roomId = bean.room_id
                            chatRoomFrag.enterRoom(bean.room_id, bean.member_id ?: "", bean.is_friend, bean.uid ?: "", bean.nickname, bean.title)
                            // Playback restarts with the new URL only when it matches pOta and no
                            // cast is active; otherwise the player is reset and a status image
                            // shown.
                            if (pOta.matcher(bean?.url).find() && !fullScreen) {
                                gsyVideoOption.setUrl(bean?.url).setCacheWithPlay(false)
                                    .setVideoTitle("").build(videoPlayer)
                                videoPlayer.startPlayLogic()
                                statusLayout.visibility = View.GONE
                            } else {
                                videoPlayer.onVideoReset()
                                try {
                                    statusImage.setImageResource(
                                        if (bean!!.start_time_int
                                                .minus(20 * 60) > System.currentTimeMillis() / 1000 && bean.state == 0
                                        ) {
                                            R.mipmap.icon_un_start
                                        } else {
                                            R.mipmap.video_no_signal
                                        }
                                    )
                                } catch (e: Exception) {
                                    statusImage.setImageResource(R.mipmap.video_no_signal)
                                }
                                statusLayout.visibility = View.VISIBLE
                            }

                            // State -1 shows the "ended" image over whatever was set above.
                            if (bean.state == -1) {
                                statusLayout.visibility = View.VISIBLE
                                statusImage.setImageResource(R.mipmap.icon_video_end)
                            }

                            if (fullScreen)
                                // While casting, the new stream goes to the cast device instead.
                                screenDevice.value.setUri(streamUrl!!)

                            chatFrag.setChatUser(bean.uid, bean.is_friend, bean.face)
                            // In one's own room the chat tab is removed and a fresh adapter is
                            // installed, then tab 2 is selected; on a later request remove returns
                            // false and nothing changes.
                            if (bean.uid == currentUser?.uid) {
                                frags.remove(chatFrag)
                                viewPager.adapter = TabPagerAdapter(supportFragmentManager)
                                viewPager.setCurrentItem(2, false)
                            } else {
                                // Only friends get a badge read from the database; otherwise tab 3
                                // is cleared.
                                if (bean.is_friend == 1) {
                                    //显示未读消息数
                                    updateUnreadBadge(bean.uid)
                                } else {
                                    tabStrip.setBadgeCount(3, 0)
                                }
                            }
                            val more = it.more
                            // Flags only the first entry of the other-anchors list whose member_id
                            // equals the current anchor's as playing.
                            more?.let { list ->

                                tvUser?.let { user ->
                                    list.findFirstMatch {
                                        it.member_id == user.member_id
                                    }?.isPlaying = true
                                }
                            }
                            // Called even when the list is null.
                            leagueListFrag.updateData(more, bean)
                        }
                    }
                    transLayout.hideLoading()
                }

                // On failure the player and status keep their earlier state; only the loading view
                // is hidden.
                override fun onError(any: Any?) {
                    transLayout.hideLoading()
                }

            })
    }

    fun updateTabBadge(position: Int, count: Int) {
        tabStrip.setBadgeCount(position, count)
    }

    /**
     * Reads the recent-chat row keyed "friend<uid>": a positive unread count is shown on tab 3,
     * and zero or no row clears it; a row without a bean leaves the badge unchanged.
     */
    private fun updateUnreadBadge(uid: String?) {
        try {
            DbDao.init(applicationContext)?.getRecentChatByListId("friend" + uid)?.let {
                it.bean?.let { bean ->
                    if (bean.unread_count > 0) {
                        tabStrip.setBadgeCount(3, bean.unread_count)
                    } else {
                        tabStrip.setBadgeCount(3, 0)
                    }
                }
            } ?: let {
                tabStrip.setBadgeCount(3, 0)
            }
        } catch (e: Exception) {
        }
    }


    /* Init Listeners */
    @SuppressLint("SetTextI18n")
    fun initListeners() {
        // The first access to screenDevice.value creates the CastManager here.
        screenDevice.value.setCallback(playerListener)
        backButton.setOnClickListener {
            finish()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Tab 3 tells chatFrag it is selected and refreshes its badge; any other tab is
                // stored in pageIndex for restorePageIndex.
                if (position == 3) {
                    chatFrag.onSelected(3)
                    DbDao.init(applicationContext)
                        ?.getRecentChatByListId("friend" + details?.uid)?.let {
                            val bean = it.bean
                            if (bean != null && bean.unread_count > 0) {
                                tabStrip.setBadgeCount(3, bean.unread_count)
                            } else {
                                tabStrip.setBadgeCount(3, 0)
                            }

                        }

                } else {
                    pageIndex = position
                }
                // The soft keyboard is hidden on every page change.
                try {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        window.decorView.windowToken, 0
                    )
                } catch (e: Exception) {
                }
            }
        })

        // Passes the height left above the keyboard to the chat fragment of the current tab, 0 or
        // 3; other tabs ignore keyboard changes.
        manager.addListener(object : KeyboardWatcher.Listener {
            override fun onShown(keyboardHeight: Int, landScape: Boolean) {
                // Navigation bar height, or 0 when MIUI hides it for full-screen gestures
                val keyboardHeight1 =
                    AppUtils.impl.getNavigationBarHeight(this@LiveActivity).let { bh ->
                        if (RomUtils.isMiui()) run {
                            // A nonzero "force_fsg_nav_bar" setting, checked only when
                            // RomUtils.isMiui() is true, turns the navigation bar height into 0.
                            if (Settings.Global.getInt(
                                    contentResolver, "force_fsg_nav_bar", 0
                                ) != 0
                            ) return@let 0

                        }
                        bh
                    }
                val statusBar = AppUtils.impl.getStatusBarHeight(this@LiveActivity)
                // Keyboard 900, navigation bar 120 and status bar 60 give 720 in portrait; in
                // landscape on a ROM without a navigation bar, or with a gesture bar, it gives
                // 840.
                val max =
                    keyboardHeight - (if ((RomUtils.isRomWithoutNavBar() || RomUtils.isRomWithGestureBar()) && landScape) 0 else keyboardHeight1) - statusBar
                when (viewPager.currentItem) {
                    0 -> {
                        chatRoomFrag.onStateChanged(true, max)
                    }

                    3 -> {
                        chatFrag.onStateChanged(true, max)

                    }
                }
            }

            override fun onHidden() {
                when (viewPager.currentItem) {
                    0 -> {
                        chatRoomFrag.onStateChanged(false, 0)
                    }

                    3 -> {
                        chatFrag.onStateChanged(false, 0)
                    }

                }

            }
        })
        // This covers only the inline player; the fullscreen one gets the listener in
        // onEnterFullscreen.
        videoPlayer.setOnDevicesListener(deviceListener)
        closeButton.setOnClickListener {
            finish()
        }
    }

    /**
     * Destroys any existing "float_window_video" floating window, publishes sInstance and creates
     * the keyboard watcher on the decor view.
     */
    private fun initWindow() {
        try {
            com.yhao.floatwindow.FloatWindow.get("float_window_video")?.let {
                com.yhao.floatwindow.FloatWindow.destroy("float_window_video")
            }
        } catch (e: Exception) {
        }

        sInstance = this
        //软键盘监听
        manager = KeyboardWatcher(window.decorView, false)
    }

    /**
     * Each view getter calls findViewById on every access, so they only work after setContentView.
     */
    val transLayout: TransLayout
        get() = findViewById(ViewIds.transLayout)
    val playerContainer: RelativeLayout
        get() = findViewById(ViewIds.playerContainer)
    val videoPlayer: DanmakuVideoPlayer
        get() = findViewById(ViewIds.videoPlayer)
    val closeButton: ImageView
        get() = findViewById(ViewIds.closeButton)
    /**
     * The back button belongs to the inline player, not the fullscreen window.
     */
    val backButton: ImageView
        get() = videoPlayer.backButton

    private val statusImage: ImageView
        get() = findViewById(ViewIds.statusImage)

    private val statusLayout: RelativeLayout
        get() = findViewById(ViewIds.statusLayout)

    private val tabStrip: PagerTabExtends
        get() = findViewById(ViewIds.tabStrip)

    private val viewPager: ViewPager
        get() = findViewById(ViewIds.viewPager)
    /**
     * Lazy: the CastManager is built on first use, which onDestroy also triggers if nothing else
     * did.
     */
    private val screenDevice: Lazy<CastManager> = lazy {
        CastManager(this)
    }

    /**
     * Behaviour 1 resumes only the visible fragment. The empty destroyItem keeps fragments
     * attached, and POSITION_NONE makes a new adapter rebuild every page.
     */
    internal inner class TabPagerAdapter(fm: FragmentManager) :
        androidx.fragment.app.FragmentPagerAdapter(fm, 1) {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }

        override fun getCount(): Int {
            return frags.size
        }

        override fun getItem(position: Int): Fragment {
            return frags[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles are looked up by position; with three tabs only the first three are used.
            return RoomTypes.roomTypes[position]
        }
    }

    // Last selected page other than the chat tab
    private var pageIndex = 1
    private var streamUrl: String? = null
    private val pOta = Pattern.compile("(.mp4|.flv|avi|rm|rmvb|wmv|.m3u8|rtmp:)")

    /**
     * Handles private messages from the anchor that are not addressed to the anchor. For file,
     * text, notice and image messages, the tab 3 badge is updated when another tab is shown, and
     * the stored unread count is reset to 0 while tab 3 is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun msgEvent(event: MessageWithType) {
        val message = event.message
        if (message.type == "friend" && message.from == anchorUid) {
            message.avatar = message.from_avatar
            if (message.to == anchorUid) return
            if (event.message.content_type == "file" || event.message.content_type == "txt" || event.message.content_type == "notice" || event.message.content_type == "img") {
                if (viewPager.currentItem != 3) {
                    DbDao.init(applicationContext)?.getRecentChatByListId("friend$anchorUid")
                        ?.let {
                            updateTabBadge(3, it.bean.unread_count)
                        }

                } else {
                    DbDao.init(applicationContext)?.getRecentChatByListId("friend$anchorUid")
                        ?.let {
                            it.bean?.let { bean ->
                                if (bean.unread_count > 0) {
                                    bean.unread_count = 0
                                    DbDao.init(applicationContext)?.updateRecentChatRow(
                                        it
                                    )
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Room messages whose roomId is "room-<roomId>" and whose type is not "system" become danmaku
     * on the player on screen; before the details arrive the key is "room-null".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomEvent(event: MessageEvent) {
        try {
            if (event.message.roomId == "room-$roomId" && event.message.content_type != "system") {
                (activePlayer as DanmakuVideoPlayer).sendDanmaku(
                    event.message.content
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * With chat enabled it shows a toast and calls super.finish before setContentView, skipping
     * both the finish override and all setup.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GSYVideoManager.instance().initContext(this)
        if (App.accessor.isChatEnabled()) {
            showToast("语音通话不能观看直播")
            super.finish()
            return
        }
        setContentView(R.layout.activity_live)
        initWindow()
        // initWindow must come first because it creates the keyboard watcher that initListeners
        // uses.
        initPlayer()
        initListeners()
    }


    /**
     * Rotates back to portrait, and if a fullscreen window was closed, back stops there.
     */
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * True while casting succeeds; it stops local playback from resuming, rotating or being
     * released on finish.
     */
    private var fullScreen = false
    private var paused = false
    private var videoStarted = false
    /**
     * Starts from the "state" extra and is replaced by the detail response; 0 marks a match that
     * has not started.
     */
    private var liveState = 0

    // Set by exitWithoutFloat to skip the floating-window handling in finish
    private var finishing = false

    /**
     * Pauses the player on screen and marks paused so rotation is ignored.
     */
    override fun onPause() {
        activePlayer.onVideoPause()
        super.onPause()
        paused = true
    }

    override fun onResume() {
        if (!fullScreen) {
            // While casting, local playback is not restarted.
            activePlayer.startPlayLogic()
        }
        super.onResume()
        paused = false
    }

    /**
     * Releases the player only while its view still exists, clears sInstance, unregisters from
     * EventBus and stops casting.
     */
    public override fun onDestroy() {
        super.onDestroy()
        findViewById<DanmakuVideoPlayer?>(ViewIds.videoPlayer)?.let { activePlayer.release() }
        if (orientationUtils != null) orientationUtils!!.releaseListener()
        sInstance = null
        EventBus.getDefault().unregister(this)
        screenDevice.value.stopPlayback()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation reaches the player only after a stream has prepared, while not paused and not
        // casting.
        if (videoStarted && !paused && !fullScreen) {
            videoPlayer.onConfigurationChanged(
                this,
                newConfig,
                orientationUtils,
                true,
                true
            )
        }
    }

    fun restorePageIndex() {
        try {
            // The bounds check skips a stored index beyond the current tab count.
            if (pageIndex < viewPager.adapter!!.count) {
                viewPager.setCurrentItem(pageIndex, false)
            }
        } catch (e: Exception) {
        }
    }

    // The room pages' chat button opens the chat tab (3), which one's own room has not.
    override fun startChat() {
        // Once chatFrag is removed, the count is 3 and the call does nothing.
        if (viewPager.adapter!!.count > 3) viewPager.setCurrentItem(3, false)
    }

    // The other anchors' list switches the room to the one tapped.
    override fun refreshAfterLogin(user: TVUser) {
        // Reloads details for the new user through the same request path.
        tvUser = user
        request()
    }

    fun exitWithoutFloat() {
        finishing = true
        // finish still posts the room-leave event; only the overlay handling is skipped.
        finish()
    }

    /**
     * Below API 23 overlay drawing is reported as allowed.
     */
    fun canDrawOverlays(context: Context) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context) else true

    companion object {
        /**
         * Set in initWindow and cleared in onDestroy; only this class can assign it.
         */
        var sInstance: LiveActivity? = null
            private set
    }
}
