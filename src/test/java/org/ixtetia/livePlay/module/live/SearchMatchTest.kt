/*
 * Searches matches from SearchMatchActivity. The hot-key flow must show exactly the set of league
 * names among the server's matches. Searching "英超" then fills matchContainer with one row for each
 * match of that league. ballContainer holds only those with state above 0, each described as "英超
 * home VS away".
 */
package org.ixtetia.livePlay.module.live

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.junit.Assert.assertEquals
import org.junit.Test

/** Searching matches and anchors from the recommend page's search box. */
class SearchMatchTest : AppScreens() {
    @Test
    fun aKeywordFindsTheMatchesOfThatLeague() {
        val search = open(SearchMatchActivity::class.java)
        val hotKeys = search.findViewById<ViewGroup>(R.id.flowHotKey)
        // Compared as sets, so duplicates and order do not matter.
        val leagues = server.store.matches.values.map { it.getString("league_name_zh") }.toSet()
        waitFor { hotKeys.childCount > 0 }
        assertEquals(leagues, (0 until hotKeys.childCount).map { hotKeys.getChildAt(it).findViewById<TextView>(R.id.text_inf).text.toString() }.toSet())

        val box = search.findViewById<EditText>(R.id.etContent)
        box.setText("英超")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val live = search.findViewById<LinearLayout>(R.id.ballContainer)
        val matches = search.findViewById<LinearLayout>(R.id.matchContainer)
        waitFor { matches.childCount > 0 }
        val found = server.store.matches.values.filter { it.getString("league_name_zh") == "英超" }
        assertEquals(found.size, matches.childCount)
        // This is compared as a list, so live rows must keep the order of the server store's
        // values.
        assertEquals(found.filter { it.getIntValue("state") > 0 }.map { "英超 " + it.getString("home_team_zh") + " VS " + it.getString("away_team_zh") },
            (0 until live.childCount).map { live.getChildAt(it).findViewById<TextView>(R.id.tvDesc).text.toString() })
    }
}
