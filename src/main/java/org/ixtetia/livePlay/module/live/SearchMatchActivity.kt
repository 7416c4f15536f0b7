/*
 * Runs a match search screen where the trimmed keyword from the search box goes to the
 * match_search endpoint and the reply fills four pre-built pages in a ViewPager. A flow layout of
 * hot keywords, loaded from hot_key, lets one tap fill the box and run the search. loadData serves
 * both requests, chosen by its type argument. Its callbacks switch between the hot-key panel with
 * an empty message and the tabbed results. The views array is shared by the pager adapter and the
 * search callback, so both depend on one index order.
 */
package org.ixtetia.livePlay.module.live

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.event.CodeEvent
import app.media.AppUtils
import app.res.attrs.ViewIds
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.HotKeyData
import org.ixtetia.livePlay.entity.SearchAllBallData
import org.ixtetia.livePlay.widget.CustomFlowTables
import org.ixtetia.livePlay.widget.MultipleLayout
import org.ixtetia.livePlay.widget.PagerTabExtends
import org.ixtetia.livePlay.widget.searchMatch.SearchAllMatchView
import org.ixtetia.livePlay.widget.searchMatch.SearchAnchorView
import org.ixtetia.livePlay.widget.searchMatch.SearchLivingView
import org.ixtetia.livePlay.widget.searchMatch.SearchMatchView

