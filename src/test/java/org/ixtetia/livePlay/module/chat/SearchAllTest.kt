package org.ixtetia.livePlay.module.chat

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Prefs
import app.util.PrefsUtil
import backend.StandInServer
import backend.Store
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.server.SocketThread
import org.ixtetia.livePlay.widget.SearchContentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import com.alibaba.fastjson.JSONObject

/** J14 and J15: the chat tab's search, a group's files and one member's messages, forwarding to a group. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SearchAllTest {
    private lateinit var server: StandInServer
    private lateinit var me: Store.User
    private lateinit var friend: Store.User
    private lateinit var group: Store.Group
    private val screens = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppStart.startServer()
        me = server.store.addUser("me")
        friend = server.store.addUser("球友老王")
        server.store.makeFriends(me.uid, friend.uid)
        group = server.store.addGroup("球友会", friend.uid, listOf(me.uid))
        Prefs.putString(app, "token", me.token)
        PrefsUtil.putObject(app, "userCache", ExtUserBean().apply { uid = me.uid; nickname = me.nickname; avatar = "" })
        App.userId = me.uid
        SocketThread.getInstance().resetConnection()
        waitFor { server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0 }
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(25)
        }
    }

    /** What the friend sends through the API, as the other app would; the socket stores it here. */
    private fun sendAs(to: String, type: String, contentType: String, text: String, remark: String? = null) {
        val form = FormBody.Builder().add("to", to).add("type", type).add("content_type", contentType).add("content", text)
        remark?.let { form.add("remark", it) }
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "app/v4/send").header("Authorization", friend.token).post(form.build()).build()).execute().close()
    }

    private fun stored(key: String) = DbDao.init(app)?.queryMessages(key)?.size ?: 0

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().visible().get()

    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return open(cls, intent)
    }

    private fun rows(list: RecyclerView): Int {
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); false }
        return list.adapter!!.itemCount
    }

    private fun shown(section: SearchContentView) = section.findViewById<LinearLayout>(R.id.itemContainer).childCount

    @Test
    fun theChatTabsSearchFindsAFriendAGroupAndAMessageWithTheirMoreLists() {
        sendAs(me.uid, "1", "txt", "球友们明天见")
        sendAs(group.gid, "2", "txt", "球友会周六踢球")
        waitFor { stored("friend" + friend.uid) == 1 && stored("group" + group.gid) == 1 }
        val main = open(MainActivity::class.java)
        waitFor { DbDao.getInstance(app)?.getFriendUsers()?.isNotEmpty() == true }
        main.findViewById<View>(R.id.tab_05).performClick()
        main.pages[main.currentPage].requireView().findViewById<View>(R.id.rlSearch).performClick()
        val search = next(main)
        search.findViewById<EditText>(R.id.etContent).setText("球友")
        search.findViewById<EditText>(R.id.etContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val contacts = search.findViewById<SearchContentView>(R.id.contactView)
        val groups = search.findViewById<SearchContentView>(R.id.groupView)
        val history = search.findViewById<SearchContentView>(R.id.chatHistoryView)
        waitFor { groups.visibility == View.VISIBLE }
        assertEquals(listOf(1, 1, 2), listOf(shown(contacts), shown(groups), shown(history)))

        for (section in listOf(contacts, groups, history)) {
            section.findViewById<View>(R.id.moreLayout).performClick()
            val more = next(search)
            waitFor { (more.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0) > 0 }
            assertEquals(if (section === history) 2 else 1, rows(more.findViewById(R.id.recyclerView)))
        }
    }

    /** The texts of the [id] views in the rows of [list], laid out. */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        rows(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    /** The row of [list] whose [id] text starts with [text], clicked. */
    private fun tapRow(list: RecyclerView, id: Int, text: String) {
        rows(list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(id)?.text?.startsWith(text) == true }.performClick()
    }

    @Test
    fun aGroupsFilesAndOneMembersMessagesListFromItsHistorySearch() {
        sendAs(group.gid, "2", "file", server.baseUrl + "files/rules.pdf", """{"fileName":"rules.pdf","fileSize":"12KB","fileType":"pdf"}""")
        sendAs(group.gid, "2", "txt", "周六见")
        waitFor { stored("group" + group.gid) == 2 }
        val chat = open(TeamChatActivity::class.java, Intent(app, TeamChatActivity::class.java).putExtra("gid", group.gid))
        chat.findViewById<View>(R.id.tvDetails).performClick()
        val details = next(chat)
        details.findViewById<View>(R.id.tvSearchHistory).performClick()
        val history = next(details)
        history.findViewById<View>(R.id.tvSearchFile).performClick()
        val files = next(history)
        waitFor { files.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount > 0 }
        assertEquals(listOf("rules.pdf"), texts(files.findViewById(R.id.rv), R.id.tvFileName))

        history.findViewById<View>(R.id.tvSearchGroup).performClick()
        val members = next(history)
        waitFor { members.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 }
        tapRow(members.findViewById(R.id.recyclerView), R.id.tvName, friend.nickname)
        val byMember = next(members)
        waitFor { byMember.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount >= 2 }
        assertEquals(listOf("周六见", "[文件]"), texts(byMember.findViewById(R.id.rv), R.id.tvContent))
    }

    @Test
    fun aMessageForwardsToAGroup() {
        val chat = open(P2PActivity::class.java, Intent(app, P2PActivity::class.java).putExtra("uid", friend.uid))
        chat.findViewById<EditText>(R.id.etContent).setText("带上球衣")
        chat.findViewById<View>(R.id.tvSend).performClick()
        waitFor { chat.mData.firstOrNull()?.msgStatus == 0 }
        chat.onMessageTyping(chat.mData[0]) // the message menu's 转发
        val forward = next(chat)
        forward.findViewById<View>(R.id.rlMultiSelect).performClick()
        val newChat = next(forward)
        newChat.findViewById<View>(R.id.rlLaunchGroup).performClick()
        val groups = next(newChat)
        waitFor { groups.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        tapRow(groups.findViewById(R.id.recyclerView), R.id.tvName, group.name)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSure).performClick()
        waitFor { server.store.messages.last().getString("to") == group.gid }
        val sent = server.store.messages.last()
        assertEquals(listOf(me.uid, group.gid, "group", "带上球衣"), listOf(sent.getString("from"), sent.getString("to"), sent.getString("type"), sent.getString("content")))
    }
}
