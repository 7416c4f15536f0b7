package org.ixtetia.livePlay.module.recommend

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The main screen's first tab, the recommend page, against the stand-in server. */
class RecommendTest : AppScreens() {
    @Test
    fun theFirstTabShowsTheLiveMatchesTheServerHolds() {
        val main = open(MainActivity::class.java)
        val page = main.pages[main.currentPage]
        assertTrue(page is RecommendFrag)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Live matches are the ones with state 1. The test needs at least one.
        val live = server.store.matches.values.filter { it.getIntValue("state") == 1 }
        assertTrue(live.isNotEmpty())
        // the grid holds the header row and one row a live match, once the server has answered
        waitFor { list.adapter!!.itemCount > 1 }
        val adapter = list.adapter!!
        // One header row, then one row for each live match.
        assertEquals(live.size + 1, adapter.itemCount)
        // Position 0 is the header, so it is skipped.
        val shown = (1 until adapter.itemCount).map { position ->
            bind(list, position).let { it.findViewById<TextView>(R.id.tvName).text.toString() + " " + it.findViewById<TextView>(R.id.tvDesc).text.toString() }
        }
        // Compared as sets, since the row order is not checked.
        assertEquals(live.map { it.getString("username") + " " + it.getString("league_name_zh") + " " +
            it.getString("home_team_zh") + " VS " + it.getString("away_team_zh") }.toSet(), shown.toSet())
    }
}
