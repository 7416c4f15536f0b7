/*
 * Tabbed news list. Category tabs come from news/cate, and the selected tab's type drives paged
 * news requests whose items fill a recycler list. loadData(0) fetches the categories and rebuilds
 * the tabs; loadData(1) fetches one page for the current newsType and page. The shared page
 * counter is reset to 1 on refresh and on tab change and goes up on load-more; a page-1 reply
 * replaces the list, while later pages append. Selecting a tab restyles every tab label and
 * reloads the list.
 */
package org.ixtetia.livePlay.module.video

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.TextView
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.frag_news.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.entity.NewsBean
import org.ixtetia.livePlay.entity.NewsEntity
import org.ixtetia.livePlay.entity.RecordCateData
import org.ixtetia.livePlay.entity.ScheduleDateBean
import org.ixtetia.livePlay.module.other.WebActivity
import org.jetbrains.anko.startActivity
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.DateFormats

class NewsFragment : BaseFragment(), TabPage {

    override fun onTabSelected(position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Backing list shared with the adapter; item clicks index into it by position, so it must
     * match what the adapter shows.
     */
    private val mData: ArrayList<NewsBean> by lazy { arrayListOf() }

    private lateinit var adapter: BaseListAdapter2<NewsBean>

    /**
     * Categories in tab order; each entry's date is sent as newsType and its title is the tab
     * text, and tab positions index into this list.
     */
    private val titles: ArrayList<ScheduleDateBean> by lazy { arrayListOf() }
    /**
     * 1-based page number for the next news request.
     */
    private var page = 1

    /**
     * Category type for news requests; it starts at "1", the same type as the placeholder tab.
     */
    private var newsType = "1"

    override fun getLayoutId(): Int = R.layout.frag_news

    override fun initData() {
        // The category reply touches only titles and the tab layout, so it can be requested before
        // the adapter exists.
        loadData(0)
        adapter = object : BaseListAdapter2<NewsBean>(activity, R.layout.item_mews, mData) {
            override fun convert(helper: SparseViewHolder, item: NewsBean) {
                Glide.with(this@NewsFragment).load(item.face).into(helper.getImageView(R.id.ivFace))
                helper.getTextView(R.id.tvTitle).text = item.title
                // Multiplying by 1000L turns ctime seconds into milliseconds as a Long for the
                // formatter.
                helper.getTextView(R.id.tvTimes).text = DateFormats.format(item.ctime * 1000L)
            }
        }
        rvC.also {
            it.adapter = adapter
            adapter.attachLoadMore(it, it.layoutManager,
                LayoutInflater.from(requireContext()).inflate(R.layout.view_loadmor_white, it, false))
            // Starts in EMPTY; only a reply with next == 1 switches it to READY.
            adapter.setLoadState(ELoadState.EMPTY)
        }
        loadData(1)

    }

    override fun initListeners() {
        // Opens the tapped item's detail URL in the web screen, titled with the item's title.
        adapter.setOnItemClickListener { _, position ->
            requireActivity().startActivity<WebActivity>(
                "title" to mData[position].title,
                "url" to mData[position].detail
            )
        }
        swipeRefrshLayout.setOnRefreshListener {
            page = 1
            // Categories are refetched only while at most one is known; otherwise a refresh
            // reloads just the current category's first page.
            if (titles.isEmpty() || titles.size == 1) {
                loadData(0)
            }
            loadData(1)
        }
        adapter.setLoadMoreListener {
            // Load-more moves to the next page; because page is no longer 1, the reply appends
            // instead of clearing.
            page++
            loadData(1)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Restyles every tab: the selected label gets 14sp bold and the others 20sp
                // regular. Child 1 of the tab view is treated as the label, and tabs without it
                // are skipped.
                for (i in 0 until tabLayout.tabCount) {
                    val currentTab = tabLayout.getTabAt(i)
                    val textView = currentTab?.view?.getChildAt(1)
                    if (currentTab == tab) {
                        if (textView != null) {
                            val tabTextView = textView as TextView
                            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            tabTextView.setTypeface(Typeface.DEFAULT_BOLD)
                        }
                    } else {
                        if (textView != null) {
                            val tabTextView = textView as TextView
                            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                            tabTextView.setTypeface(Typeface.DEFAULT)
                        }
                    }
                }

                // page is reset first. If the tab is null or its position is outside titles, the
                // catch swallows the error, no request is made and newsType keeps its old value.
                try {
                    page = 1
                    newsType = titles[tab!!.getPosition()].date
                    loadData(1)

                } catch (e: Exception) {

                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

    }

    /**
     * statue 0 loads categories and 1 loads a news page; any other value does nothing.
     */
    fun loadData(statue: Int) {

        when (statue) {
            0 -> {
                /**新闻分类**/
                HttpClient.getWithActivity(
                    activity,
                    "news/cate",
                    RecordCateData::class.java,
                    object : ResponseHandler {
                        // Errors are ignored, so the current tabs stay.
                        override fun onError(result: Any?) {

                        }

                        override fun onReadData(result: Any?) {
                            val r = result as RecordCateData
                            if (r.code == 200) {
                                // map builds the whole list before addAll. If any name is null it
                                // throws first, which leaves titles empty and the existing tabs
                                // unrebuilt.
                                titles.clear()
                                try {
                                    titles.addAll(r.data.map {
                                        ScheduleDateBean(it.type.toString(), it.name!!)
                                    })
                                    rebuildTabs()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                        }

                    })
            }
            1 -> {

                // Reads newsType and page at call time; for example, after two load-mores on type
                // 1 the path is news?type=1&page=3.
                HttpClient.getWithActivity(
                    activity,
                    "news?type=$newsType&page=$page",
                    NewsEntity::class.java,
                    object : ResponseHandler {
                        // Stops the spinner and disables load-more but keeps the items already
                        // loaded.
                        override fun onError(result: Any?) {
                            adapter.setLoadState(ELoadState.EMPTY)
                            swipeRefrshLayout.isRefreshing = false
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        override fun onReadData(result: Any?) {
                            swipeRefrshLayout.isRefreshing = false
                            val r = result as NewsEntity
                            if (r.code == 200) {
                                if (page == 1) {
                                    mData.clear()
                                }
                                r.data?.list?.also { mData.addAll(it) }
                                adapter.notifyDataSetChanged()
                                // next == 1 means the server has another page, which enables
                                // load-more.
                                if (r.data?.next == 1) {
                                    adapter.setLoadState(ELoadState.READY)
                                } else {
                                    adapter.setLoadState(ELoadState.EMPTY)
                                }
                            }

                        }

                    })

            }
        }

    }

    /**
     * Replaces all tabs with one per title, the first styled 17 bold and the rest 14 regular, then
     * selects tab 0 on the next layout pass.
     */
    private fun rebuildTabs() {
        tabLayout.removeAllTabs()
        for (i in titles.indices) {
            val tab = tabLayout.newTab().setText(titles[i].title)
            if (i == 0) {
                (tab.view.getChildAt(1) as TextView).setTextSize(17f)
                (tab.view.getChildAt(1) as TextView).setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                (tab.view.getChildAt(1) as TextView).typeface = Typeface.DEFAULT
                (tab.view.getChildAt(1) as TextView).setTextSize(14f)
            }
            tabLayout.addTab(tab)
        }

        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before selecting, so it runs on one layout pass
                // only.
                tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                tabLayout.getTabAt(0)?.select()
            }
        })

    }

    override fun initViews() {
        // Placeholder category of type "1", so the tabs have an entry even when news/cate fails or
        // has not answered.
        titles.add(ScheduleDateBean("1", "篮球"))
        rebuildTabs()
    }

}