class SearchMatchActivity : BaseAct() {
    /**
     * Holds the four result pages in tab order (all, anchor, match, live). It must be assigned by
     * initWidgets before the pager instantiates a page or the search callback fills one.
     */
    private lateinit var views: Array<View>
    /**
     * Hot keywords in the same order as the chips in flowHotKey, so a chip's click position
     * indexes straight into this list; it stays null until the hot_key request succeeds.
     */
    private  var hotKeys: List<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_match_search
    }

    override fun initListeners() {
        // Registered here and unregistered in onDestroy, so CodeEvent page switches arrive only
        // while the activity is alive.
        EventBus.getDefault().register(this)

        findViewById<ViewPager>(ViewIds.viewPager).adapter = MatchPagerAdapter()
        findViewById<PagerTabExtends>(ViewIds.pagerTab).setViewPager(findViewById(ViewIds.viewPager))
        // Type 1 requests the hot keywords once, when the screen opens.
        loadData(1)
    }

    override fun initData() {
        // 清除关键字
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            if (findViewById<EditText>(ViewIds.etContent).text.toString().trim().isEmpty()) {
                finish()
            }
            // Returns the screen to its idle state: hot keys shown, the empty message and the tab
            // strip hidden, and the box cleared.
            findViewById<FrameLayout>(ViewIds.flHotKey).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
            findViewById<PagerTabExtends>(ViewIds.pagerTab).visibility = View.GONE
            findViewById<EditText>(ViewIds.etContent).setText("")

        }
        // 编辑框搜索
        findViewById<EditText>(ViewIds.etContent).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search runs only when this length check with a minimum of 0 reports the box
                // is not below it.
                if (!AppUtils.impl.isTextBelowMinLength(findViewById(ViewIds.etContent), 0)) {
                    loadData(0)
                    hideKeyboard()
                }
                // Returning true consumes the search action, including when the check blocks the
                // search; any other IME action returns false and keeps its default handling.
                return@setOnEditorActionListener true
            }
            false
        }
        // 热门搜索标签
        findViewById<CustomFlowTables>(ViewIds.flowHotKey).setOnItemClickListener { _, position ->
            findViewById<EditText>(ViewIds.etContent).setText(hotKeys?.get(position))
            // Puts the cursor after the inserted keyword; if hotKeys is null the length falls back
            // to 0.
            findViewById<EditText>(ViewIds.etContent).setSelection(hotKeys?.get(position)?.length ?: 0)
            loadData(0)
        }
        // 关闭
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }
    }

    override fun initWidgets() {
        views = arrayOf(
            SearchAllMatchView(this),
            SearchAnchorView(this),
            SearchMatchView(this),
            SearchLivingView(this)
        )
    }

    /**
     * Hides the soft keyboard using the search box's window token, with no extra flags.
     */
    private fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).apply {
            hideSoftInputFromWindow(findViewById<EditText>(ViewIds.etContent).windowToken, 0)
        }
    }

    /**
     * Type 0 runs a keyword search, type 1 reloads the hot keywords, and any other value does
     * nothing.
     */
    fun loadData(type:Int) {
        when(type) {
            0 -> {
                findViewById<MultipleLayout>(ViewIds.multipleLayout).showProgress()
                val key = findViewById<EditText>(ViewIds.etContent).text.toString().trim()
                // For the keyword abc this builds match_search?keyword=abc, with the keyword
                // appended exactly as trimmed.
                val url = StringBuilder().apply {
                    append("match_search?")
                    append("keyword")
                    append("=")
                    append(key)
                }
                HttpClient.getWithActivity(
                    this, url.toString(), SearchAllBallData::class.java,
                    object : ResponseHandler {
                        override fun onReadData(result: Any?) {
                            val data = result as SearchAllBallData
                            val ball = data.data?.ball
                            val anchor_list = data.data?.anchor_list
                            val match_list = data.data?.match_list
                            // A reply counts as empty only when all three lists are null or empty.
                            // One non-empty list is enough to show the tabs.
                            if (ball.isNullOrEmpty() && anchor_list.isNullOrEmpty() &&
                                match_list.isNullOrEmpty()
                            ) {
                                findViewById<FrameLayout>(ViewIds.flHotKey).visibility = View.VISIBLE
                                findViewById<TextView>(ViewIds.tvEmpty).visibility = View.VISIBLE
                                findViewById<PagerTabExtends>(ViewIds.pagerTab).visibility = View.GONE
                                // The trimmed keyword is formatted into the string resource, and
                                // the result is parsed as HTML before it is shown.
                                findViewById<TextView>(ViewIds.tvEmpty).text = Html.fromHtml(
                                    String.format(getString(R.string.string_search_empty_user_regex),
                                        findViewById<EditText>(ViewIds.etContent).text.toString().trim()
                                ))
                                findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                            } else {
                                // Each page gets its slice of the reply. The indices used here
                                // must match the order in initWidgets and the titles in
                                // MatchPagerAdapter.
                                findViewById<FrameLayout>(ViewIds.flHotKey).visibility = View.GONE
                                findViewById<PagerTabExtends>(ViewIds.pagerTab).visibility = View.VISIBLE
                                (views[0] as SearchAllMatchView).setData(data.data)
                                (views[1] as SearchAnchorView).setData(data.data?.anchor_list)
                                (views[2] as SearchMatchView).setData(data.data?.match_list)
                                (views[3] as SearchLivingView).setData(data.data?.ball)
                                findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                            }
                        }

                        // On failure the hot-key panel and the empty message come back with a
                        // different string resource, and the tabs are hidden.
                        override fun onError(message: Any?) {
                            findViewById<MultipleLayout>(ViewIds.multipleLayout).showContent()
                            findViewById<PagerTabExtends>(ViewIds.pagerTab).visibility = View.GONE
                            findViewById<TextView>(ViewIds.tvEmpty).text = Html.fromHtml(
                                String.format(getString(R.string.string_search_empty_content),
                                    findViewById<EditText>(ViewIds.etContent).text.toString().trim()
                            ))
                            findViewById<FrameLayout>(ViewIds.flHotKey).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.tvEmpty).visibility = View.VISIBLE
                        }
                    })
            }
            1 -> {
                HttpClient.getWithActivity(this, "hot_key", HotKeyData::class.java,
                    object : ResponseHandler {
                        override fun onReadData(result: Any?) {
                            val data = result as HotKeyData
                            // Old chips are cleared before adding new ones, so a reload cannot
                            // leave the chips out of step with hotKeys.
                            findViewById<CustomFlowTables>(ViewIds.flowHotKey).removeAllViews()
                            // Takes the hot_key field of each entry, keeping the server's order.
                            hotKeys = data.data?.map { it.hot_key }
                            hotKeys?.forEach {
                                View.inflate(
                                    this@SearchMatchActivity, R.layout.item_search_tables, null
                                ).apply {
                                    findViewById<TextView>(R.id.text_inf).text = it
                                    this@SearchMatchActivity.findViewById<CustomFlowTables>(ViewIds.flowHotKey).addView(this)
                                }
                            }
                        }

                        // When the hot keyword request fails, the existing chips and hotKeys stay
                        // as they are.
                        override fun onError(message: Any?) {

                        }
                    })
            }
            else -> {

            }
        }
    }

    /**
     * Delivered on the main thread, so the pager can be changed directly. The event code is used
     * as a page index in the range 0 to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeItemEvent(event: CodeEvent) {
        findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(event.code)
    }

    /**
     * Serves the views built in initWidgets instead of creating pages. Each page is therefore the
     * same instance every time it is shown.
     */
    internal inner class MatchPagerAdapter : PagerAdapter() {
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "全部"
                1 -> "主播"
                2 -> "赛程"
                3 -> "直播"
                else -> "直播"
            }
        }

        /**
         * Fixed at 4 to match the size of views. Positions beyond that would throw in
         * instantiateItem.
         */
        override fun getCount(): Int = 4

        /**
         * The page key is the view itself, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            container.addView(view)
            return view
        }

        /**
         * Detaching the view lets the same instance be added back later by instantiateItem,
         * keeping its data.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initListeners.
        EventBus.getDefault().unregister(this)
    }
}
