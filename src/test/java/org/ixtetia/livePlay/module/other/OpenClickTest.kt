package org.ixtetia.livePlay.module.other

import android.content.Intent
import android.os.Looper
import app.util.Prefs
import backend.StandInServer
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** J24: a tapped match push while the app runs opens the match. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class OpenClickTest {
    private lateinit var server: StandInServer
    private val app get() = RuntimeEnvironment.getApplication()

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
    fun aMatchPushWithoutAnAnchorOpensTheMatch() {
        val me = server.store.addUser("me")
        Prefs.putString(app, "token", me.token)
        App.userId = me.uid
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens.add(it) }.setup()
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(app).nextStartedActivity != null) continue
        val id = server.store.matches.keys.first()
        val push = JSONObject().put("tournament_id", id).put("tournament_type", "1").toString()

        Robolectric.buildActivity(OpenClickActivity::class.java, Intent().putExtra("JMessageExtra", JSONObject().put("n_extras", push).toString())).also { screens.add(it) }.setup()
        val handedBack = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, handedBack.component!!.className)
        main.newIntent(handedBack)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BallInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getStringExtra("id"))
    }
}
