package org.ixtetia.livePlay.module.chat

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.ixtetia.livePlay.FriendAndGroupScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.widget.SearchContentView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J14 and J15: the chat tab's search, a group's files and one member's messages, forwarding to a group. */
class SearchAllTest : FriendAndGroupScreens("球友老王", "球友会") {
    /** What the friend sends through the API, as the other app would; the socket stores it here. */
    private fun sendAs(to: String, type: String, contentType: String, text: String, remark: String? = null) {
        val form = FormBody.Builder().add("to", to).add("type", type).add("content_type", contentType).add("content", text)
        remark?.let { form.add("remark", it) }
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "app/v4/send").header("Authorization", friend.token).post(form.build()).build()).execute().close()
    }

    private fun stored(key: String) = DbDao.init(app)?.queryMessages(key)?.size ?: 0

    private fun rows(list: RecyclerView): Int {
        waitFor(tries = 400) { list.measure(0, 0); list.layout(0, 0, 1080, 1920); false }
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
        val chat = open(TeamChatActivity::class.java, "gid" to group.gid)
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
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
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
