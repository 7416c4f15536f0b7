package org.ixtetia.livePlay.module.chat

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import backend.Store
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.ixtetia.livePlay.LoggedInScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.chat.group.CreateGroupChatActivity
import org.ixtetia.livePlay.module.chat.group.GroupDetailsActivity
import org.ixtetia.livePlay.module.chat.group.GroupManagerActivity
import org.ixtetia.livePlay.server.SocketThread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A group made from the friend list, chatting in it, and who may manage it, against the stand-in server. */
class GroupTest : LoggedInScreens() {
    /**
     * Filled by each `Peer`'s `init`, so every socket opened in a test is cancelled after it.
     */
    private val peers = ArrayList<Peer>()
    /** Its screens' delayed work (the member picker's request among it) runs while a test waits. */
    override val step: Duration = Duration.ofMillis(25)

    /** A friend's app: its socket hears its own channel and, once added to a group, the group's. */
    private inner class Peer(val user: Store.User) : WebSocketListener() {
        // Written on OkHttp's reader thread in `onMessage` while the test thread reads it through
        // `said`, hence a copy-on-write list.
        val frames = CopyOnWriteArrayList<JSONObject>()
        // Properties initialise in declaration order, so this socket exists before `init` calls
        // `subscribe` on it.
        val socket: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(server.hostConfig().getString("android_ws")).build(), this)

        init {
            peers.add(this)
            subscribe("presence-" + user.uid)
        }

