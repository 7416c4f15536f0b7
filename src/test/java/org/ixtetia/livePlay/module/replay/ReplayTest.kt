/*
 * Tests a replay started from the recommend tab. Every live match is set to state 0 first, so the
 * tab lists the server's replays after its header row. The first replay row is matched to its
 * server record by title. Tapping it must open ReplayActivity with the replay's full URL, start
 * the player, and list every replay below it.
 */
package org.ixtetia.livePlay.module.replay

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.elrevo.player.StablePlayer
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.recommend.RecommendFrag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** With no match live, the recommend tab lists the replays the server keeps, and one plays. */
class ReplayTest : AppScreens() {
    @Test
    fun aReplayFromTheRecommendTabPlaysInReplayActivity() {
        // With no match in state 1, the tab shows replays instead of live matches.
        server.store.matches.values.filter { it.getIntValue("state") == 1 }.forEach { it["state"] = 0 }
        val replays = server.store.replays
        assertTrue(replays.isNotEmpty())
        val main = open(MainActivity::class.java)
        val page = main.pages[main.currentPage] as RecommendFrag
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        waitFor { adapter.itemCount > 1 }
        // One header row plus one row for each replay.
        assertEquals(replays.size + 1, adapter.itemCount)
        val row = bind(list, 1)
        // Rows may be in any order, so the replay is found by the title the row shows.
        val replay = replays.first { it.getString("title") == row.findViewById<TextView>(R.id.tvDesc).text.toString() }

        row.performClick()
        val screen = next(ReplayActivity::class.java)
        // The base URL loses its trailing slash before video_url is appended.
        assertEquals(server.baseUrl.removeSuffix("/") + replay.getString("video_url"), screen.intent.getStringExtra("url"))
        val player = screen.findViewById<StablePlayer>(R.id.videoPlayer)
        val others = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        // Waits both for playback and for the list of replays, which loads separately.
        waitFor { player.isInPlayingState && others.itemCount == replays.size }
        assertTrue(player.isInPlayingState)
        assertEquals(replays.size, others.itemCount)
    }
}
