package org.ixtetia.livePlay.module.other

import android.content.Intent
import android.os.Looper
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J24: a tapped match push while the app runs opens the match. */
class OpenClickTest : AppScreens() {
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
