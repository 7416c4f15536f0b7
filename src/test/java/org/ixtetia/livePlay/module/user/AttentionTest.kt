/*
 * Tests AttentionActivity, opened from the Me tab, listing two followed anchors in the order of
 * the follows set. Toggling a reminder, pinning with the long-press dialog's tvTop and unfollowing
 * with tvIgnore each change the server store. The rows are re-bound through bind after each step,
 * so the checks read fresh views.
 */
package org.ixtetia.livePlay.module.user

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.live.adapter.BaseListAdapter
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** 我 → 关注 lists the anchors the user follows; reminders, pins and unfollowing reach the server. */
class AttentionTest : AppScreens() {
    @Test
    fun theFollowedAnchorsAreListedRemindedPinnedAndUnfollowed() {
        val me = server.store.addUser("me", "13800000001", "secret")
        Prefs.putString(app, "token", me.token)
        // The first two anchors, those with role 1, in the server store's order.
        val (first, second) = server.store.users.values.filter { it.role == 1 }.take(2)
        // linkedSetOf keeps insertion order, which the list is expected to follow.
        server.store.follows[me.uid] = linkedSetOf(first.uid, second.uid)
        val screen = fromMe(R.id.guv_attention, AttentionActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        fun row(position: Int) = bind(list, position)
        fun names() = (0 until 2).map { row(it).findViewById<TextView>(R.id.tvUserName).text.toString() }
        // Waits for the second row's name as well as the count, because names bind after the rows
        // exist.
        waitFor { list.adapter!!.itemCount >= 2 && row(1).findViewById<TextView>(R.id.tvUserName).text.isNotEmpty() }
        assertEquals(listOf(first.nickname, second.nickname), names())

        row(1).findViewById<View>(R.id.ivLivingState).performClick()
        // The reminder is for the second anchor only, and the icon turns selected.
        waitFor { server.store.reminders[me.uid] == setOf(second.uid) && row(1).findViewById<View>(R.id.ivLivingState).isSelected }
        assertEquals("关闭开播提醒", row(1).findViewById<TextView>(R.id.tvLivingState).text.toString())

        row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvTop).performClick()
        waitFor { names()[0] == second.nickname }
        // Pinning moves the second anchor to the top, so row 1 is now the first anchor.
        assertEquals(listOf(second.uid), server.store.pinnedAnchors[me.uid])
        assertEquals(listOf(second.nickname, first.nickname), names())

        // Row 1 now holds the first anchor, so it is the first anchor who is unfollowed.
        row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvIgnore).performClick()
        // dataList counts followed anchors only; the adapter's item count also includes a footer.
        waitFor { server.store.follows[me.uid] == setOf(second.uid) && (list.adapter as BaseListAdapter<*, *>).dataList.size == 1 }
        assertEquals(setOf(second.uid), server.store.follows[me.uid])
        // one row is left, above the list's footer
        assertEquals(1, (list.adapter as BaseListAdapter<*, *>).dataList.size)
        assertEquals(second.nickname, row(0).findViewById<TextView>(R.id.tvUserName).text.toString())
    }
}
