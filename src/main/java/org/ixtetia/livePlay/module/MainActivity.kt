package org.ixtetia.livePlay.module

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.http.HttpClient
import app.http.ResponseHandler
import app.module.user.UserFragment
import app.ui.base.AppConfig
import app.ui.base.TabPage
import app.util.Prefs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.SuperActivity
import org.ixtetia.livePlay.entity.FriendArraysData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.OffLineData
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.ixtetia.livePlay.module.chat.ForwardActivity
import org.ixtetia.livePlay.module.chat.RecentContactFrag
import org.ixtetia.livePlay.module.contact.chatList.ContactListFrag
import org.ixtetia.livePlay.module.live.LiveFrag
import org.ixtetia.livePlay.module.other.OpenClickActivity
import org.ixtetia.livePlay.module.recommend.RecommendFrag
import org.ixtetia.livePlay.module.user.secrecy.CertActivity
import org.ixtetia.livePlay.widget.GuideHome1
import org.ixtetia.livePlay.widget.GuideHomeChat
import org.ixtetia.livePlay.widget.GuideHomeFriends1
import org.ixtetia.livePlay.widget.GuideHomeLive
import org.ixtetia.livePlay.widget.GuideHomeRecommend
import org.ixtetia.livePlay.widget.GuideHomeUser
import org.ixtetia.livePlay.module.video.NewsFragment
import org.ixtetia.livePlay.module.video.VideoFragment
import org.ixtetia.livePlay.server.SocketThread
import org.ixtetia.livePlay.widget.actionTabar.ActionBarView
import org.ixtetia.livePlay.widget.actionTabar.CustomSelector
import org.json.JSONObject

/**
 * The home screen: the bottom tab bar over five pages. A page's TabPage index counts the pages
 * in the order below (0 recent chats, 1 contacts, 2 recommend, 3 live, 4 me); each page is told
 * the index of the page shown. Started single-task by the splash, the lock screen, the push
 * receiver and logout.
 */
class MainActivity : SuperActivity(), ActionBarView.OnTabClickListener {

