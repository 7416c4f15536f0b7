/*
 * Tests one-to-one and group voice calls on VoiceCallActivity. Incoming calls are signalled with
 * post(friend, "push_voice_event", ...), and the media side is followed through server.rtc: join,
 * leave and members of a named channel. The tests cover answering a friend's call and having the
 * friend hang up, a call that arrives in the background, a group call, hanging up before an
 * answer, and calling a non-friend. VoiceCallActivity.agoraServer is static, so each test reads it
 * directly and releaseTheCall clears it after each test.
 */
package org.ixtetia.livePlay.module.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.ActivityTracker
import com.alibaba.fastjson.JSONObject
import org.ixtetia.livePlay.LoggedInScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.server.SocketThread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A one-to-one voice call from the call screen, against the stand-in server. */
class VoiceCallTest : LoggedInScreens() {
    /** The call's clock (its duration) runs on the main looper's. */
    override val step: Duration = Duration.ofMillis(25)

    @After
    fun releaseTheCall() {
        // The call engine lives in a static field and would otherwise outlast the test; the safe
        // call covers tests where no call was made.
        VoiceCallActivity.agoraServer?.release()
    }

    /**
     * Starts the call screen as the caller, with the callee's uid as "id" and "friend" as type.
     */
    private fun call(id: String): VoiceCallActivity =
        screen(VoiceCallActivity::class.java, Intent(app, VoiceCallActivity::class.java).putExtra("id", id).putExtra("type", "friend")).get()

    @Test
    fun aFriendsCallRingsByNameIsAnsweredAndEndsWhenTheFriendHangsUp() {
        val friend = server.store.addUser("小明")
        server.store.makeFriends(me.uid, friend.uid)
        DbDao.init(app)!!.updateFriendInfo(ExtUserBean().apply { uid = friend.uid; nickname = friend.nickname; remark = "" }) // as the friend list keeps it
        connect()
        open(P2PActivity::class.java, "uid" to friend.uid)
        // Drops the activities started so far, so next(VoiceCallActivity) gets the call screen and
        // not P2PActivity.
        shadowOf(app).clearNextStartedActivities()
        // the friend's app signals the call and joins its channel
        post(friend, "push_voice_event", "id" to me.uid, "type" to "1", "event" to "call_voice")
        // The channel name is the two uids sorted as strings and joined by "_": for "7" and "12"
        // it is "12_7".
        val channel = listOf(me.uid, friend.uid).sorted().joinToString("_")
        // The friend is already in the channel before the answer, as an int uid.
        server.rtc.join(channel, friend.uid.toInt())

        val screen = next(VoiceCallActivity::class.java)
        assertEquals("小明", screen.findViewById<TextView>(R.id.tvName).text.toString())
        screen.findViewById<View>(R.id.tvAccept).performClick()
        val status = screen.findViewById<TextView>(R.id.tvStatus)
        // The status switches to an mm:ss clock once the call is answered and connected.
        waitFor { status.text.matches(Regex("\\d\\d:\\d\\d")) }
        assertEquals(setOf(me.uid.toInt(), friend.uid.toInt()), server.rtc.members(channel))

        // The friend leaving the channel ends the call. The screen finishes, and a message
        // beginning "通话时间" is recorded in the friend's chat.
        server.rtc.leave(channel, friend.uid.toInt())
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertTrue(DbDao.init(app)!!.getLatestMsg("friend" + friend.uid)!!.content.startsWith("通话时间"))
        // The local side leaves the channel after the screen has begun finishing, so the channel
        // empties only later.
        waitFor { server.rtc.members(channel).isEmpty() }
        assertEquals(emptySet<Int>(), server.rtc.members(channel))
    }

