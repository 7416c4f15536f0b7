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
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J4: with no match live, the recommend tab lists the replays the server keeps, and one plays. */
class ReplayTest : AppScreens() {
    @Test
    fun aReplayFromTheRecommendTabPlaysInReplayActivity() {
        server.store.matches.values.filter { it.getIntValue("state") == 1 }.forEach { it["state"] = 0 }
        val replays = server.store.replays
        assertTrue(replays.isNotEmpty())
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup().get()
        val page = main.pages[main.currentPage] as RecommendFrag
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter!!
        waitFor { adapter.itemCount > 1 }
        assertEquals(replays.size + 1, adapter.itemCount)
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        val replay = replays.first { it.getString("title") == row.itemView.findViewById<TextView>(R.id.tvDesc).text.toString() }

        row.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ReplayActivity::class.java.name, intent.component!!.className)
        assertEquals(server.baseUrl.removeSuffix("/") + replay.getString("video_url"), intent.getStringExtra("url"))
        val screen = Robolectric.buildActivity(ReplayActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val player = screen.findViewById<StablePlayer>(R.id.videoPlayer)
        val others = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        waitFor { player.isInPlayingState && others.itemCount == replays.size }
        assertTrue(player.isInPlayingState)
        assertEquals(replays.size, others.itemCount)
    }
}
