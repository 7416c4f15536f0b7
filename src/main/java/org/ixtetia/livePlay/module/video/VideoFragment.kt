/*
 * Shows a paged list of recorded matches, filtered by a scrollable category tab bar. The tab bar
 * starts with one seeded entry, and the list of categories returned by the server replaces it and
 * rebuilds the tabs. Selecting a tab, pulling to refresh or reaching the list end sets `page` and
 * calls `loadPage(1)`, which requests `selectedCate` at that page. Page 1 replaces `mData` and
 * later pages append to it. Views are found through the `vReady` cache, which `onDestroyView`
 * empties.
 */
package org.ixtetia.livePlay.module.video

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.galnera.mylibrary.widget.TransLayout
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import com.google.android.material.tabs.TabLayout
import app.res.attrs.ViewIds
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.entity.RecordCateData
import org.ixtetia.livePlay.entity.RecordVideoBean
import org.ixtetia.livePlay.entity.RecordVideoData
import org.ixtetia.livePlay.entity.ScheduleDateBean
import org.jetbrains.anko.internals.AnkoInternals

class VideoFragment : BaseFragment(),TabPage {
    /**
     * Assigned only in initData; initListeners reads it, so initData must run first or the
     * lateinit access throws.
     */
    lateinit var adapter: BaseListAdapter2<RecordVideoBean>
    /**
     * Backing list shared with the adapter; the item click handler indexes it by adapter position.
     */
    val mData by lazy { ArrayList<RecordVideoBean>() }
    /**
     * Tab entries in tab order, so a tab's position indexes this list; each entry's date field
     * holds the category key used in the request path.
     */
    val titles by lazy { ArrayList<ScheduleDateBean>() }
    /**
     * One-based page number sent with each list request; the value 1 means the response replaces
     * the list instead of appending.
     */
    var page = 1
    /**
     * Category key put into the list request path; the default equals the key of the entry seeded
     * in initViews.
     */
    var selectedCate:String = "qb"

    //已查找过的控件，视图销毁时清空
    private val viewCache = HashMap<Int, View>()

    override fun onTabSelected(position: Int) {

    }
    override fun getLayoutId(): Int {
        return R.layout.frag_video
    }

