/*
 * Shows hot live streams in a ViewPager of MoreLivingView pages with a tab strip bound to the
 * pager. initWidgets builds four pages, and initListeners then attaches the adapter and tabs and
 * fetches the list, so the pages exist before the adapter reads them. The response list is stored
 * in SingleInstancesLiveData together with is_video. When is_video is 1, the titles shrink to the
 * last one and the tab strip is hidden. Every page is refreshed after each response, whether it
 * succeeds or fails.
 */
package org.ixtetia.livePlay.module.recommend

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter
import app.http.HttpClient
import app.http.ResponseHandler
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.live.RecommendHotLiveData
import org.ixtetia.livePlay.module.recommend.procotol.SingleInstancesLiveData
import org.ixtetia.livePlay.widget.MoreLivingView
import org.ixtetia.livePlay.widget.PagerTabExtends

class MoreHotLiveActivity : BaseAct() {

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The adapter reads its count and labels from this list, which can shrink after a response.
     */
    private val titles = arrayListOf("全部", "足球", "篮球", "综合")
    /**
     * Four pages, where index i is created with type i; the current titles map onto the tail of
     * this array.
     */
    private lateinit var livingViews: Array<MoreLivingView>

    override fun getLayoutId(): Int =
        R.layout.activity_more_hot_live

    override fun initWidgets() {
        livingViews = createLivingViews()
    }

    override fun initData() {
        findViewCached<RelativeLayout>(R.id.ivBack)
            .setOnClickListener { finish() }
    }

    override fun initListeners() {
        findViewCached<ViewPager>(R.id.viewPager)
            .setAdapter(LivePagerAdapter())
        findViewCached<PagerTabExtends>(R.id.tablayout)
            .setViewPager(findViewCached<ViewPager>(R.id.viewPager))
        // Runs after the adapter is set, so notifyDataSetChanged in the response reaches it.
        loadLiveLists(0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> Activity.findViewCached(@IdRes id: Int): T {
        return viewCache.getOrPut(id) {
            findViewById<T>(id)
        } as T
    }

    private fun createLivingViews(): Array<MoreLivingView> =
        Array(4) { type ->
            MoreLivingView(this, type)
        }

    /**
     * 获取热播直播列表数据
     */
    private fun loadLiveLists(page: Int) {
        HttpClient.getWithActivity(
            this,
            "live_lists/99",
            RecommendHotLiveData::class.java,
            object : ResponseHandler {
                override fun onError(res: Any?) {
                    // Pages are refreshed even when the request fails.
                    livingViews.forEach {
                        it.refreshData()
                    }
                }

                override fun onReadData(res: Any?) {
                    val list = res as RecommendHotLiveData
                    list.data.list?.let {
                        // setData is skipped when the list is null.
                        SingleInstancesLiveData.instance.setData(it, list.data.is_video)
                    }
                    if (list.data.is_video == 1) {
                        // Leaves only 综合, so the pager shows a single page. On a later response
                        // these removals change nothing, because the strings are already gone.
                        titles.remove("全部")
                        titles.remove("足球")
                        titles.remove("篮球")
                        findViewCached<ViewPager>(R.id.viewPager).adapter?.notifyDataSetChanged()
                        findViewCached<PagerTabExtends>(R.id.tablayout).visibility =
                            View.GONE
                    } else {
                        findViewCached<PagerTabExtends>(R.id.tablayout).visibility =
                            View.VISIBLE
                    }
                    livingViews.forEach {
                        it.refreshData()
                    }
                }
            })
    }

    inner class LivePagerAdapter : PagerAdapter() {
        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * With four titles, position p uses livingViews[p]; with one title, position 0 uses
         * livingViews[3].
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Pages map onto the last titles.size views made in createLivingViews, so titles must
            // never have more entries than livingViews.
            val view = livingViews[position + livingViews.size - titles.size]
            container.addView(view)
            return view
        }

        override fun getItemPosition(`object`: Any): Int {
            // Makes each notifyDataSetChanged drop every page and instantiate the pages again for
            // the new title count.
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The page key is the view itself, as returned by instantiateItem, so that view is
            // what gets removed.
            container.removeView(`object` as View?)
        }
    }

}
