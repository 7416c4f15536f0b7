package org.ixtetia.livePlay.module.replay

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import org.elrevo.player.StablePlayer
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.recommend.RecommendFrag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** J4: with no match live, the recommend tab lists the replays the server keeps, and one plays. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReplayTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppStart.startServer()
    }

    /** The screens a test opened, closed at its end (a main screen left open keeps its tabs on the bus). */
    private val screens = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(25)
        }
    }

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
