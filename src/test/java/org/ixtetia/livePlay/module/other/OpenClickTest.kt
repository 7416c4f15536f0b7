/*
 * Tests what happens when a tapped match push reaches a running app. OpenClickActivity reads
 * "JMessageExtra", whose "n_extras" holds a JSON string with tournament_id and tournament_type. It
 * starts MainActivity with that data. MainActivity, given it as a new intent, starts
 * BallInfoActivity with the match id.
 */
package org.ixtetia.livePlay.module.other

import android.os.Looper
import org.ixtetia.livePlay.LoggedInScreens
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A tapped match push while the app runs opens the match. */
class OpenClickTest : LoggedInScreens() {
    @Test
    fun aMatchPushWithoutAnAnchorOpensTheMatch() {
        val main = screen(MainActivity::class.java)
        // Runs pending main-looper work so the activities MainActivity starts at launch are
        // recorded before the list is cleared.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).clearNextStartedActivities()
        val id = server.store.matches.keys.first()
        val push = JSONObject().put("tournament_id", id).put("tournament_type", "1").toString()

        open(OpenClickActivity::class.java, "JMessageExtra" to JSONObject().put("n_extras", push).toString())
        val handedBack = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, handedBack.component!!.className)
        // Hands the intent to the running main screen, as a new intent would reach it.
        main.newIntent(handedBack)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BallInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(id, opened.getStringExtra("id"))
    }
}
