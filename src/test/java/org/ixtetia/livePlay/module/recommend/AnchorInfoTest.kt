package org.ixtetia.livePlay.module.recommend

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.util.Prefs
import backend.StandInServer
import org.ixtetia.livePlay.AppStart
import org.ixtetia.livePlay.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** An anchor's profile and following the anchor there. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AnchorInfoTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppStart.startServer()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun waitFor(what: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(25)
        }
    }

    @Test
    fun theProfileShowsTheAnchorAndFollowingReachesTheServer() {
        val me = server.store.addUser("me", "13800000001", "secret")
        Prefs.putString(RuntimeEnvironment.getApplication(), "token", me.token)
        val anchor = server.store.users.values.first { it.role == 1 }
        val intent = Intent(RuntimeEnvironment.getApplication(), AnchorInfoActivity::class.java).putExtra("id", anchor.uid)
        val info = Robolectric.buildActivity(AnchorInfoActivity::class.java, intent).setup().get()
        val name = info.findViewById<TextView>(R.id.nicknameText)
        waitFor { name.text.isNotEmpty() }
        assertEquals(anchor.nickname, name.text.toString())
        val follow = info.findViewById<ImageView>(R.id.followButton)
        assertFalse(follow.isSelected)
        follow.performClick()
        waitFor { follow.isSelected }
        assertTrue(follow.isSelected)
        assertEquals(setOf(anchor.uid), server.store.follows[me.uid])
    }
}