    override fun initData() {
        adapter = object :BaseListAdapter2<RecordVideoBean>(activity, R.layout.item_record_voide,mData) {
            override fun convert(holder: SparseViewHolder?, bean: RecordVideoBean?) {
                holder!!.getTextView(R.id.tvName).text = bean!!.match_title
                Glide.with(this@VideoFragment).load(bean.home_avatar).into(holder.getImageView(R.id.ivHomeAvatar))
                Glide.with(this@VideoFragment).load(bean.away_avatar).into(holder.getImageView(R.id.ivAwayAvatar))
                holder.getTextView(R.id.tvSocre).text = bean.score
                holder.getTextView(R.id.tvHomeName).text = bean.home_team_name
                holder.getTextView(R.id.tvAwayName).text = bean.away_team_name
                holder.getTextView(R.id.tvTime).text = bean.match_time
            }
        }
        vReady<RecyclerView>(ViewIds.recyclerView).setAdapter(adapter)
        vReady<RecyclerView>(ViewIds.recyclerView).let {
            // The footer is inflated without attaching it to the RecyclerView, so the adapter
            // decides where it goes.
            adapter.attachLoadMore(it,it.layoutManager,LayoutInflater.from(requireContext()).inflate(R.layout.view_loadmor_white,it,false),)
        }
        // The state only becomes READY after a page response reports another page.
        adapter.setLoadState(ELoadState.EMPTY)
        // Both requests run independently, so the category and list responses may arrive in either
        // order.
        loadPage(0)
        loadPage(1)
    }
    //0 加载分类，1 加载当前分类的录像列表
    fun loadPage(type:Int){
        when(type){
            0->{
                HttpClient//标题
                    .getWithActivity(activity, "videos/cate",RecordCateData::class.java, object : ResponseHandler {
                        override fun onError(result: Any?) {
                            vReady<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing=false
                        }
                        override fun onReadData(result: Any?) {
                            val data = result as RecordCateData
                            if(data.code==200){
                                titles.clear()
                                try {
                                    // A null cate or name makes `!!` throw; the catch then leaves
                                    // titles empty while the tab bar keeps its previous tabs.
                                    titles.addAll(data.data.map {
                                        ScheduleDateBean(it.cate!!,it.name!!)})
                                    initTabs()
                                }catch (e:Exception){
                                }
                            }

                        }
                    })
            }
            1->{
                HttpClient
                    .getWithActivity(activity, "videos/$selectedCate?page=$page",RecordVideoData::class.java, object : ResponseHandler {
                        override fun onError(result: Any?) {
                            adapter.setLoadState(ELoadState.EMPTY)
                            vReady<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing=false
                        }
                        @SuppressLint("NotifyDataSetChanged")
                        override fun onReadData(result: Any?) {
                            vReady<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing=false
                            val data = result as RecordVideoData
                            if(data.code==200){
                                // A refresh or tab change sets page to 1 first, so old items are
                                // dropped; load-more pages are appended.
                                if(page==1){mData.clear()}
                                mData.addAll(data.data?.list?: listOf())
                                adapter.notifyDataSetChanged()
                                // Only next == 1 allows more loading; any other value, or missing
                                // data, gives EMPTY.
                                val ready = if(data.data?.next==1)ELoadState.READY else ELoadState.EMPTY
                                adapter.setLoadState(ready)
                                vReady<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing=false
                                // This is based on the whole accumulated list, not just the page
                                // that was received.
                                if(mData.isEmpty()){
                                    vReady<TransLayout>(ViewIds.transLayout).showEmpty()
                                }else{ vReady<TransLayout>(ViewIds.transLayout).showContent() }
                            }
                        }
                    })
            }
        }

    }
    override fun initListeners() {
        vReady<SwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            page=1
            // Categories are fetched again only while at most the seeded entry is present.
            if(titles.isEmpty()||titles.size==1) {
                loadPage(0)
            }
            loadPage(1)
        }
        // Opens the details screen with the match id and video type of the tapped row as the "id"
        // and "type" extras.
        adapter.setOnItemClickListener{ view, i ->
            AnkoInternals.internalStartActivity(requireActivity(),RecordDetailsActivity::class.java,arrayOf(Pair("id",mData[i].match_id),Pair("type",mData[i].video_type)))
        }
        adapter.setLoadMoreListener {
            // Incremented before the request, because loadPage reads page when it builds the URL.
            page++
            loadPage(1)
        }
        vReady<TabLayout>(ViewIds.tabLayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                //字体加粗与缩放
                (0 until vReady<TabLayout>(ViewIds.tabLayout).tabCount).forEach{
                    val tabAt = vReady<TabLayout>(ViewIds.tabLayout).getTabAt(it)
                    tabAt?.view?.getChildAt(1)?.let{ text->
                        if(tabAt==tab){
                            (text as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                            text.setTypeface(Typeface.DEFAULT_BOLD)
                        }else{
                            (text as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            text.setTypeface(Typeface.DEFAULT)
                        }
                    }
                }
                try {
                    page=1
                    // A null tab, or a position outside titles, throws here and is caught, so no
                    // request is made.
                    selectedCate = titles[tab!!.position].date
                    loadPage(1)
                }catch (e:Exception){
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
    }
    override fun initViews() {
        vReady<TextView>(ViewIds.titleText).text = "录像"
        // Seeds one tab so the bar is not empty before categories arrive; a successful category
        // load clears it.
        titles.add(ScheduleDateBean("qb","全部"))
        vReady<TabLayout>(ViewIds.tabLayout).tabMode=TabLayout.MODE_SCROLLABLE
        initTabs()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> vReady(id: Int): T {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById(id)
            if (found != null) {
                viewCache[id] = found
            }
        }
        return found as T
    }

    /**
     * 初始化顶部Tab栏
     */
    fun initTabs() {
        // Tabs are rebuilt from titles in order, keeping tab positions aligned with titles
        // indices.
        vReady<TabLayout>(ViewIds.tabLayout).removeAllTabs()
        titles.indices.forEach{
            vReady<TabLayout>(ViewIds.tabLayout).addTab(vReady<TabLayout>(ViewIds.tabLayout).newTab().setText(titles[it].title).apply {
                // The first tab is styled like a selected tab, matching the sizes the selection
                // listener applies.
                if(it==0){
                    (view.getChildAt(1) as TextView).textSize = 17f
                    (view.getChildAt(1) as TextView).typeface = Typeface.DEFAULT_BOLD
                }else{
                    (view.getChildAt(1) as TextView).typeface = Typeface.DEFAULT
                    (view.getChildAt(1) as TextView).textSize = 14f
                }
            },)
        }
        // This listener removes itself first, so it runs once per initTabs. After layout it
        // selects tab 0, and the selection listener then resets page and reloads that category if
        // the selection changes.
        vReady<TabLayout>(ViewIds.tabLayout).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    vReady<TabLayout>(ViewIds.tabLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    vReady<TabLayout>(ViewIds.tabLayout).getTabAt(0)?.select()
                }

            })
    }
}
