/*
 * Drives the chat tab's global search and a group's history search through the app's own screens.
 * Each test has the friend send messages with sendAs, then polls the local database through stored
 * until they are saved, and only then opens a screen. It taps its way forward, and each tap's new
 * screen is taken with next, given the screen that was tapped. The first test searches "球友" and
 * checks the count in each section, each section's more list, and the path from a found message to
 * the friend's chat. The second lists one group's files and one member's messages.
 */
package org.ixtetia.livePlay.module.chat

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ixtetia.livePlay.FriendAndGroupScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.widget.SearchContentView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The chat tab's search, a group's files and one member's messages. */
class SearchAllTest : FriendAndGroupScreens("球友老王", "球友会") {
    /**
     * Counts the messages DbDao holds under a list key such as "friend"+uid or "group"+gid; a null
     * database or query gives 0, so it can be polled from the start.
     */
    private fun stored(key: String) = DbDao.init(app)?.queryMessages(key)?.size ?: 0

    /**
     * Counts the rows a SearchContentView section has laid out in its itemContainer, which is not
     * the same as the count in its more list.
     */
    private fun shown(section: SearchContentView) = section.findViewById<LinearLayout>(R.id.itemContainer).childCount

    @Test
    fun theChatTabsSearchFindsAFriendAGroupAndAMessageWithTheirMoreLists() {
        // Two messages that both contain the keyword: one to me from the friend, one into the
        // group.
        sendAs(friend, me.uid, "1", "球友们明天见")
        sendAs(friend, group.gid, "2", "球友会周六踢球")
        waitFor { stored("friend" + friend.uid) == 1 && stored("group" + group.gid) == 1 }
        val main = open(MainActivity::class.java)
        // Waits for DbDao to hold friends, so the contacts section has someone to match.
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
        // One contact, one group and two history rows: both messages contain "球友", one in the
        // friend's chat and one in the group's.
        assertEquals(listOf(1, 1, 2), listOf(shown(contacts), shown(groups), shown(history)))

        for (section in listOf(contacts, groups, history)) {
            section.findViewById<View>(R.id.moreLayout).performClick()
            val more = next(search)
            // Each more list holds as many items as its section showed: 2 for history, 1 for the
            // others.
            waitFor { more.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == if (section === history) 2 else 1 }
        }
        // the friend's message found opens that friend's chat under the friend's name
        val items = history.findViewById<LinearLayout>(R.id.itemContainer)
        (0 until items.childCount).map { items.getChildAt(it) }.first { withText(it, friend.nickname).isNotEmpty() }.performClick()
        val found = next(search)
        val hits = found.findViewById<RecyclerView>(R.id.recyclerView)
        // The friend's chat holds exactly one matching message.
        waitFor { hits.childCount == 1 }
        hits.getChildAt(0).performClick()
        assertEquals(friend.nickname, next(found).findViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun aGroupsFilesAndOneMembersMessagesListFromItsHistorySearch() {
        // A file message whose content is a URL on the server, typed "file", with its name, size
        // and type in the JSON extra; a plain text follows.
        sendAs(friend, group.gid, "2", server.baseUrl + "files/rules.pdf", "file", """{"fileName":"rules.pdf","fileSize":"12KB","fileType":"pdf"}""")
        sendAs(friend, group.gid, "2", "周六见")
        // Waits for both messages, so the file list and the member list read a complete history.
        waitFor { stored("group" + group.gid) == 2 }
        val chat = open(TeamChatActivity::class.java, "gid" to group.gid)
        chat.findViewById<View>(R.id.tvDetails).performClick()
        val details = next(chat)
        details.findViewById<View>(R.id.tvSearchHistory).performClick()
        val history = next(details)
        history.findViewById<View>(R.id.tvSearchFile).performClick()
        val files = next(history)
        // Only the file message appears under files, and it is shown by its fileName.
        waitFor { texts(files.findViewById(R.id.rv), R.id.tvFileName) == listOf("rules.pdf") }

        history.findViewById<View>(R.id.tvSearchGroup).performClick()
        val members = next(history)
        val list = members.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows must be loaded. The friend's row is matched with startsWith, so anything after
        // the nickname does not affect the match.
        waitFor { list.adapter!!.itemCount == 2 && texts(list, R.id.tvName).any { it.startsWith(friend.nickname) } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text?.startsWith(friend.nickname) == true }.performClick()
        val byMember = next(members)
        // The newer text comes first, and the file message shows as "[文件]" rather than its URL.
        waitFor { texts(byMember.findViewById(R.id.rv), R.id.tvContent) == listOf("周六见", "[文件]") }
    }
}
