package org.ixtetia.livePlay.module.recommend

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The main screen's first tab, the recommend page, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RecommendTest {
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

    @Test
    fun theFirstTabShowsTheLiveMatchesTheServerHolds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup().get()
        val page = main.pages[main.currentPage]
        assertTrue(page is RecommendFrag)
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val live = server.store.matches.values.filter { it.getIntValue("state") == 1 }
        assertTrue(live.isNotEmpty())
        // the grid holds the header row and one row a live match, once the server has answered
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter!!.itemCount > 1) return@repeat
            Thread.sleep(25)
        }
        val adapter = list.adapter!!
        assertEquals(live.size + 1, adapter.itemCount)
        val shown = (1 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.tvName).text.toString() + " " +
                holder.itemView.findViewById<TextView>(R.id.tvDesc).text.toString()
        }
        assertEquals(live.map { it.getString("username") + " " + it.getString("league_name_zh") + " " +
            it.getString("home_team_zh") + " VS " + it.getString("away_team_zh") }.toSet(), shown.toSet())
    }
}