        // Sends the subscribe frame for `channel`, with the user's token as its auth.
        fun subscribe(channel: String) = socket.send(JSONObject().fluentPut("event", "pusher:subscribe")
            .fluentPut("data", JSONObject().fluentPut("channel", channel).fluentPut("auth", user.token)).toJSONString())

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JSON.parseObject(text)
            frames.add(frame)
            // The frame's `data` is itself a JSON string, so it is parsed a second time to get the
            // gid. Joining `group-<gid>` here is what lets the peer hear messages sent to a group
            // it was just added to.
            if (frame.getString("event") == "addGroup") subscribe("group-" + JSON.parseObject(frame.getString("data")).getString("gid"))
        }

        // True once any `msg` frame so far carries exactly `text` as its content. Each frame's
        // nested `data` string is parsed again on every call.
        fun said(text: String) = frames.any { it.getString("event") == "msg" && JSON.parseObject(it.getString("data")).getString("content") == text }
    }

    @Before
    fun setUp() {
        // Must be set before `connect()` so the socket thread has a context to work with.
        SocketThread.getInstance().context = app
        connect()
    }

    @After
    fun closeThePeers() {
        // `cancel` drops each connection at once rather than waiting for a close handshake.
        peers.forEach { it.socket.cancel() }
    }

    /**
     * Creates the user and makes them a friend of the logged-in user, so they appear in the
     * contact list.
     */
    private fun friend(name: String) = server.store.addUser(name).also { server.store.makeFriends(me.uid, it.uid) }

    private fun tap(list: RecyclerView, position: Int) {
        // A RecyclerView only has holders for laid-out rows, so the row is scrolled in first and
        // clicked only once its holder exists.
        list.scrollToPosition(position)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aGroupMadeFromTheFriendListReachesBothFriendsAndShowsTheirReply() {
        val ann = Peer(friend("ann"))
        val bob = Peer(friend("bob"))
        // Both must be online before the group is made, or its `addGroup` push would miss them and
        // they would never join the group channel.
        waitFor { server.hub.isOnline(ann.user.uid) && server.hub.isOnline(bob.user.uid) }
        val create = open(CreateGroupChatActivity::class.java)
        val contacts = create.findViewById<RecyclerView>(R.id.contactList)
        waitFor { contacts.adapter!!.itemCount == 2 }
        tap(contacts, 0)
        tap(contacts, 1)
        create.findViewById<View>(R.id.confirm).performClick()
        // Starting the next screen marks the creation as done. `single()` then fails unless
        // exactly one group exists.
        waitFor { shadowOf(create).peekNextStartedActivity() != null }
        val group = server.store.groups.values.single()
        assertEquals(setOf(me.uid, ann.user.uid, bob.user.uid), group.members)

        val chat = next(create) as TeamChatActivity
        // "@" opens the member picker; the member picked follows it in the input
        chat.findViewById<EditText>(ViewIds.etContent).text.insert(0, "@")
        var pick: ShadowActivity.IntentForResult? = null
        // Drains the activities started for a result until it finds the one with request code 7,
        // polling until it appears. Any other requests drained on the way are dropped.
        waitFor { generateSequence { shadowOf(chat).nextStartedActivityForResult }.firstOrNull { it.requestCode == 7 }?.also { pick = it } != null }
        val at = open(GroupAtActivity::class.java, pick!!.intent)
        val members = at.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { members.adapter!!.itemCount == 3 }
        tap(members, 1) // below the head row (所有人): the members by letter, ann first
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed back to the chat by hand.
        shadowOf(chat).receiveResult(pick!!.intent, shadowOf(at).resultCode, shadowOf(at).resultIntent)
        assertEquals("@ann ", chat.findViewById<EditText>(ViewIds.etContent).text.toString())
        chat.findViewById<EditText>(ViewIds.etContent).setText("hello both")
        chat.findViewById<View>(ViewIds.tvSend).performClick()
        // The peers hear the message only on the group channel they joined on `addGroup`.
        waitFor { ann.said("hello both") && bob.said("hello both") }
        assertTrue(ann.said("hello both") && bob.said("hello both"))

        sendAs(bob.user, group.gid, "2", "hi from bob")
        waitFor { chat.mData.any { it.content == "hi from bob" } }
        // The reply must show up in the chat list attributed to bob's uid.
        assertEquals(bob.user.uid, chat.mData.first { it.content == "hi from bob" }.from)

        // 转让群主 asks by the member's name, then hands the group over
        val manage = open(GroupManagerActivity::class.java, "gid" to group.gid)
        manage.findViewById<View>(R.id.view_transfer_group).performClick()
        val transfer = next(manage)
        val members2 = transfer.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the third holder is bound, so that all three rows can be searched by name
        // below.
        waitFor { members2.adapter!!.itemCount == 3 && members2.findViewHolderForAdapterPosition(2) != null }
        (0 until 3).map { members2.findViewHolderForAdapterPosition(it)!!.itemView }.first { it.findViewById<TextView>(R.id.tvName).text == "ann" }.performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("确定将群主转让给“ann”吗？", prompt.findViewById<TextView>(R.id.tvTitle).text.toString())
        prompt.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming must change the owner in the server's store, not just on screen.
        waitFor { group.owner == ann.user.uid }
        assertEquals(ann.user.uid, group.owner)
    }

    @Test
    fun theMuteListOffersItsRetryWhenTheServerCannotBeReached() {
        val group = server.store.addGroup("team", me.uid, listOf(friend("ann").uid))
        // The screen is opened while the server is still up; only the mute list's own request runs
        // after the shutdown.
        val manage = open(GroupManagerActivity::class.java, "gid" to group.gid)
        server.shutdown()
        manage.findViewById<View>(R.id.view_forbidden_user).performClick()
        val muted = next(manage)
        waitFor { toast() == "请求错误" }
        // A failed request must leave the retry view visible.
        assertTrue(muted.findViewById<View>(R.id.tvRetry).isShown)
    }

    @Test
    fun anAdminRemovesOnlyOrdinaryMembersAndLeavesWhereTheOwnerWouldDissolve() {
        val owner = friend("owner")
        val other = server.store.addUser("other")
        val admin = server.store.addUser("admin")
        // Only the owner is my friend; `admin` is marked admin, and the logged-in user is not yet
        // a member.
        val group = server.store.addGroup("team", owner.uid, listOf(admin.uid, other.uid)).also { it.admins.add(admin.uid) }
        // added by the owner while the app runs: the app hears it and takes the group's channel
        post(owner, "add_member_group", "gid" to group.gid, "members" to "[\"" + me.uid + "\"]")
        // `publish` returns how many sockets hear the channel. No peers exist here, so a count
        // above zero means the app has joined `group-<gid>` after being added.
        waitFor { server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0 }
        assertTrue(server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0)
        post(owner, "set_super", "gid" to group.gid, "uid" to me.uid)

        val details = open(GroupDetailsActivity::class.java, "gid" to group.gid)
        val leave = details.findViewById<TextView>(R.id.tvDeleteOrLeave)
        // Four members: owner, admin, other and the logged-in user.
        waitFor { details.findViewById<TextView>(R.id.tvMemberCount).text == "详细资料(4)" }
        // Not being the owner, the user is offered leaving rather than dissolving.
        assertEquals("退出群", leave.text)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.vmManager).visibility)
        // the tiles: the four members, then add and remove
        tap(details.findViewById(R.id.recyclerMembers), 5)
        // Tiles 0 to 3 are the members, 4 is add and 5 is remove, so this is the remove screen.
        val remove = next(details)
        val offered = remove.findViewById<RecyclerView>(R.id.rvContactMembers)
        waitFor { offered.adapter!!.itemCount > 0 }
        // Only `other` is offered; neither the owner nor the fellow admin can be removed.
        assertEquals(1, offered.adapter!!.itemCount)
        tap(offered, 0)
        remove.findViewById<View>(R.id.tvSure).performClick()
        waitFor { other.uid !in group.members }
        assertEquals(setOf(owner.uid, admin.uid, me.uid), group.members)

        leave.performClick()
        // Runs pending main-thread work so the confirm dialog is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tvConfirm).performClick()
        // Leaving must both drop the user from the store's group and close the details screen.
        waitFor { me.uid !in group.members && details.isFinishing }
        assertFalse(me.uid in group.members)
        assertTrue(details.isFinishing)
    }
}
