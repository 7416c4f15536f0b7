/*
 * Builds the recommendation tab: a two-column grid of live or replay cards, topped by a header
 * that holds an image banner and a horizontal snapping row of hot matches. initViews installs the
 * grid's layout manager and inflates the header; initData then wires the banner and both adapters
 * to three in-memory lists and starts the first load. loadData fetches the "recommend" endpoint,
 * clears and refills those lists, and notifies each view. The `liveType` value from that response
 * is shared by every binder and click handler, and it decides between live-match and replay
 * layouts and targets.
 */
package org.ixtetia.livePlay.module.recommend

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import app.media.AppUtils
import com.yhao.floatwindow.FloatWindow
import org.jetbrains.anko.internals.AnkoInternals
import app.live.adapter.BaseBannerAdapter
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.VisibilityEvent
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.res.attrs.ViewIds
import app.util.TimeUtils
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.live.RecommendHotLiveData
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.ixtetia.livePlay.module.live.SearchMatchActivity
import org.ixtetia.livePlay.module.replay.ReplayActivity

/**
 * Acts as a TabPage, so the host tab container can trigger reloads through onTabSelected as well
 * as through the pull-to-refresh gesture.
 */
class RecommendFrag : BaseFragment(), TabPage {
    /**
     * Records whether the most recent onTabSelected call passed the value 2. It does not track
     * whether a request is in flight.
     */
    private var isLoading = false
    private lateinit var headView: View
    private lateinit var adapter: BaseListAdapter2<LiveDetailsBean>
    /**
     * Copied from the response's `is_video` on every successful load. The value 0 selects
     * live-match binding and navigation, and any other value selects the replay variants.
     */
    private var liveType = 0
    private lateinit var snapAdapter: BaseListAdapter2<LiveDetailsBean>
    /**
     * Backs the grid adapter. The adapter and loadData share this same instance, so it is cleared
     * and refilled in place and never reassigned.
     */
    private val mData: ArrayList<LiveDetailsBean> by lazy {
        ArrayList()
    }

    /**
     * Backs the banner adapter by reference and is refilled in place by loadData.
     */
    private val bannerData: ArrayList<LiveDetailsBean> by lazy {
        ArrayList<LiveDetailsBean>()
    }

    /**
     * Backs the horizontal hot-match row inside the header.
     */
    private val snapData: ArrayList<LiveDetailsBean> by lazy {
        ArrayList()
    }

    /**
     * Reloads only when the tab reports 2 while the flag is still false and the fragment is
     * resumed. The flag is then set from the same comparison, so the calls 2, 2 load once, and the
     * calls 2, 0, 2 load twice.
     */
    override fun onTabSelected(visibility: Int) {
        if (visibility == 2 && !isLoading && isResumed) {
            loadData(0)
        }

        this.isLoading = visibility == 2

    }

    override fun getLayoutId(): Int {
        return R.layout.frag_recommend
    }


