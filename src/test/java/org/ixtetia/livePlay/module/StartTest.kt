/*
 * Covers three ways a launch can go: agreeing to the privacy dialog leads to MainActivity with
 * five tabs, declining finishes the splash without starting anything, and a second start after
 * agreeing skips the dialog. agreeAndOpenMain is shared by the first and third tests and returns
 * only once the splash is finishing, since MainActivity is started before the splash finishes.
 */
package org.ixtetia.livePlay.module

import android.os.Looper
import android.view.View
import app.res.attrs.ViewIds
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.chat.RecentContactFrag
import org.ixtetia.livePlay.widget.actionTabar.CustomSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start from the launcher, against the stand-in server. */
class StartTest : AppScreens() {
    override val step: Duration = Duration.ofMillis(50)

    private fun agreeAndOpenMain(): MainActivity {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        // On a first launch the privacy dialog must already be showing before anything else
        // happens.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(ViewIds.tv_agree).performClick()
        // Agreeing stores privacy_status, the state the third test relies on when the relaunch
        // shows no dialog.
        assertTrue(Prefs.getBoolean2(app, "privacy_status", false))
        val main = next(MainActivity::class.java)
        // the server's answer comes on OkHttp's thread, which starts MainActivity and then finishes
        waitFor { splash.isFinishing }
        return main
    }

    @Test
    fun agreeingOpensMainWithItsTabs() {
        val main = agreeAndOpenMain()
        val tabs = listOf(R.id.tab_01, R.id.tab_02, R.id.tab_03, R.id.tab_04, R.id.tab_05).map { main.findViewById<CustomSelector>(it) }
        assertTrue(tabs.all { it != null })
        // Page 2 is the start page; tapping tab_05, index 4, switches to page 0, a
        // RecentContactFrag, and leaves page 2 added but hidden.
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
        // declining asks the server nothing that could start a screen later
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun secondStartGoesStraightToMain() {
        agreeAndOpenMain().finish()
        // Counting shown dialogs before and after the relaunch proves no new dialog appeared; the
        // splash then starts MainActivity directly.
        val dialogs = ShadowDialog.getShownDialogs().size
        launch()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }
}
