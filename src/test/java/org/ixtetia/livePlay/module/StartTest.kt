package org.ixtetia.livePlay.module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.res.attrs.ViewIds
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.module.chat.RecentContactFrag
import org.ixtetia.livePlay.widget.actionTabar.CustomSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start from the launcher, against the stand-in server. */
class StartTest : AppScreens() {
    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).also { screens.add(it) }.setup().get()
    }

    /** The next activity the app starts, waiting for the server's answer. */
    private fun nextStarted(): Intent? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        return null
    }

    private fun agreeAndOpenMain(): MainActivity {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(ViewIds.tv_agree).performClick()
        assertTrue(Prefs.getBoolean2(app, "privacy_status", false))
        val intent = nextStarted()!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // the server's answer comes on OkHttp's thread, which starts MainActivity and then finishes
        repeat(40) { if (!splash.isFinishing) Thread.sleep(25) }
        assertTrue(splash.isFinishing)
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { screens.add(it) }.setup().get()
    }

    @Test
    fun agreeingOpensMainWithItsTabs() {
        val main = agreeAndOpenMain()
        val tabs = listOf(org.ixtetia.livePlay.R.id.tab_01, org.ixtetia.livePlay.R.id.tab_02, org.ixtetia.livePlay.R.id.tab_03,
            org.ixtetia.livePlay.R.id.tab_04, org.ixtetia.livePlay.R.id.tab_05).map { main.findViewById<CustomSelector>(it) }
        assertTrue(tabs.all { it != null })
        assertEquals(2, main.currentPage)
        assertTrue(main.pages[2].isAdded && !main.pages[2].isHidden)
        tabs[4].performClick()
        assertEquals(0, main.currentPage)
        assertTrue(main.pages[0] is RecentContactFrag)
        assertTrue(main.pages[0].isVisible)
        assertTrue(main.pages[2].isHidden)
    }

    @Test
    fun decliningFinishesTheTask() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tv_exit).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(Prefs.getBoolean2(app, "privacy_status", false))
        assertNull(nextStarted())
    }

    @Test
    fun secondStartGoesStraightToMain() {
        agreeAndOpenMain().finish()
        val dialogs = ShadowDialog.getShownDialogs().size
        launch()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
