/*
 * Opens the room of a match whose state is 1, taps the TV button and picks the first device in the
 * popup's list. It then checks that StandInRenderer.TV holds the match's URL and that the device
 * bar shows. Tapping change and then quit must clear the renderer's URI and hide the bar again.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.fourthline.cling.model.meta.StandInRenderer
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/** From a match room's player, the TV button finds the TV and casts the match's stream to it. */
class CastTest : AppScreens() {
    @Test
    fun theTvButtonListsTheTvAndPickingItCastsTheStream() {
        val id = server.store.matches.values.first { it.getIntValue("state") == 1 }.getString("tournament_id")
        val url = server.store.matches[id]!!.getString("url")
        val room = open(BallInfoActivity::class.java, "id" to id, "type" to "1")
        val deviceView = room.findViewById<View>(R.id.deviceView)
        waitFor { room.findViewById<View>(R.id.ivTvScan).isShown }

        room.findViewById<View>(R.id.ivTvScan).performClick()
        // A lambda rather than a value, because the device list lives in a popup window attached
        // after the tap. Each call searches the window manager's attached views afresh and yields
        // null until the popup exists.
        val list = { Shadow.extract<ShadowWindowManagerImpl>(room.windowManager).views.firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.mrv_recyclerview) } }
        waitFor { list()?.findViewHolderForAdapterPosition(0) != null }
        val tv = list()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("客厅的电视", tv.findViewById<TextView>(R.id.tv_name).text.toString())
        tv.performClick()
        // Runs the tasks the pick posted on the main thread, so the renderer has the URI before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, StandInRenderer.TV.currentURI)
        assertEquals(View.VISIBLE, deviceView.visibility)

        // change lists the TV again; quit stops it and the room plays the stream itself
        room.findViewById<View>(R.id.tv_change).performClick()
        waitFor { list()?.isShown == true }
        room.findViewById<View>(R.id.tv_quit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, deviceView.visibility)
        assertNull(StandInRenderer.TV.currentURI)
    }
}
