package org.ixtetia.livePlay.module.ballInfo

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.live.socket.AnalysisFragment
import app.ui.base.BaseFragment
import com.alibaba.fastjson.JSONObject
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.server.SocketThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration

/** A match kept by the server opens in its room, with its tabs, its text live and its anchors' rooms, and follows the match socket. */
class BallInfoActivityTest : AppScreens() {
    /**
     * Polling interval for every waitFor in this class; 50 ms between checks.
     */
    override val step: Duration = Duration.ofMillis(50)

    @Test
    fun matchOpensWithItsTabsAndFollowsTheMatchSocket() {
        // the server's first match: 英超 曼城 1-0 利物浦, live, with its text live and two anchors' rooms
        val match = server.store.matches.values.first()
        val id = match.getString("tournament_id")
        val intent = Intent(app, BallInfoActivity::class.java)
            .putExtra("id", id).putExtra("type", "1").putExtra("state", 1).putExtra("memberId", match.getString("member_id"))
        SocketThread.getInstance().resetConnection() // the chat socket MainActivity keeps, which the room joins
        val room = open(BallInfoActivity::class.java, intent)
        val info = room.findViewById<TextView>(R.id.tvMatchInfo)

        waitFor { info.text.contains("曼城") }
        assertTrue(info.text.contains("1 : 0") && info.text.contains("利物浦"))
        val pager = room.findViewById<ViewPager>(R.id.viewPager)
        val adapter = pager.adapter!!
        // Title order is page order, so index 5 below is the 直播 page and its LeagueListFrag.
        assertEquals(listOf("聊天室", "赛况", "指数", "分析", "主播", "直播"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val pages = room.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        assertEquals(listOf(ChatRoomFrag::class, MatchFootStatusFrag::class, OddsFrag::class, AnalysisFragment::class,
            AnchorInfoFrag::class, LeagueListFrag::class), pages.map { it::class })
        // the current tab's title reads apart from the others'
        fun colour(title: String) = withText(room.findViewById(R.id.tab_strip), title).single().let { (it as TextView).currentTextColor }
        assertNotEquals(colour("赛况"), colour("聊天室"))

        // 赛况: the football timeline with each event's minute and words
        pager.currentItem = 1
        val timeline = room.findViewById<RecyclerView>(R.id.rvLiveDetails)
        waitFor { timeline.adapter!!.itemCount == 4 } // its head and the three events, newest first
        // Rows far down are only bound once scrolled to, so the oldest two events must be brought
        // into view before their texts can be read.
        timeline.scrollToPosition(3)
        waitFor { texts(timeline, R.id.tvContent).takeLast(2) == listOf("23' 进球-曼城（目前比分:1-0）", "1' 比赛开始") }
        // 直播: each anchor's card counts the sockets in its room; the room this screen joined, on the next load (a tap on the other card)
        waitFor { server.hub.viewers(id) == 1 }
        pager.currentItem = 5
        val cards = pages[5].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { cards.childCount == 2 }
        cards.getChildAt(1).performClick()
        // The first card is the room this screen joined, the second nobody's.
        waitFor { texts(cards, R.id.tvCount) == listOf("1", "0") }

        // the score the match socket pushes reaches the room's header
        waitFor { server.pushMatch(id, "matches", JSONObject().fluentPut("home_score", "2").fluentPut("away_score", "1")) > 0 }
        waitFor { info.text.contains("2 : 1") }
    }
}
