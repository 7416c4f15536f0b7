package org.ixtetia.livePlay.module.ballInfo

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.live.socket.AnalysisFragment
import app.ui.base.BaseFragment
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** J6: a match kept by the server opens in its room, with its tabs, and follows the match socket. */
class BallInfoActivityTest : AppScreens() {
    @Test
    fun matchOpensWithItsTabsAndFollowsTheMatchSocket() {
        val anchor = server.store.addUser("主播甲").apply { role = 1 }
        val id = server.store.nextId()
        server.store.matches[id] = JSONObject().fluentPut("tournament_id", id).fluentPut("type", "1").fluentPut("state", 1)
            .fluentPut("league_name_zh", "英超").fluentPut("home_team_zh", "曼城").fluentPut("away_team_zh", "利物浦")
            .fluentPut("home_score", 1).fluentPut("away_score", 0).fluentPut("member_id", anchor.uid).fluentPut("uid", anchor.uid)
            .fluentPut("nickname", anchor.nickname).fluentPut("room_id", id).fluentPut("url", "")
            .fluentPut("anchor", JSONArray(listOf(JSONObject().fluentPut("member_id", anchor.uid).fluentPut("uid", anchor.uid).fluentPut("nickname", anchor.nickname))))
        val intent = Intent(RuntimeEnvironment.getApplication(), BallInfoActivity::class.java)
            .putExtra("id", id).putExtra("type", "1").putExtra("state", 1).putExtra("memberId", anchor.uid)
        val controller = Robolectric.buildActivity(BallInfoActivity::class.java, intent).setup()
        val room = controller.get()
        val info = room.findViewById<TextView>(R.id.tvMatchInfo)

        waitFor { info.text.contains("曼城") }
        assertTrue(info.text.contains("1 : 0") && info.text.contains("利物浦"))
        val pager = room.findViewById<ViewPager>(R.id.viewPager)
        val adapter = pager.adapter!!
        assertEquals(listOf("聊天室", "赛况", "指数", "分析", "主播", "直播"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val pages = room.supportFragmentManager.fragments.filterIsInstance<BaseFragment>()
        assertEquals(listOf(ChatRoomFrag::class, MatchFootStatusFrag::class, OddsFrag::class, AnalysisFragment::class,
            AnchorInfoFrag::class, LeagueListFrag::class), pages.map { it::class })

        // the score the match socket pushes reaches the room's header
        waitFor { server.pushMatch(id, "matches", JSONObject().fluentPut("home_score", "2").fluentPut("away_score", "1")) > 0 }
        waitFor { info.text.contains("2 : 1") }
        // leaving closes the match socket and the room's bus subscriptions
        controller.pause().stop().destroy()
    }
}
