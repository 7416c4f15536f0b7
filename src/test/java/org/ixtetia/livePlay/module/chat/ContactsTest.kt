/*
 * Checks MainActivity's chat tab (pages[0], reached by tab_05) and contacts tab (pages[1], reached
 * by tab_03) against data seeded straight into server.store. It also covers the group list, group
 * search, user details and QR scan screens. Rows are read through bind, which binds a position the
 * way the list does, and waitFor polls until asynchronous loads land. Server pushes reach the app
 * over SocketThread's connection, which main() resets before every MainActivity it opens. The scan
 * test builds a camera frame by hand and feeds it to the preview callback.
 */
package org.ixtetia.livePlay.module.chat

import android.Manifest
import android.view.SurfaceView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.camera.CameraManager
import app.res.attrs.ViewIds
import app.ui.callback.StickyHeaderDecoration
import app.ui.dialog.MoreMenuDialog
import com.alibaba.fastjson.JSONObject
import com.galnera.mylibrary.widget.StatefulLayout
import com.galnera.mylibrary.widget.TransLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.ixtetia.livePlay.LoggedInScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.chat.group.CreateGroupChatActivity
import org.ixtetia.livePlay.module.chat.newFriends.NewFriendsActivity
import org.ixtetia.livePlay.module.contact.GroupListsActivity
import org.ixtetia.livePlay.module.contact.SearchGroupActivity
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import org.ixtetia.livePlay.module.other.ScanActivity
import org.ixtetia.livePlay.module.other.ScanGroupDetailsActivity
import org.ixtetia.livePlay.module.user.EditNameActivity
import org.ixtetia.livePlay.server.SocketThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import javax.imageio.ImageIO

/** The chat tab and the contacts tab of MainActivity, for a logged-in user. */
class ContactsTest : LoggedInScreens() {
    private fun main(): MainActivity {
        // SocketThread is reached through getInstance, so its connection is shared beyond one
        // screen. It is reset before every MainActivity these tests open.
        SocketThread.getInstance().resetConnection()
        return open(MainActivity::class.java)
    }

    private fun tab(main: MainActivity, id: Int) = main.findViewById<View>(id).performClick()

