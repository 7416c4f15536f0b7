package org.ixtetia.livePlay.module.user

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Prefs
import backend.StandInServer
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog

/** J9: 我 → 关注 lists the anchors the user follows; reminders, pins and unfollowing reach the server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AttentionTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppStart.startServer()
    }

    /** Every screen the test opened, closed at its end: an open chat tab would take the next tests' events. */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(2400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theFollowedAnchorsAreListedRemindedPinnedAndUnfollowed() {
        val me = server.store.addUser("me", "13800000001", "secret")
        Prefs.putString(app, "token", me.token)
        val (first, second) = server.store.users.values.filter { it.role == 1 }.take(2)
        server.store.follows[me.uid] = linkedSetOf(first.uid, second.uid)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup().get()
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_attention).performClick()
        val screen = Robolectric.buildActivity(AttentionActivity::class.java, shadowOf(app).nextStartedActivity).also { screens.add(it) }.setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        fun row(position: Int): View {
            val adapter = list.adapter!!
            return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
        fun names() = (0 until 2).map { row(it).findViewById<TextView>(R.id.tvUserName).text.toString() }
        waitFor { list.adapter!!.itemCount >= 2 && row(1).findViewById<TextView>(R.id.tvUserName).text.isNotEmpty() }
        assertEquals(listOf(first.nickname, second.nickname), names())

        row(1).findViewById<View>(R.id.ivLivingState).performClick()
        waitFor { server.store.reminders[me.uid] == setOf(second.uid) && row(1).findViewById<View>(R.id.ivLivingState).isSelected }
        assertEquals("关闭开播提醒", row(1).findViewById<TextView>(R.id.tvLivingState).text.toString())

        row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvTop).performClick()
        waitFor { names()[0] == second.nickname }
        assertEquals(listOf(second.uid), server.store.pinnedAnchors[me.uid])
        assertEquals(listOf(second.nickname, first.nickname), names())

        row(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvIgnore).performClick()
        waitFor { server.store.follows[me.uid] == setOf(second.uid) }
        assertEquals(setOf(second.uid), server.store.follows[me.uid])
        assertEquals(second.nickname, row(0).findViewById<TextView>(R.id.tvUserName).text.toString())
    }
}
