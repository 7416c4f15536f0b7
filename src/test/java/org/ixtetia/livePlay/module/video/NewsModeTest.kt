package org.ixtetia.livePlay.module.video

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Prefs
import com.alibaba.fastjson.JSONObject
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.other.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** With the live-room chat closed (chatroom_status 0) the chat and contacts tabs list the server's videos and news. */
class NewsModeTest : AppScreens() {
    override val step: Duration = Duration.ofMillis(50)

    /**
     * Collects the text of the tab's direct `TextView` children and skips other children. The cast
     * fails if `tab` is not a `ViewGroup`.
     */
    private fun label(tab: View) = (0 until (tab as ViewGroup).childCount).mapNotNull { (tab.getChildAt(it) as? TextView)?.text?.toString() }

    /** Binds a list's row and taps it; returns the row's text in the view named. */
    private fun tap(list: RecyclerView, position: Int, text: Int): String {
        val row = bind(list, position)
        // Read before the click, since the click may start another screen.
        val shown = row.findViewById<TextView>(text).text.toString()
        row.performClick()
        return shown
    }

    @Test
    fun newsModeListsAndOpensTheServersVideosAndNews() {
        server.store.chatroomStatus = 0
        // ten more recorded matches, so that the list's end loads a second page
        val seeded = server.store.videos[0]
        // Each copy is shallow and keeps the first video's key order and its `records` array,
        // changing only `match_id` (600 to 609) and the title. Ten copies make eleven or more
        // videos, more than one page of ten.
        repeat(10) { server.store.videos.add(JSONObject(LinkedHashMap(seeded)).fluentPut("match_id", 600 + it).fluentPut("match_title", "录像 $it")) }
        Prefs.putBoolean(app, "privacy_status", true)
        launch()
        val main = next(MainActivity::class.java)
        // Tab labels are read from the tabs' text children, so the order or layout of the words
        // does not matter.
        assertTrue("视频" in label(main.findViewById(R.id.tab_05)) && "资讯" in label(main.findViewById(R.id.tab_03)))

        main.findViewById<View>(R.id.tab_05).performClick()
        val videos = main.pages[main.currentPage] as VideoFragment
        val videoList = videos.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds exactly ten rows.
        waitFor { videos.mData.size == 10 }
        // Reaching the list's end should load the next page.
        videoList.smoothScrollToPosition(videoList.adapter!!.itemCount - 1)
        waitFor { videos.mData.size >= server.store.videos.size }
        // Every video must be listed once, in the store's order, with none missing or repeated
        // across pages.
        assertEquals(server.store.videos.map { it.getString("match_title") }, videos.mData.map { it.match_title })
        // The tapped row's title identifies which seeded video was opened.
        val video = server.store.videos.first { it.getString("match_title") == tap(videoList, 0, R.id.tvName) }
        val records = next(RecordDetailsActivity::class.java)
        val recordList = records.findViewById<RecyclerView>(R.id.recyclerView)
        val kept = video.getJSONArray("records").map { (it as JSONObject).getString("title") }
        // The list has one row ahead of the recordings, so the first recording sits at position 1.
        waitFor { recordList.adapter!!.itemCount > kept.size }
        assertEquals(kept[0], tap(recordList, 1, R.id.tvName))
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.tab_03).performClick()
        val news = main.pages[main.currentPage] as NewsFragment
        val newsList = news.requireView().findViewById<RecyclerView>(R.id.rvC)
        val kind = server.store.newsCates[0].getString("type")
        // Mirrors the server's own filter and order for news: one type, sorted by `ctime` with the
        // newest first.
        val titles = server.store.news.filter { it.getString("type") == kind }.sortedByDescending { it.getIntValue("ctime") }.map { it.getString("title") }
        waitFor { newsList.adapter!!.itemCount >= titles.size }
        assertEquals(titles[0], tap(newsList, 0, R.id.tvTitle))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        // The server rewrites each article's `detail` into one of its own URLs, so the opened page
        // must start with `server.baseUrl`.
        assertTrue(page.getStringExtra("url")!!.startsWith(server.baseUrl))
    }
}
