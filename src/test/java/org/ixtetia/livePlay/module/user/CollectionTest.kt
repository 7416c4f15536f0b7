/*
 * Tests collecting a message and then finding it again. setUp makes a friend and connects. The
 * test has the friend send a message, waits until the local database and the chat hold it, and
 * collects it through onMessageSent. CollectionActivity lists it under the sender's name, the
 * collection search finds it by "带球", and its details screen shows it. Deleting it from the
 * details menu asks for confirmation, closes the screen, and leaves the search empty.
 */
package org.ixtetia.livePlay.module.user

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import org.ixtetia.livePlay.LoggedInScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** A collected message is listed under its sender, found by the collection search and opened. */
class CollectionTest : LoggedInScreens() {
    /**
     * Set fresh in setUp before each test.
     */
    private lateinit var friend: Store.User

    @Before
    fun setUp() {
        friend = server.store.addUser("老王")
        server.store.makeFriends(me.uid, friend.uid)
        // Connects after the friendship exists, so the friend's message is delivered.
        connect()
    }

    @Test
    fun aReceivedMessageCollectedIsListedUnderItsSenderFoundBySearchAndOpened() {
        sendAs(friend, me.uid, "1", "记得带球")
        // Waits for the database before opening the chat, so the chat loads the message.
        waitFor { DbDao.init(app)?.queryMessages("friend" + friend.uid)?.isNotEmpty() == true }
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        waitFor { chat.mData.isNotEmpty() }
        chat.onMessageSent(chat.mData[0]) // the message menu's 收藏

        val collections = fromMe(R.id.guv_collect, CollectionActivity::class.java)
        // The sender's name and a relative time, with two spaces between them.
        assertEquals(listOf("老王  刚刚"), texts(collections.findViewById(R.id.recyclerView), R.id.tvInfo))

        collections.findViewById<View>(R.id.ivSearch).performClick()
        val search = next(collections)
        search.findViewById<EditText>(R.id.etContent).setText("带球")
        search.findViewById<EditText>(R.id.etContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val found = search.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("记得带球"), texts(found, R.id.tvContent))

        found.getChildAt(1).performClick()
        val details = next(search)
        // The details screen shows the text itself, and the text view is visible.
        assertEquals("记得带球", details.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.tvContent).visibility)

        // 删除 in its menu asks in its own words, then removes it
        details.findViewById<View>(R.id.ivMore).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        // The confirmation prompt has its own title and confirm text.
        assertEquals(listOf("是否确定删除？", "确定"), listOf(R.id.tvTitle, R.id.tvConfirm).map { prompt.findViewById<TextView>(it).text.toString() })
        prompt.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming closes the details screen, and the search no longer finds the message.
        assertEquals(listOf(true, null), listOf(details.isFinishing, DbDao.init(app)!!.searchCollections("带球").firstOrNull()))
    }
}