    lateinit var tabBar: ActionBarView
    lateinit var pages: List<Fragment>
    /**
     * Stays -1 until the first showPage.
     */
    var currentPage = -1
    private var friendListLoading = false
    private var stoppedAt = 0L
    private var locking = false
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_main)
        tabBar = findViewById(R.id.actionBarView)
        tabBar.setOnTabClickListener(this)
        // This order is the TabPage index that pageOf and showPage use.
        pages = listOf(RecentContactFrag(), ContactListFrag(), RecommendFrag(), LiveFrag(), UserFragment())
        // Chat closed (chatroom_status 0): the chat and contacts places show videos and news.
        if (AppConfig.chatClosed) {
            tabBar.enableNewsTab()
            // Only the first two places change, so there are still five pages and indexes 2 to 4
            // keep their pages.
            pages = listOf(VideoFragment(), NewsFragment()) + pages.drop(2)
        }
        // The chat socket (messages, calls, the live tab's scores) connects with the home screen.
        SocketThread.getInstance()
        // Page 2 (recommend, tab_01) is the first page shown.
        showPage(2)
        if (!Prefs.getBoolean2(this, "guideHome", false)) showGuide(0)
        // While locked, the extras wait: lock hands them to CertActivity, which brings them back
        // once verified.
        if (isLocked()) lock(0) else handleExtras(intent)
        scope.launch {
            autoLoginOnStart(this@MainActivity)
            restoreOfflineCache(this@MainActivity)
            restoreRecentCached(this@MainActivity)
            if (App.userId != null) {
                HttpClient.getWithActivity(this@MainActivity, "get_off_line_msg", OffLineData::class.java, MainActivityCallback())
                loadFriends()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // lock() reads the activity's intent, so the newest extras must be stored here before any
        // later lock.
        setIntent(intent)
        handleExtras(intent)
    }

    override fun onStop() {
        super.onStop()
        stoppedAt = System.currentTimeMillis()
    }

    /** After autoLockTime<uid> seconds away, the lock screen comes back. */
    override fun onRestart() {
        super.onRestart()
        val seconds = Prefs.getLong2(this, "autoLockTime" + App.userId, 0L)
        // With autoLockTime 300, five minutes or more away locks again; 0 locks on every return.
        // The locking flag skips the restart that follows this screen's own lock, and is cleared
        // on every restart.
        if (!locking && isLocked() && System.currentTimeMillis() - stoppedAt >= seconds * 1000) lock(1)
        locking = false
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        // A later MainActivity may already have replaced instance, so only the screen that set it
        // clears it.
        if (instance === this) instance = null
    }

    private fun isLocked() = App.userId != null && Prefs.getBoolean2(this, "certEnable" + App.userId, false)

    /** typeFilter 0 makes CertActivity start this screen again with the extras once verified. */
    private fun lock(typeFilter: Int) {
        locking = true
        startScreen(
            Intent().putExtra("typeFilter", typeFilter)
                .putExtra("pushData", intent.getStringExtra("pushData"))
                .putExtra("sharePath", intent.getStringExtra("sharePath"))
                .putExtra("type", intent.getStringExtra("type")),
            CertActivity::class.java
        )
    }

    private fun handleExtras(intent: Intent) {
        if (intent.getBooleanExtra("turnR", false)) {
            tabBar.setCurrentSelect(0)
            // Location 0 of the tab bar and page 2 are both recommend.
            showPage(2)
        }
        val pushData = intent.getStringExtra("pushData")
        // The push trampoline routes a payload (call, match or chat) while this screen runs; a
        // match push without an anchor, which it hands back here, opens the match's own room.
        val match = try { JSONObject(pushData ?: "") } catch (e: Exception) { null }
        // isNull holds for a member_id that is absent as well as one that is null.
        if (match != null && match.has("tournament_id") && match.isNull("member_id")) {
            startScreen(Intent().putExtra("id", match.getString("tournament_id")).putExtra("type", match.optString("tournament_type")),
                BallInfoActivity::class.java)
        } else if (!TextUtils.isEmpty(pushData) && pushData != "null") {
            startScreen(
                Intent().putExtra("JMessageExtra", JSONObject().put("n_extras", pushData).toString()),
                OpenClickActivity::class.java
            )
        }
        val sharePath = intent.getStringExtra("sharePath")
        // A file shared in from another app is forwarded to a chat as an image, video or file.
        if (!TextUtils.isEmpty(sharePath)) {
            val type = intent.getStringExtra("type") ?: ""
            val msg = MsgBean()
            msg.content = sharePath
            msg.content_type = if (type.startsWith("image")) "img" else if (type.startsWith("video")) "video" else "file"
            // a file message carries its name, size and kind, as FileActivity gives them
            if (msg.content_type == "file") msg.remark = app.media.AppUtils.getFileInfoJson(sharePath!!)
            startScreen(Intent().putExtra("data", msg), ForwardActivity::class.java)
        }
        // Once handled, these extras are dropped so a later lock() does not pass them to
        // CertActivity again.
        intent.removeExtra("pushData")
        intent.removeExtra("sharePath")
    }

    private fun startScreen(intent: Intent, screen: Class<*>) {
        startActivity(intent.setClass(this, screen))
    }

    /**
     * A new install's guides: the welcome, then one over each tab in the tab bar's order. A tap
     * on one opens the next one's tab under it; past the last, guideHome keeps them from showing
     * again and the recommend tab comes back.
     */
    private fun showGuide(step: Int) {
        val guide = when (step) {
            0 -> GuideHome1(this)
            1 -> GuideHomeRecommend(this)
            2 -> GuideHomeLive(this)
            3 -> GuideHomeChat(this)
            4 -> GuideHomeFriends1(this)
            5 -> GuideHomeUser(this)
            else -> {
                Prefs.putBoolean(this, "guideHome", true)
                // tab_01 is recommend, the page shown before the guides.
                tabBar.findViewById<View>(R.id.tab_01).performClick()
                return
            }
        }
        // performClick goes through onTabClicked, so the page under the guide is shown before the
        // guide covers it.
        tabBar.findViewById<View>(GUIDE_TABS[step]).performClick()
        guide.setOnClickListener {
            (guide.parent as ViewGroup).removeView(guide)
            showGuide(step + 1)
        }
        addContentView(guide, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun loadFriends() {
        setFriendListLoading(true)
        HttpClient.getWithActivity(this, "get_friend_list", FriendArraysData::class.java, object : ResponseHandler {
            override fun onError(data: Any?) {
                setFriendListLoading(false)
            }

            override fun onReadData(data: Any?) {
                // The loading flag is cleared here only for a null list.
                val list = (data as FriendArraysData).data?.list
                if (list == null) setFriendListLoading(false)
                else scope.launch { updateRecentChats(list, this@MainActivity) }
            }
        })
    }

    fun setFriendListLoading(loading: Boolean) {
        friendListLoading = loading
    }

    /** position is the tab bar's location: 0 recommend, 1 live, 2 chat, 3 contacts, 4 me. */
    fun updateApplyBadge(position: Int, count: Int) {
        tabBar.setTabFlag(count, position)
    }

    /**
     * Tab bar views to page indexes: tab_05 chat 0, tab_03 contacts 1, tab_01 recommend 2, tab_02
     * live 3, and any other view me 4.
     */
    private fun pageOf(tab: View) = when (tab.id) {
        R.id.tab_05 -> 0
        R.id.tab_03 -> 1
        R.id.tab_01 -> 2
        R.id.tab_02 -> 3
        else -> 4
    }

    override fun shouldSelectTab(view: View): Boolean {
        showPage(pageOf(view))
        return true
    }

    override fun onTabClicked(view: View) {
        if (shouldSelectTab(view)) tabBar.selectTab(view as CustomSelector)
    }

    fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            if (i == index && !page.isAdded) transaction.add(R.id.frame_layout_content_place, page)
            if (i == index) transaction.show(page) else if (page.isAdded) transaction.hide(page)
        }
        // Committing now makes isAdded true before the next showPage, so the same page is never
        // added twice.
        transaction.commitNowAllowingStateLoss()
        currentPage = index
        // Every page hears the new index, the hidden ones too, and compares it with its own.
        pages.forEach { (it as? TabPage)?.onTabSelected(index) }
    }

    companion object {
        private var instance: MainActivity? = null

        /** The tab under each guide of showGuide. */
        private val GUIDE_TABS = intArrayOf(R.id.tab_01, R.id.tab_01, R.id.tab_02, R.id.tab_05, R.id.tab_03, R.id.tab_04)

        fun getInstance(): MainActivity? = instance

        fun getActivity(): MainActivity? = instance
    }
}