    /**
     * Needs initViews (the recycler setup) to have run first, because headView must be inflated and the grid's
     * layout manager must already be a GridLayoutManager for the cast below.
     */
    override fun initData() {
        // Posts a VisibilityEvent(false) on the default EventBus each time this setup runs, before
        // any view wiring.
        org.greenrobot.eventbus.EventBus.getDefault().post(VisibilityEvent(false))


        // Switches the banner to its gallery presentation, converting 5dp to pixels for the
        // current screen density.
        headView.findViewById<com.youth.banner.Banner<*, *>>(ViewIds.banner)
            .setBannerGalleryMZ(
                AppUtils.impl.dpToPix(requireContext(), 5f).toInt(), 1f
            )
        // The adapter keeps a reference to bannerData, so later loads only refill the list and
        // call notifyDataSetChanged on this adapter.
        headView.findViewById<com.youth.banner.Banner<*, *>>(ViewIds.banner)
            .addBannerLifecycleObserver(this)
            .setAdapter(object : BaseBannerAdapter<LiveDetailsBean>(bannerData) {
                override fun onBindView(
                    holder: SparseViewHolder?,
                    item: LiveDetailsBean?,
                    position: Int,
                    size: Int
                ) {
                    // The Glide request is bound to this fragment's lifecycle. The rounded black
                    // shape shows until the cover arrives, or stays when `cover` is null.
                    Glide.with(this@RecommendFrag)
                        .load(item?.cover)
                        .apply(RequestOptions().placeholder(R.drawable.shape_half_r_6_black))
                        .into(holder!!.getImageView(R.id.ivContent))
                }

            }).setOnBannerListener { data, position ->
                onBannerClick(data, position)
            }
            .addBannerLifecycleObserver(this)
            .setIndicator(RectangleIndicator(requireContext()))
            .setIndicatorSelectedColor(
                androidx.core.content.ContextCompat.getColor(
                    requireContext(),
                    R.color.color_fbe850
                )
            )

        // The header view is handed to the grid adapter, so the header occupies the adapter's
        // header position ahead of the cards.
        adapter = object : BaseListAdapter2<LiveDetailsBean>(
            activity,
            R.layout.item_live_list,
            mData,
            headView
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: LiveDetailsBean) {
                // The card's position is read from the item view's tag. Its parity picks the side
                // of the gap, so position 3 gets 8dp at the start and 12dp at the end, and
                // position 4 gets 12dp at the start and 8dp at the end.
                val position: Int = (holder!!.itemView.tag as Int)
                val lp = holder.getView(R.id.relativeContent).layoutParams as LinearLayout.LayoutParams
                if (position % 2 == 1) {
                    lp.marginStart = AppUtils.impl
                        .dpToPix(activity!!, 8f).toInt()
                    lp.marginEnd = AppUtils.impl
                        .dpToPix(activity!!, 12f).toInt()
                } else {
                    lp.marginEnd = AppUtils.impl
                        .dpToPix(activity!!, 8f).toInt()
                    lp.marginStart = AppUtils.impl
                        .dpToPix(activity!!, 12f).toInt()
                }

                holder.getView(R.id.relativeContent).layoutParams = lp

                // Card covers load through Glide with the adapter's context and no placeholder.
                Glide.with(context)
                    .load(item.cover)
                    .into(holder.getImageView(R.id.ivLiveCover))
                // Live cards show `username`, the live-state badge and the viewer count. Replay
                // cards show `nickname` and hide both the badge and the count.
                holder.getTextView(R.id.tvName).text =
                    if (liveType == 0) item.username else item.nickname
                holder.getView(R.id.linearLivingState).visibility =
                    if (liveType == 0) View.VISIBLE else View.GONE

                if (liveType == 0) {
                    holder.getTextView(R.id.tvCount).text = AppUtils.impl
                        .formatCount(item.viewer)
                    // For example, the league "L", home team "A" and away team "B" render as "L A
                    // VS B".
                    holder.getTextView(R.id.tvDesc).text =
                        item.league_name_zh + " " + item.home_team_zh + " VS " + item.away_team_zh
                    holder.getTextView(R.id.tvCount).visibility = View.VISIBLE
                } else {
                    holder.getTextView(R.id.tvDesc).text = item.title
                    holder.getTextView(R.id.tvCount).visibility = View.GONE
                }
            }
        }.apply {
            // the header spans both columns
            (requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager as GridLayoutManager).spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With a span count of 2, regular cards take one span each, which places
                        // two cards per row.
                        return if (adapter.isHeaderPosition(position)) 2 else 1
                    }
                }
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = this

        }

        // Binds the horizontal hot-match row in the header, using the same liveType split as the
        // grid.
        snapAdapter = object : BaseListAdapter2<LiveDetailsBean>(activity, R.layout.item_snap_leuage, snapData) {
            // Both sizes scale with screen width. On a 1080px-wide screen, each card is 464px wide
            // and each margin is 30px, so about two cards show at once.
            private val itemWidth = (requireContext().resources.displayMetrics.widthPixels * 0.43).toInt()
            private val itemMargin = (requireContext().resources.displayMetrics.widthPixels * 0.028).toInt()

            override fun convert(holder: SparseViewHolder?, item: LiveDetailsBean?) {

                val params = holder!!.itemView.layoutParams as RecyclerView.LayoutParams
                val position = holder.itemView.tag as Int

                // Every card gets a start margin, and only the last card also gets an end margin,
                // so the row is inset equally at both ends.
                if (position == snapData.size - 1) {
                    params.marginEnd = itemMargin
                } else {
                    params.marginEnd = 0
                }
                params.marginStart = itemMargin

                params.width = itemWidth


                // Live mode fills the league, the match time, the team names, the scores and both
                // team logos.
                if (liveType == 0) {
                    holder.getTextView(R.id.tvLeagueName).text = item!!.league_name_zh
                    // The formatted time has its line break replaced by a space so that it fits on
                    // one line.
                    holder.getTextView(R.id.tvLeagueTime).text =
                        TimeUtils.formatDateTime(item.match_time_int).replace("\n", " ")
                    holder.getTextView(R.id.tv_home_name).text = item.home_team_zh
                    holder.getTextView(R.id.tv_away_name).text = item.away_team_zh

                    holder.getTextView(R.id.tv_home_score).text = item.home_score
                    holder.getTextView(R.id.tv_away_score).text = item.away_score

                    // The placeholder depends on `type`: "1" gives the football icon, "2" gives
                    // the basketball icon, and any other value gives the generic league icon.
                    Glide.with(this@RecommendFrag)
                        .load(item.home_logo)
                        .apply(
                            RequestOptions().placeholder(
                                if (item.type == "1") R.mipmap.icon_no_img_football
                                else if (item.type == "2") R.mipmap.icon_no_img_basketball
                                else R.mipmap.icon_default_other_league
                            )
                        )
                        .into(holder.getImageView(R.id.ivHomeAvatar))

                    Glide.with(this@RecommendFrag)
                        .load(item.away_logo)
                        .apply(
                            RequestOptions().placeholder(
                                if (item.type == "1") R.mipmap.icon_no_img_football
                                else if (item.type == "2") R.mipmap.icon_no_img_basketball
                                else R.mipmap.icon_default_other_league
                            )
                        )
                        .into(holder.getImageView(R.id.ivAwayAvatar))

                    holder.getView(R.id.ivReplayView).visibility = View.GONE
                }else{
                    // Replay mode shows the replay marker and puts the cover in the away-avatar
                    // slot. It clears the time text, because a recycled holder could still show a
                    // previous match time.
                    holder.getView(R.id.ivReplayView).visibility = View.VISIBLE
                    Glide.with(this@RecommendFrag)
                        .load(item!!.cover)
                        .into(holder.getImageView(R.id.ivAwayAvatar))
                    holder.getTextView(R.id.tvLeagueName).text = item.title
                    holder.getTextView(R.id.tvLeagueTime).text = ""
                }
            }
        }.apply {
            headView.findViewById<GravitySnapRecyclerView>(ViewIds.snapRecyclerView).adapter = this
        }

        // Runs the first fetch once the adapters and the banner are ready to receive data.
        loadData(0)

    }

    /**
     * Must run after initData, because both adapters are lateinit properties and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    override fun initListeners() {
        adapter.setOnItemClickListener { itemView, position ->
            onAdapterItemClick(itemView, position)
        }
        snapAdapter.setOnItemClickListener { itemView, position ->
            onSnapItemClick(itemView, position)
        }
        // The search button and the search hint both open the same search screen.
        requireView().findViewById<TextView>(ViewIds.tvSearch)
            .setOnClickListener { v ->
                onSearchClick(v)
            }

        requireView().findViewById<TextView>(ViewIds.tvSearchHint)
            .setOnClickListener { v ->
                onSearchTextClick(v)
            }
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout)
            .setOnRefreshListener {
                onRefresh()

            }

        headView.findViewById<ConstraintLayout>(ViewIds.layoutMoreHotLive)
            .setOnClickListener {
                onMoreClick(it)
            }
    }

    private fun onMoreClick(it: View) {
        AnkoInternals.internalStartActivity(requireActivity(), MoreHotLiveActivity::class.java, arrayOf())
    }

    private fun onRefresh() {
        loadData(0)
    }

    private fun onSearchTextClick(v: View) {
        AnkoInternals.internalStartActivity(requireActivity(), SearchMatchActivity::class.java, arrayOf())
    }

    private fun onSearchClick(v: View) {
        AnkoInternals.internalStartActivity(requireActivity(), SearchMatchActivity::class.java, arrayOf())
    }

    /**
     * Destroys any floating video window registered as "float_window_video" before leaving. A card
     * in the hot-match row only opens a screen when liveType is 0; otherwise a tap does nothing
     * after the window is destroyed.
     */
    private fun onSnapItemClick(itemView: View, position: Int) {
        if (FloatWindow.get("float_window_video") != null) {
            FloatWindow.destroy("float_window_video")
        }
        // 直播
        if (liveType==0){
            // Passes the match identifiers and the stream fields from snapData at the tapped index
            // as intent extras.
            AnkoInternals.internalStartActivity(requireActivity(), BallInfoActivity::class.java, arrayOf(
                "id" to snapData[position].tournament_id,
                "url" to snapData[position].url,
                "type" to snapData[position].type,
                "memberId" to snapData[position].member_id,
                "state" to snapData[position].state,
            ))
        }
    }

    /**
     * Grid taps open the live-match screen when liveType is 0 and the replay screen otherwise, in
     * each case after the floating video window is destroyed.
     */
    private fun onAdapterItemClick(itemView: View, position: Int) {
        if (FloatWindow.get("float_window_video") != null) {
            FloatWindow.destroy("float_window_video")
        }

        if (liveType==0){
            AnkoInternals.internalStartActivity(
                requireActivity(), BallInfoActivity::class.java, arrayOf(
                    "id" to mData[position].tournament_id,
                    "memberId" to mData[position].member_id,
                    "state" to mData[position].state,
                    "type" to mData[position].type,
                    "url" to mData[position].url
                )
            )
        }else{
            // Replay navigation sends the item's `video_url` under "url" and its `id`, not the
            // live `url` and tournament id.
            AnkoInternals.internalStartActivity(
                requireActivity(), ReplayActivity::class.java, arrayOf(
                    "url" to mData[position].video_url,
                    "id" to mData[position].id
                )
            )
        }
    }

    /**
     * Receives the banner item directly from the listener, so no index lookup into bannerData is
     * needed.
     */
    private fun onBannerClick(data: Any?, position: Int) {
        if (FloatWindow.get("float_window_video") != null) {
            FloatWindow.destroy("float_window_video")
        }
        // The cast throws ClassCastException if the listener delivers anything other than a
        // LiveDetailsBean.
        val item = data as LiveDetailsBean
         if (liveType==0){
             AnkoInternals.internalStartActivity(requireActivity(), BallInfoActivity::class.java, arrayOf(
                 "id" to item.tournament_id,
                 "url" to item.url,
                 "type" to item.type,
                 "memberId" to item.member_id,
                 "state" to item.state,
                 "isReplay" to (liveType != 0)
             ))
         }else{

             AnkoInternals.internalStartActivity(requireActivity(), ReplayActivity::class.java, arrayOf(
                 "url" to item.video_url,
                 "id" to item.id
             ))
         }

    }

    @SuppressLint("NotifyDataSetChanged")

    fun loadData(refreshType: Int) {
        if (refreshType == 0) {
            HttpClient
                .getWithActivity(
                    activity,
                    "recommend",
                    RecommendHotLiveData::class.java,
                    object : ResponseHandler {
                        // On failure, the spinner is stopped and an error message derived from the
                        // response is shown as a toast. The lists keep their previous contents.
                        override fun onError(data: Any?) {
                            // requireView throws IllegalStateException once the fragment's view is
                            // gone, so that case is swallowed here, while the toast below still
                            // runs.
                            try {
                                requireView().findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing =
                                    false
                            } catch (e: Exception) {
                                //无视
                            }

                            showToast(ApiErrorHelper.getErrorMessage(data))
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        override fun onReadData(data: Any?) {
                            // The nullable `view` lets a response that arrives after the view is
                            // destroyed skip the spinner update quietly.
                            view?.findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout)?.isRefreshing =
                                false

                            (data as RecommendHotLiveData).let { res ->
                                liveType = res.data.is_video

                                res.data?.let {
                                    // Each list is cleared before it is refilled, so a null or
                                    // empty array in the response leaves that section empty rather
                                    // than stale.
                                    mData.clear()
                                    if (!it.recommend.isNullOrEmpty()) {
                                        mData.addAll(it.recommend)
                                    }
                                    adapter.notifyDataSetChanged()

                                    bannerData.clear()
                                    if (!it.banner.isNullOrEmpty()) {
                                        bannerData.addAll(it.banner)
                                    }
                                    // The banner's adapter is notified after bannerData is
                                    // refilled, the same way the grid and the snap row are
                                    // notified.
                                    headView.findViewById<Banner<*, *>>(ViewIds.banner).adapter.notifyDataSetChanged()

                                    snapData.clear()
                                    if (!it.hot_matches.isNullOrEmpty()) {
                                        snapData.addAll(it.hot_matches)
                                    }
                                    snapAdapter.notifyDataSetChanged()
                                }

                                // Only the value 1 hides the hot-match row and its icon, and every
                                // other liveType shows them.
                                if (liveType==1){
                                    headView.findViewById<GravitySnapRecyclerView>(ViewIds.snapRecyclerView).visibility =
                                        View.GONE
                                    headView.findViewById<android.widget.ImageView>(ViewIds.hotMatchIcon).visibility =
                                        View.GONE
                                }else{
                                    headView.findViewById<GravitySnapRecyclerView>(ViewIds.snapRecyclerView).visibility =
                                        View.VISIBLE
                                    headView.findViewById<android.widget.ImageView>(ViewIds.hotMatchIcon).visibility =
                                        View.VISIBLE
                                }
                            }
                        }

                    })
        }
    }

    /**
     * Sets up a two-column GridLayoutManager, which initData's span lookup later casts to. The
     * header is inflated with the grid as its parent to get layout params, but it is not attached,
     * because the adapter adds it as a row.
     */
    override fun initViews() {
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            GridLayoutManager(activity, 2)
        val inflate = LayoutInflater.from(activity).inflate(
            R.layout.layout_head_recommend,
            requireView().findViewById(ViewIds.recyclerView),
            false
        )
        this.headView = inflate
    }


    /**
     * Adds nothing beyond the base class's teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
