/*
 * Drives the private chat, group chat, history search and friend-request screens the way a user
 * would. Each test checks both what the server's store recorded and what the screen's mData and
 * list show. Messages from others are put in with sendAs and post. Because they arrive
 * asynchronously, the test polls the UI with waitFor rather than asserting at once. mData lists
 * messages newest first, so index 0 is the latest row throughout these tests.
 */
package org.ixtetia.livePlay.module.chat

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.view.inputmethod.EditorInfo
import org.ixtetia.livePlay.R
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.live.adapter.BaseListAdapter
import app.res.attrs.ViewIds
import org.ixtetia.livePlay.FriendAndGroupScreens
import org.ixtetia.livePlay.module.contact.NewNotifyActivity
import org.ixtetia.livePlay.module.other.MediaShowPicActivity
import org.ixtetia.livePlay.widget.MediaGsyPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A logged-in user chats with a friend and in a group, against the stand-in server. */
class ChatTest : FriendAndGroupScreens() {
    /** Types a text and taps send; the server's answer gives the row its mid. */
    private fun send(screen: BaseChatActivity, text: String) {
        screen.findViewById<EditText>(ViewIds.etContent).setText(text)
        screen.findViewById<View>(ViewIds.tvSend).performClick()
        // mData lists newest first, so its first entry is the message just typed.
        waitFor { screen.mData.firstOrNull()?.msgStatus == 0 }
    }

    /**
     * Counts the adapter's items rather than mData, so waitFor polls for rows that are actually
     * bound.
     */
    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(ViewIds.rvMessages).adapter!!.itemCount

    @Test
    fun privateChatSendsToTheFriendAndShowsTheReply() {
        val screen = open(P2PActivity::class.java, "uid" to friend.uid)
        send(screen, "hello friend")
        val sent = server.store.messages.last()
        assertEquals(listOf(me.uid, friend.uid, "hello friend"), listOf(sent.getString("from"), sent.getString("to"), sent.getString("content")))
        assertEquals(sent.getString("mid"), screen.mData[0].mid)

        sendAs(friend, me.uid, "1", "hi back")
        // Two rows: the user's sent text and the friend's reply.
        waitFor { rows(screen) == 2 }
        assertEquals("hi back", screen.mData[0].content)
        assertEquals(0, screen.mData[0].orientation)

        // a picture and a video the friend sends open their viewers when tapped
        server.store.objects["/m/img"] = "image/png" to ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, 1), "png", it) }.toByteArray()
        // The last argument, the picture's URL, goes with both messages as their extra data. The
        // "1" is the same value the reply above was sent with.
        for (type in listOf("img", "video")) sendAs(friend, me.uid, "1", server.baseUrl + "m/" + type, type, server.baseUrl + "m/img")
        val list = screen.findViewById<RecyclerView>(ViewIds.rvMessages)
        // Four rows, newest first: the video at position 0, the picture at 1, then the reply and
        // the sent text. The picture's holder must also be laid out before it can be tapped.
        waitFor { rows(screen) == 4 && list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(ViewIds.photoThumb).performClick()
        val picture = next(screen) as ShowPicActivity
        val photo = picture.findViewById<ImageView>(ViewIds.photoView)
        waitFor { photo.drawable != null }
        assertEquals(View.VISIBLE, photo.visibility)
        assertTrue(photo.drawable != null)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.videoThumb).performClick()
        val video = next(screen) as MediaShowPicActivity
        val pages = video.findViewById<ViewPager>(ViewIds.viewPager)
        assertEquals(listOf(2, 1), listOf(pages.adapter!!.count, pages.currentItem)) // the chat's picture and video, on the video
        // the video's player shows its start button over the cover; a tap plays the video
        val start = withText(video.window.decorView, "播放").single { it.isShown }
        start.performClick()
        val player = start.parent as MediaGsyPlayer
        // Playback starts asynchronously, so the test waits for the playing state instead of
        // checking it once.
        waitFor { player.isInPlayingState }
    }

    @Test
    fun groupChatSendsToTheMembersAndShowsTheirMessages() {
        val screen = open(TeamChatActivity::class.java, "gid" to group.gid)
        send(screen, "hello team")
        val sent = server.store.messages.last()
        // The four fields are compared as one list, so a failure shows them all together.
        assertEquals(listOf(me.uid, group.gid, "group", "hello team"), listOf(sent.getString("from"), sent.getString("to"), sent.getString("type"), sent.getString("content")))

        sendAs(friend, group.gid, "2", "welcome")
        waitFor { rows(screen) == 2 }
        assertEquals("welcome", screen.mData[0].content)
        assertTrue(TeamChatActivity.getTeamId() == group.gid)
    }

    @Test
    fun chatHistorySearchFromTheChatsDetailsFindsTheMessage() {
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        send(chat, "meet at noon")
        send(chat, "bye")
        chat.findViewById<View>(R.id.tvDetails).performClick()
        val details = next(chat)
        details.findViewById<View>(ViewIds.vmSearchHistory).performClick()
        val search = next(details)
        search.findViewById<EditText>(ViewIds.etContent).setText("noon")
        search.findViewById<EditText>(ViewIds.etContent).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(ViewIds.rvList)
        // Only "meet at noon" holds the keyword, so there is one hit; "bye" is there to be left
        // out.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aFriendRequestReceivedIsAcceptedFromTheRequestsListAndOpensTheChat() {
        val stranger = server.store.addUser("stranger")
        // The stranger applies through the server's apply_friend endpoint with a message, so the
        // request appears in the user's requests list.
        post(stranger, "apply_friend/" + me.uid, "msg" to "add me")
        val requests = open(NewNotifyActivity::class.java, "type" to "0")
        val list = requests.findViewById<RecyclerView>(ViewIds.recyclerView)
        // the row of the request, once the list has its data (before, position 0 is the load-more footer)
        waitFor { (list.adapter as BaseListAdapter<*, *>).dataList.isNotEmpty() && list.findViewHolderForAdapterPosition(0)?.itemView?.tag == 0 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val profile = next(requests)
        profile.findViewById<View>(ViewIds.primaryButton).performClick()
        // Accepting is asynchronous. The test waits until the server holds the friendship on the
        // user's side and the profile has started its next screen, which is then checked to be the
        // private chat.
        waitFor { server.store.friends[me.uid]?.contains(stranger.uid) == true && shadowOf(profile).peekNextStartedActivity() != null }
        // The friendship is stored in both directions, not only on the user's side.
        assertTrue(server.store.friends[stranger.uid]!!.contains(me.uid))
        assertEquals(P2PActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
