/*
 * Tests AnchorInfoActivity for another user's profile and for one's own. On another anchor's
 * profile the name loads from the server, and tapping follow selects the button and records the
 * follow in server.store.follows. On one's own profile the follow button is gone and back closes
 * the screen at once.
 */
package org.ixtetia.livePlay.module.recommend

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** An anchor's profile and following the anchor there. */
class AnchorInfoTest : AppScreens() {
    @Test
    fun theProfileShowsTheAnchorAndFollowingReachesTheServer() {
        val me = server.store.addUser("me", "13800000001", "secret")
        Prefs.putString(app, "token", me.token)
        // The first user with role 1 in the server store serves as the anchor.
        val anchor = server.store.users.values.first { it.role == 1 }
        val info = open(AnchorInfoActivity::class.java, "id" to anchor.uid)
        val name = info.findViewById<TextView>(R.id.nicknameText)
        // The name arrives from the server after the screen opens.
        waitFor { name.text.isNotEmpty() }
        assertEquals(anchor.nickname, name.text.toString())
        val follow = info.findViewById<ImageView>(R.id.followButton)
        assertFalse(follow.isSelected)
        follow.performClick()
        waitFor { follow.isSelected }
        assertTrue(follow.isSelected)
        assertEquals(setOf(anchor.uid), server.store.follows[me.uid])
    }

    /** On one's own profile there is no one to follow: back leaves at once. */
    @Test
    fun backLeavesOnesOwnProfileWithoutAskingToFollow() {
        // Role 1 makes the logged-in user an anchor, so the profile opened is one's own.
        val me = logIn().apply { role = 1 }
        val info = open(AnchorInfoActivity::class.java, "id" to me.uid)
        waitFor { info.findViewById<ImageView>(R.id.followButton).visibility == View.GONE }
        info.findViewById<View>(R.id.backLayout).performClick()
        // No waitFor: back finishes at once, with no dialog in between.
        assertTrue(info.isFinishing)
    }
}
