/*
 * Builds chats from messages the friend sends with sendAs and from the user's own taps. It then
 * drives the long-press menu, the forward and collection screens, the album and file rows, and a
 * share intent. Each test checks the server's store, mData and the DbDao rows. menu works only on
 * position 0, the newest row, and chatShowing waits until mData lists its texts newest first, so a
 * menu call right after chatShowing acts on its last text. Screens started for a result are opened
 * through next, and their results are handed back with receiveResult.
 */
package org.ixtetia.livePlay.module.chat

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import app.util.Prefs
import org.ixtetia.livePlay.FriendAndGroupScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.PhotoData
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.msgType.MsgFile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The long-press menu of a message forwards it and collects it; a collection is sent
 * into a chat. A video picked in the album is uploaded and sent; a received file opens; an
 * image shared in from another app is uploaded and sent as an image. History cleared on the
 * chat's details empties the chat and its row on the chat tab.
 */
class MessageMenuTest : FriendAndGroupScreens() {
    /** Long-presses the newest row's bubble and taps the menu entry `id`. */
    private fun menu(chat: BaseChatActivity, id: Int) {
        // Position 0 is the newest message, since the list shows newest first.
        val row = chat.findViewById<RecyclerView>(ViewIds.rvMessages).findViewHolderForAdapterPosition(0)!!.itemView
        row.findViewById<View>(R.id.tvContent).performLongClick()
        // The long press shows the menu as a dialog, so the entry is looked up in the latest
        // dialog.
        val entry = ShadowDialog.getLatestDialog().findViewById<View>(id)
        // performClick would still run on a hidden view, so the entry's visibility is asserted
        // first.
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
    }

    /** The row below the list's head that shows [name], once it is laid out. */
    private fun row(list: RecyclerView, name: String) = (1 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
        .firstOrNull { it.findViewById<TextView>(R.id.tvName).text == name }

    /** Taps the row of [screen]'s list that shows [name], once it shows, and confirms the forward. */
    private fun forwardTo(screen: Activity, name: String) {
        // A lambda, so each call searches the list afresh while it fills in asynchronously.
        val target = { row(screen.findViewById(ViewIds.recyclerView), name) }
        waitFor { target() != null }
        target()!!.performClick()
        // Picking a target asks for confirmation in a dialog, which is accepted here.
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tvSure).performClick()
    }

    /** The chat with the friend, open, once the friend's [texts] show in it. */
    private fun chatShowing(vararg texts: String): P2PActivity {
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        texts.forEach { sendAs(friend, me.uid, "1", it) }
        // For example, chatShowing("first", "second") waits until mData reads ["second", "first"].
        waitFor { chat.mData.map { it.content } == texts.reversed() }
        return chat
    }