    @Test
    fun aGroupsMessageMakesARowInTheChatTab() {
        val friend = server.store.addUser("friend")
        server.store.makeFriends(me.uid, friend.uid)
        val group = server.store.addGroup("team", friend.uid, listOf(me.uid))
        val main = main()
        tab(main, R.id.tab_05)
        // Publishes a pong on the group's channel until publish reports a nonzero count, that is,
        // until something listens there. This way the message sent next is not lost before the app
        // has subscribed.
        waitFor { server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0 }
        sendAs(friend, group.gid, "2", "hi team")
        val list = main.pages[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        // bind gives the row as the list would bind position 0, so its name and content texts can
        // be read.
        val row = bind(list, 0)
        assertEquals(listOf("team", "hi team"), listOf(R.id.tvName, R.id.tvContent).map { row.findViewById<TextView>(it).text.toString() })
        // the friend's picture and file make one row counting 2 that reads [文件]; the group's picture reads [图片]
        for ((to, kind, content) in listOf(Triple(me.uid, "img", server.baseUrl + "a.png"), Triple(me.uid, "file", "/sdcard/report.pdf"), Triple(group.gid, "img", server.baseUrl + "b.png")))
            // Messages to the user go with "1" and messages to the group go with "2", matching the
            // two sendAs calls above.
            sendAs(friend, to, if (to == me.uid) "1" else "2", content, kind)
        // Maps each laid-out row's name to the texts of its content and count.
        val shown = { (0 until list.childCount).map { list.getChildAt(it) }.associate { row -> listOf(R.id.tvName, R.id.tvContent, R.id.tvCount).map { row.findViewById<TextView>(it).text.toString() }.let { it[0] to it.drop(1) } } }
        waitFor { shown()["friend"]?.get(0) == "[文件]" && shown()["team"]?.get(0) == "[图片]" }
        // Each row counts 2. The friend's row holds the picture and the file, and the group's row
        // holds "hi team" and its picture.
        assertEquals(mapOf("friend" to listOf("[文件]", "2"), "team" to listOf("[图片]", "2")), shown())
        // The tab badge sums both rows: 2 + 2 = 4, and exactly one view under the tab shows it.
        assertEquals(1, withText(main.findViewById(R.id.tab_05), "4").size)
    }

    /** The chat tab's "+": its menu's three entries open the create-group, add-friend and scan screens. */
    @Test
    fun theChatTabsPlusOpensCreateGroupAddFriendAndScan() {
        val main = main()
        tab(main, R.id.tab_05)
        // The menu is reopened for each entry because picking one dismisses it. Each pass yields
        // the class of the screen started, in the entries' order.
        val opened = listOf(ViewIds.ll_one, ViewIds.ll_two, ViewIds.ll_three).map { entry ->
            main.pages[0].requireView().findViewById<View>(R.id.ivAdd).performClick()
            val menu = ShadowDialog.getLatestDialog()
            assertTrue(menu is MoreMenuDialog && menu.isShowing)
            menu.findViewById<View>(entry).performClick()
            assertFalse(menu.isShowing)
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(CreateGroupChatActivity::class.java.name, NewFriendsActivity::class.java.name, ScanActivity::class.java.name), opened)
    }

    private fun contacts(main: MainActivity): List<Pair<String, String?>> {
        tab(main, R.id.tab_03)
        val list = main.pages[1].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list's first item decoration gives each adapter position its sticky header letter.
        val letters = list.getItemDecorationAt(0) as StickyHeaderDecoration
        val adapter = list.adapter!!
        // position 0 is the head view, the last the foot; each friend's row between, bound as the list binds it
        waitFor { adapter.itemCount > 2 }
        // For example, five friends give 7 items, and positions 1 to 5 are read. Each one gives
        // its name paired with its header letter.
        return (1 until adapter.itemCount - 1).map { bind(list, it).findViewById<TextView>(R.id.name).text.toString() to letters.getHeaderTag(it) }
    }

    /** The contacts tab lists friends in the order the server sends them, each under the letter the server gives it. */
    @Test
    fun contactsListInTheServersOrderUnderTheServersLetters() {
        // The names mix Chinese, lower case, a leading digit and upper case, so any order the
        // device imposed on its own would differ from the server's.
        for (name in listOf("张三", "bob", "9号", "Alice", "李四")) server.store.makeFriends(me.uid, server.store.addUser(name).uid)
        // Fetches the friend list straight from the server with the user's token, to compare the
        // nickname and letter pairs with what the tab shows.
        val sent = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "app/v4/get_friend_list").header("Authorization", me.token).build()).execute()
            .use { JSONObject.parseObject(it.body!!.string()).getJSONObject("data").getJSONArray("list") }
        assertEquals(sent.map { (it as JSONObject).getString("nickname") to it.getString("letter") }, contacts(main()))
    }

    /** A remark set on a friend's details is kept by the server, shown there, and lists the friend under it. */
    @Test
    fun aRemarkSetOnTheDetailsShowsThereAndInTheContacts() {
        val friend = server.store.addUser("zed")
        server.store.makeFriends(me.uid, friend.uid)
        server.store.makeFriends(me.uid, server.store.addUser("bob").uid)
        val details = open(UserDetailsActivity::class.java, "uid" to friend.uid)
        // The details load asynchronously; the name only shows once they arrive.
        waitFor { details.findViewById<TextView>(ViewIds.nameText).text == "zed" }
        // the server tells when the friend was last on line: here, when it was made
        assertEquals("刚刚在线", details.findViewById<TextView>(ViewIds.onlineStateText).text.toString())
        details.findViewById<View>(ViewIds.remarkItem).performClick()
        // Robolectric only records the request for a result. The test opens EditNameActivity with
        // that intent itself and later hands its result back with receiveResult.
        val ask = shadowOf(details).nextStartedActivityForResult
        val edit = open(EditNameActivity::class.java, ask.intent)
        edit.findViewById<EditText>(ViewIds.etContent).setText("阿明")
        edit.findViewById<View>(ViewIds.tvConfirm).performClick()
        // Delivers the edit screen's result code and intent to the details, as the system would on
        // return.
        shadowOf(details).receiveResult(ask.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitFor { details.findViewById<TextView>(ViewIds.nameText).text == "阿明" }
        assertEquals("阿明", server.store.remarks[me.uid]!![friend.uid])
        assertEquals("阿明", details.findViewById<TextView>(ViewIds.nameText).text.toString())
        // The remarked friend is listed by the remark under "A", ahead of bob under "B".
        assertEquals(listOf("阿明" to "A", "bob" to "B"), contacts(main()))
    }

    /** 群聊 lists the user's groups with their count, not the offline view; a search for a name none has lists nothing. */
    @Test
    fun groupListsShowTheGroupsAndASearchForAMissingNameNone() {
        val friend = server.store.addUser("friend")
        server.store.makeFriends(me.uid, friend.uid)
        server.store.addGroup("team", friend.uid, listOf(me.uid))
        val lists = open(GroupListsActivity::class.java)
        val list = lists.findViewById<RecyclerView>(R.id.recyclerView)
        // With one group, the list holds two items: the group and its count.
        waitFor { list.adapter!!.itemCount == 2 }
        // The layout is in its content state rather than its offline state.
        assertEquals(StatefulLayout.State.CONTENT, lists.findViewById<TransLayout>(R.id.transLayout).state)
        val search = open(SearchGroupActivity::class.java)
        val rows = search.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        for (keyword in listOf("tea", "不存在")) {
            search.findViewById<EditText>(ViewIds.etContent).setText(keyword)
            search.findViewById<EditText>(ViewIds.etContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            // "tea" matches "team", giving one row. The second keyword matches no group, giving
            // none.
            waitFor { rows.itemCount == (if (keyword == "tea") 1 else 0) }
            if (keyword == "tea") assertEquals("team", bind(search.findViewById(R.id.recyclerView), 0).findViewById<TextView>(R.id.tvName).text.toString())
        }
        // After the loop, the result left on screen is that of the last, unmatched search.
        assertEquals(0, rows.itemCount)
        assertEquals(View.VISIBLE, search.findViewById<View>(ViewIds.tvEmptyHint).visibility)
    }

    /** 扫一扫 reads a group's card, as get_qrcode draws it, from the camera's preview and opens the group's join screen. */
    @Test
    fun scanningAGroupsCardOpensItsJoinScreen() {
        val owner = server.store.addUser("owner")
        val group = server.store.addGroup("team", owner.uid, emptyList())
        // The card is requested as the group's owner would request it; the reply's data carries
        // the image's URL.
        val url = post(owner, "get_qrcode", "type" to "2", "gid" to group.gid).getJSONObject("data").getString("qr_url")
        // Downloads the card image and decodes it, so its pixels can be painted into a camera
        // frame.
        val image = ImageIO.read(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.byteStream())
        // The camera permission is granted before the scan screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scan = open(ScanActivity::class.java)
        val holder = scan.findViewById<SurfaceView>(R.id.surfaceView).holder
        // Robolectric creates no real surface, so the holder's callbacks are told by hand that it
        // was created.
        shadowOf(scan.findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(holder) }
        val camera = CameraManager.getInstance()
        val (width, height) = camera.cameraResolution.let { it.x to it.y }
        // the screen (portrait) shows the card over the framing square; the camera's frame is landscape
        val side = minOf(width, height) / 2
        // A YUV 4:2:0 frame holds width×height bytes of luma followed by half as many bytes of
        // chroma. Filling it with 0xFF makes it white, and only luma bytes are darkened below.
        val frame = ByteArray(width * height * 3 / 2) { 0xFF.toByte() }
        for (x in 0 until width) for (y in 0 until height) {
            // The card is turned a quarter turn and centred: frame x runs down the card's rows,
            // and frame y runs backwards across its columns. With 1920×1080 and a side of 540,
            // frame (690, 809) maps to col 1079−809−270 = 0 and row 690−690 = 0, the card's top
            // left corner.
            val col = height - 1 - y - (height - side) / 2
            val row = x - (width - side) / 2
            // The card is sampled by scaling col and row from side to the image's size. A pixel
            // whose low (blue) byte is below 128 counts as dark and sets that luma byte to 0.
            if (col in 0 until side && row in 0 until side && image.getRGB(col * image.width / side, row * image.height / side) and 0xFF < 128) frame[x + y * width] = 0
        }
        // Hands the painted frame to the preview callback as if the camera had delivered it.
        shadowOf(camera.camera).invokePreviewCallback(frame)
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(ScanGroupDetailsActivity::class.java.name, next.component!!.className)
        // The join screen is started with the scanned group's gid as its extra.
        assertEquals(group.gid, next.getStringExtra("gid"))
    }
}