    @Test
    fun aCallThatCameInTheBackgroundIsOfferedOnReturnWithTheCaller() {
        val friend = server.store.addUser("小明")
        server.store.makeFriends(me.uid, friend.uid)
        connect()
        val chat = screen(P2PActivity::class.java, Intent(app, P2PActivity::class.java).putExtra("uid", friend.uid))
        // Pausing and stopping the only screen puts the app out of the foreground.
        chat.pause().stop()
        // what ActivityTracker does once no screen is in front (its count spans this process's tests)
        ActivityTracker.appInForeground = false
        // Tells the socket thread the app is in the background, so an incoming call is held rather
        // than shown.
        SocketThread.getInstance().onBackground()
        post(friend, "push_voice_event", "id" to me.uid, "type" to "1", "event" to "call_voice")
        // The call is kept as pending data until a screen returns.
        waitFor { SocketThread.getInstance().getPendingCallData() != null }
        shadowOf(app).clearNextStartedActivities()

        // Bringing the chat back starts the call screen for the held call.
        chat.start().resume()
        val offered = shadowOf(app).nextStartedActivity
        assertEquals(VoiceCallActivity::class.java.name, offered.component!!.className)
        assertEquals(friend.uid, offered.getStringExtra("id"))
        // The default of 0 means a 1 here was set by the app.
        assertEquals(1, offered.getIntExtra("callStatus", 0))
    }

    @Test
    fun aGroupCallRingsTheMembersAndConnectsWhenOneAnswers() {
        val friend = server.store.addUser("小明")
        val group = server.store.addGroup("球友群", friend.uid, listOf(me.uid))
        // Connects only once a publish on the group's channel reaches at least one subscriber, so
        // the call event below is heard.
        connect { server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0 }
        open(TeamChatActivity::class.java, "gid" to group.gid)
        shadowOf(app).clearNextStartedActivities()
        post(friend, "push_voice_event", "id" to group.gid, "type" to "2", "event" to "call_voice")
        // A group call's channel is "group-" plus the gid.
        server.rtc.join("group-" + group.gid, friend.uid.toInt())

        val screen = next(VoiceCallActivity::class.java)
        screen.findViewById<View>(R.id.tvAccept).performClick()
        waitFor { VoiceCallActivity.agoraServer?.joined == true }
        // joinedUids holds only the remote friend, not the local user.
        assertEquals(listOf(friend.uid.toInt()), VoiceCallActivity.agoraServer!!.joinedUids)
        assertEquals(setOf(me.uid.toInt(), friend.uid.toInt()), server.rtc.members("group-" + group.gid))
    }

    @Test
    fun hangingUpBeforeAnswerCancelsTheCallAndRecordsIt() {
        val friend = server.store.addUser("friend")
        server.store.makeFriends(me.uid, friend.uid)
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        // The friend never joins, so the call is still unanswered when it is hung up.
        val screen = call(friend.uid)
        assertNotNull(VoiceCallActivity.agoraServer)
        screen.findViewById<View>(R.id.tvHangup).performClick()
        // Hanging up clears the static engine.
        waitFor { VoiceCallActivity.agoraServer == null }
        assertNull(VoiceCallActivity.agoraServer)
        assertTrue(screen.isFinishing)
        // The chat list's entry shows the call as "[语音通话]".
        waitFor { DbDao.init(app)!!.getRecentChatByListId("friend" + friend.uid)?.bean?.content == "[语音通话]" }
        assertEquals("[语音通话]", DbDao.init(app)!!.getRecentChatByListId("friend" + friend.uid)!!.bean.content)
        // the call I made shows its row in the open chat
        assertEquals(DbDao.init(app)!!.getLatestMsg("friend" + friend.uid)!!.mid, chat.mData.firstOrNull()?.mid)
    }

    @Test
    fun callingSomeoneWhoIsNotAFriendEndsTheCall() {
        val stranger = server.store.addUser("stranger")
        // The stranger has no friendship in the server store, so the call ends by itself with a
        // toast.
        val screen = call(stranger.uid)
        waitFor { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertNull(VoiceCallActivity.agoraServer)
        assertEquals("对方不是你的好友", toast())
    }
}
