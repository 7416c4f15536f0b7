/*
 * Drives a new install's first start through the launcher and the privacy dialog into
 * MainActivity, then walks its chain of home guide overlays. Each guide is the last child of the
 * activity's content view; the test checks its class and the page beneath it, taps its dismiss
 * button and expects the next one. After the last guide the page is back at 2, the guideHome
 * preference is set, and a second MainActivity opens with no guide over it.
 */
package org.ixtetia.livePlay.module

import android.view.View
import android.view.ViewGroup
import app.res.attrs.ViewIds
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.widget.GuideHome1
import org.ixtetia.livePlay.widget.GuideHomeChat
import org.ixtetia.livePlay.widget.GuideHomeFriends1
import org.ixtetia.livePlay.widget.GuideHomeLive
import org.ixtetia.livePlay.widget.GuideHomeRecommend
import org.ixtetia.livePlay.widget.GuideHomeUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A new install's first start: the home guides show over their tabs once and go when tapped through. */
class GuideTest : AppScreens() {
    override val step: Duration = Duration.ofMillis(50)

    /** Launcher, privacy dialog agreed, then the MainActivity the splash starts. */
    private fun firstStart(): MainActivity {
        launch()
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.tv_agree).performClick()
        return next(MainActivity::class.java)
    }

    /**
     * Overlays are added to android.R.id.content, so its last child is whatever sits on top.
     */
    private fun top(main: MainActivity): View = main.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }

    @Test
    fun guidesShowOnceOverTheirTabsAndGoWhenTappedThrough() {
        val main = firstStart()
        assertTrue(top(main) is GuideHome1)
        assertEquals(2, main.currentPage)
        // GuideHome1 is dismissed with tvUseIt, unlike the guides after it, which use tv_know.
        top(main).findViewById<View>(R.id.tvUseIt).performClick()
        // each guide, the page under it, then a tap on its button
        for ((guide, page) in listOf(GuideHomeRecommend::class to 2, GuideHomeLive::class to 3, GuideHomeChat::class to 0,
            GuideHomeFriends1::class to 1, GuideHomeUser::class to 4)) {
            assertTrue(guide.isInstance(top(main)))
            assertEquals(page, main.currentPage)
            // The chat guide has two stages: tv_done reveals cl_second, and only then does tv_know
            // move on to the friends guide.
            if (top(main) is GuideHomeChat) {
                top(main).findViewById<View>(ViewIds.tv_done).performClick()
                assertEquals(View.VISIBLE, top(main).findViewById<View>(ViewIds.cl_second).visibility)
            }
            top(main).findViewById<View>(ViewIds.tv_know).performClick()
        }
        assertEquals(2, main.currentPage)
        assertFalse(top(main).javaClass.simpleName.startsWith("Guide"))
        // Going through every guide records guideHome, and the reopened activity below shows none
        // of them.
        assertTrue(Prefs.getBoolean2(app, "guideHome", false))

        // A fresh MainActivity after completion must show its plain page on top.
        val again = open(MainActivity::class.java)
        assertFalse(top(again).javaClass.simpleName.startsWith("Guide"))
    }
}