    @Test
    fun aMessageIsForwardedFromItsMenuToTheGroup() {
        // The group gets a message first, so there is a "team" row to forward to.
        sendAs(friend, group.gid, "2", "welcome")
        val chat = chatShowing("pass it on")
        menu(chat, R.id.tvForward)
        forwardTo(next(chat), "team")
        // Forwarding is asynchronous, so the test waits until the store's last message targets the
        // group.
        waitFor { server.store.messages.last().getString("to") == group.gid }
        val sent = server.store.messages.last()
        assertEquals(listOf(me.uid, "group", "pass it on"), listOf(sent.getString("from"), sent.getString("type"), sent.getString("content")))

        // to a friend with no chat yet, through 创建新的聊天
        val other = server.store.addUser("other").also { server.store.makeFriends(me.uid, it.uid) }
        menu(chat, R.id.tvForward)
        val again = next(chat)
        val entry = again.findViewById<View>(ViewIds.rlMultiSelect)
        val at = IntArray(2).also { entry.getLocationInWindow(it) } // a finger on the row, where nothing else takes the tap
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and then up at the entry's centre, in window coordinates, dispatched through
            // the decor view so the touch travels the normal path to whatever sits there.
            again.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + entry.width / 2f, at[1] + entry.height / 2f, 0))
        // Runs the posted click, which starts the next screen.
        shadowOf(Looper.getMainLooper()).idle()
        // The screen the entry started lists friends, including "other".
        forwardTo(next(again), "other")
        waitFor { server.store.messages.last().getString("to") == other.uid }
        assertEquals(listOf(other.uid, "pass it on"), listOf(server.store.messages.last().getString("to"), server.store.messages.last().getString("content")))
    }

    @Test
    fun aMessageRevokedFromItsMenuBecomesANoticeAndShowsReadBefore() {
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        chat.findViewById<EditText>(ViewIds.etContent).setText("oops")
        chat.findViewById<View>(ViewIds.tvSend).performClick()
        waitFor { chat.mData.firstOrNull()?.msgStatus == 0 }
        // A lambda, so each check reads the newest row's read-status text as it is at that moment.
        val status = { chat.findViewById<RecyclerView>(ViewIds.rvMessages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvReadStatus).text }
        assertEquals("未读", status())
        // The friend marks the message read by its mid, which should flip the row's status.
        post(friend, "read_msg", "uid" to me.uid, "mid" to chat.mData[0].mid)
        waitFor { status() == "已读" }
        assertEquals("已读", status())

        menu(chat, R.id.tvWithdraw)
        waitFor { chat.mData[0].content_type == "notice" }
        assertEquals("notice", server.store.messages.last().getString("content_type"))
        assertEquals("此消息已撤回", chat.mData[0].content)
        // The stored copy becomes a notice too, not only the row. The local key is "friend" plus
        // the friend's uid.
        assertEquals("notice", DbDao.init(app)!!.queryMessages("friend" + friend.uid)[0].content_type)
    }

    @Test
    fun aMessageTheFriendRevokesBecomesANoticeInTheOpenChat() {
        val chat = chatShowing("wrong chat")
        // The friend revokes the message by its mid, addressed to the user with "1".
        post(friend, "revoke", "to" to me.uid, "type" to "1", "mid" to chat.mData[0].mid)
        waitFor { chat.mData[0].content_type == "notice" }
        assertEquals("此消息已撤回", chat.mData[0].content)
        assertEquals("notice", DbDao.init(app)!!.queryMessages("friend" + friend.uid)[0].content_type)
    }

    @Test
    fun multiSelectFromTheMenuDeletesTheCheckedRows() {
        val chat = chatShowing("first", "second")
        // Multi-select starts from the long-pressed newest row, "second", and shows the bottom bar
        // with the delete button.
        menu(chat, R.id.tvGroupSelected)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.llBottomBar).visibility)
        chat.findViewById<View>(R.id.tvDelete).performClick()
        // mData was ["second", "first"]. Only "second" goes, both from the list and from the
        // database.
        assertEquals(listOf("first"), chat.mData.map { it.content })
        assertEquals(listOf("first"), DbDao.init(app)!!.queryMessages("friend" + friend.uid).map { it.content })
    }

    @Test
    fun clearingTheHistoryOnTheDetailsScreenEmptiesTheOpenChatAndItsRow() {
        // MainActivity and its chat tab are opened first, so the tab's row can be watched while
        // the chat changes.
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_05).performClick()
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        sendAs(friend, me.uid, "1", server.baseUrl + "m/clip.mp4", "video")
        waitFor { chat.mData.size == 1 }
        val chats = main.pages[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun shown() = bind(chats, 0).findViewById<TextView>(R.id.tvContent).text.toString()
        // The video message gives the chat tab's row its summary text.
        waitFor { chats.adapter!!.itemCount == 1 && shown() == "[视频]" }
        chat.findViewById<View>(R.id.tvDetails).performClick()
        next(chat).findViewById<View>(ViewIds.vmClearHistory).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tvConfirm).performClick()
        // The open chat is emptied at once, without any wait.
        assertEquals(0, chat.mData.size)
        waitFor { shown() == "" } // the chat tab's row keeps no word of the cleared message
    }

    @Test
    fun aCollectedMessageIsSentIntoAnotherChat() {
        val chat = chatShowing("keep this")
        menu(chat, R.id.tvCollection)

        val team = open(TeamChatActivity::class.java, "gid" to group.gid)
        team.findViewById<View>(ViewIds.itemCollection).performClick()
        // Peeked rather than taken, so the request's intent is still available when the result is
        // handed back.
        val started = shadowOf(team).peekNextStartedActivityForResult()
        val collections = next(team)
        val list = collections.findViewById<RecyclerView>(ViewIds.recyclerView)
        // Position 1 is scrolled into view and laid out before it is tapped.
        list.scrollToPosition(1)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tv_confirm).performClick()
        // Returns the collections screen's result to the group chat, which then sends the picked
        // message.
        shadowOf(team).receiveResult(started.intent, shadowOf(collections).resultCode, shadowOf(collections).resultIntent)
        // msgStatus 0 marks the server's answer for the sent collection.
        waitFor { team.mData[0].msgStatus == 0 }
        assertEquals(listOf(group.gid, "keep this"), listOf(server.store.messages.last().getString("to"), server.store.messages.last().getString("content")))
    }

    @Test
    fun aVideoFromTheAlbumIsUploadedAndSentAndAReceivedFileOpens() {
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        chat.findViewById<View>(ViewIds.itemAlbum).performClick()
        val started = shadowOf(chat).peekNextStartedActivityForResult()
        next(chat)
        // A 2048-byte file in the cache is the clip the album hands back.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val picked = arrayListOf(PhotoData().apply { path = clip.absolutePath; type = "video/mp4" })
        // The album's result is RESULT_OK with a list of PhotoData under "data".
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data", picked))
        waitFor { chat.mData[0].msgStatus == 0 }
        val sent = server.store.messages.last()
        assertEquals(listOf("video", chat.mData[0].content), listOf(sent.getString("content_type"), sent.getString("content")))
        // The store's key is the content URL with the base URL, less its trailing slash, cut off.
        // It therefore begins with "/", like "/m/plan.pdf", and the object held there is the 2048
        // uploaded bytes.
        assertEquals(2048, server.store.objects[sent.getString("content").substringAfter(server.baseUrl.removeSuffix("/"))]!!.second.size)

        server.store.objects["/m/plan.pdf"] = "application/pdf" to "%PDF-1.4".toByteArray()
        // The last argument is the file message's extra data: its name, size and type as JSON.
        sendAs(friend, me.uid, "1", server.baseUrl + "m/plan.pdf", "file", "{\"fileName\":\"plan.pdf\",\"fileSize\":\"2KB\",\"fileType\":\"pdf\"}")
        val rows = chat.findViewById<RecyclerView>(ViewIds.rvMessages)
        waitFor { chat.mData[0].content_type == "file" && rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.message_item_content).getChildAt(0)
        assertEquals("plan.pdf", (row as MsgFile).findViewById<TextView>(R.id.tvFileName).text)
        // with the storage granted, a tap downloads it, the next opens it; 用其他应用打开 offers it to other apps
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Besides the storage permission, the all-files access app-op is allowed for this app.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        row.performClick()
        // The first tap downloads the file into HiQiu/downFile on external storage.
        waitFor { File(Environment.getExternalStorageDirectory(), "HiQiu/downFile/plan.pdf").exists() }
        // With the file present, a second tap opens the file browser screen.
        row.performClick()
        val browser = next(chat)
        browser.findViewById<View>(ViewIds.tv_open).performClick()
        // The started intent wraps the offer; the view intent itself is its EXTRA_INTENT.
        val offered = shadowOf(browser).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The file is offered through the app's FileProvider as a content URI, with its PDF type.
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "content://org.ixtetia.livePlay.fileprovider/external/HiQiu/downFile/plan.pdf"),
            listOf(offered.action, offered.type, offered.data.toString()))
    }

    @Test
    fun anImageSharedInIsUploadedAndSentAsAnImage() {
        sendAs(friend, me.uid, "1", "hi")
        // The received "hi" gives the local database a recent chat, so the share has a chat with
        // the friend to list.
        waitFor { DbDao.init(app)!!.recentChats.isNotEmpty() }
        Prefs.putBoolean(app, "privacy_status", true)
        val png = File(app.cacheDir, "photo.png").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        // A share aimed at SplashActivity, carrying the PNG's file URI as its stream.
        val share = Intent(Intent.ACTION_SEND).setClassName(app, "org.ixtetia.livePlay.module.SplashActivity").setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png))
        open(share)
        // The splash starts a screen, and that screen's next screen lists the chats to forward to.
        forwardTo(next(open(started())), "friend")
        // The friend's "hi" was the last message until now, so the test waits for one from the
        // user.
        waitFor { server.store.messages.last().getString("from") == me.uid }
        val sent = server.store.messages.last()
        assertEquals(listOf(friend.uid, "img"), listOf(sent.getString("to"), sent.getString("content_type")))
        // The uploaded object holds the 1024 bytes of the shared file.
        assertEquals(1024, server.store.objects[sent.getString("content").substringAfter(server.baseUrl.removeSuffix("/"))]!!.second.size)
    }
}
