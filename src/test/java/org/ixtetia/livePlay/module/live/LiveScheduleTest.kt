package org.ixtetia.livePlay.module.live

import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.TextView
import app.live.adapter.LiveScheduleAdapter
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.live.LiveListData
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.server.SocketThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The live tab: the schedule of the matches the stand-in server holds, and reserving one. */
class LiveScheduleTest : AppScreens() {
    @Test
    fun theLiveTabListsTheScheduleAndReservesAComingMatch() {
        // The stored token makes the tab load as this user, so the reservation is booked under
        // me.uid.
        val me = server.store.addUser("me", "13800000001", "secret")
        Prefs.putString(app, "token", me.token)
        // the socket of an earlier test's server is dropped, so this one's pushes reach the tab
        SocketThread.getInstance().resetConnection()
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_02).performClick()
        val page = main.pages[main.currentPage]
        assertTrue(page is LiveFrag)
        // the pager lays out its pages on the next frame
        waitFor { page.requireView().findViewById<ExpandableListView>(R.id.expandableListView) != null }
        val list = page.requireView().findViewById<ExpandableListView>(R.id.expandableListView)
        val adapter = list.expandableListAdapter as LiveScheduleAdapter
        // Groups appear only after the server has answered.
        waitFor { adapter.groupCount > 0 }
        // one group a day, each with that day's matches
        val days = server.store.matches.values.sortedBy { it.getLongValue("start_time_int") }.map { it.getString("date") }.distinct()
        assertEquals(days, (0 until adapter.groupCount).map { (adapter.getGroup(it) as LiveListData.LiveMatchEntity).date })
        val beans = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { adapter.getChild(g, it) as LiveListData.LiveBean } }
        // Every match the server holds shows in some row.
        assertEquals(server.store.matches.keys, beans.map { it.tournament_id }.toSet())
        // a score the server pushes (the socket's score event) shows in the row of a match being played today
        val p = (0 until adapter.getChildrenCount(0)).first { (adapter.getChild(0, it) as LiveListData.LiveBean).let { it.state == 1 && it.tournament_type == "1" } }
        // Retried until a subscriber receives the score, since the tab's socket may not have
        // joined yet. The row is today's match with state 1 and tournament_type "1".
        waitFor { server.setScore((adapter.getChild(0, p) as LiveListData.LiveBean).tournament_id, 3, 1) > 0 }
        // The row is built afresh each time because the adapter's views are not laid out in the
        // list.
        val score = { adapter.getChildView(0, p, false, null, FrameLayout(main)).findViewById<TextView>(R.id.tvLiveStatus).text.toString() }
        waitFor { score() == "3-1" }
        assertEquals("3-1", score())
        // a match not started yet offers the reservation; tapping it books the match for this user
        val g = (0 until adapter.groupCount).first { g -> (0 until adapter.getChildrenCount(g)).any { (adapter.getChild(g, it) as LiveListData.LiveBean).state == 0 } }
        val c = (0 until adapter.getChildrenCount(g)).first { (adapter.getChild(g, it) as LiveListData.LiveBean).state == 0 }
        val bean = adapter.getChild(g, c) as LiveListData.LiveBean
        val row = adapter.getChildView(g, c, false, null, FrameLayout(main))
        assertEquals("预约", row.findViewById<TextView>(R.id.tvReserve).text.toString())
        row.findViewById<View>(R.id.tvReserve).performClick()
        // The adapter updates the bean in place once the server confirms.
        waitFor { bean.is_reservation == 1 }
        assertEquals(setOf(bean.tournament_id), server.store.reservations[me.uid])
        // Passing the row as convertView rebinds it with the new state.
        assertEquals("已预", adapter.getChildView(g, c, false, row, FrameLayout(main)).findViewById<TextView>(R.id.tvReserve).text.toString())
    }
}
