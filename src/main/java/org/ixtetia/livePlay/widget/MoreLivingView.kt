/*
 * Shows one hot-list tab in a two-column grid, filled by refreshData from the shared
 * SingleInstancesLiveData by this page's type. Whether a row looks and behaves as a live room or
 * as a replay is read from the shared tabIndex at the moment it is bound or tapped, not stored
 * here. Binding sets every view it may hide both ways, because cards are reused across modes. A
 * tap destroys any floating video window, then opens BallInfoActivity for a live room or
 * ReplayActivity for a replay.
 */
package org.ixtetia.livePlay.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import com.yhao.floatwindow.FloatWindow
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import kotlinx.android.synthetic.main.layout_more_live.view.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.ixtetia.livePlay.module.recommend.procotol.SingleInstancesLiveData
import org.ixtetia.livePlay.module.replay.ReplayActivity
import org.jetbrains.anko.startActivity

/**
 * One page of MoreHotLiveActivity: the hot list of one tab (0 all, 1 football, 2 basketball,
 * 3 other) in two columns, read from SingleInstancesLiveData on each refreshData. The shared
 * tabIndex (is_video) tells live rooms (0) from replays (any other value), as on the recommend page.
 */
class MoreLivingView(context: Context, private val type: Int) : BaseLayout(context) {

    /**
     * The adapter holds this list by reference; refreshData changes it in place.
     */
    private val dataList: ArrayList<LiveDetailsBean> by lazy { arrayListOf() }

    private val adapter: BaseListAdapter2<LiveDetailsBean>

    /**
     * Read fresh on each call, so rows bound before a tabIndex change keep their old look until
     * refreshData binds them again.
     */
    private val isLive get() = SingleInstancesLiveData.instance.tabIndex == 0

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter = object : BaseListAdapter2<LiveDetailsBean>(context, R.layout.item_live_list, dataList) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
                // The position comes from the item view's tag, and the cast needs it to be an Int.
                // Odd indexes are the right column: 8 dp start, 12 dp end.
                val index = helper.itemView.tag as Int
                val params = helper.getView(R.id.relativeContent).layoutParams as LinearLayout.LayoutParams
                // Left and right columns get mirrored margins
                if (index % 2 == 1) {
                    params.marginStart = AppUtils.impl.dpToPx2(context, 8f).toInt()
                    params.marginEnd = AppUtils.impl.dpToPx2(context, 12f).toInt()
                } else {
                    params.marginEnd = AppUtils.impl.dpToPx2(context, 8f).toInt()
                    params.marginStart = AppUtils.impl.dpToPx2(context, 12f).toInt()
                }
                helper.getView(R.id.relativeContent).layoutParams = params
                Glide.with(context).load(item.cover)
                    .apply(RequestOptions().placeholder(R.drawable.shape_round_r_5_black))
                    .into(helper.getImageView(R.id.ivLiveCover))
                // Live rows show username and replay rows show nickname, with no fallback between
                // them.
                helper.getTextView(R.id.tvName).text = if (isLive) item.username else item.nickname
                helper.getView(R.id.linearLivingState).visibility = if (isLive) View.VISIBLE else View.GONE
                if (isLive) {
                    helper.getTextView(R.id.tvCount).text = AppUtils.impl.formatCount(item.viewer)
                    helper.getTextView(R.id.tvDesc).text = "${item.league_name_zh} ${item.home_team_zh} VS ${item.away_team_zh}"
                    // Set back to VISIBLE because a reused card may have been hidden by an earlier
                    // replay binding.
                    helper.getTextView(R.id.tvCount).visibility = View.VISIBLE
                } else {
                    // Replays show their title in place of the match line, and the viewer count is
                    // hidden.
                    helper.getTextView(R.id.tvDesc).text = item.title
                    helper.getTextView(R.id.tvCount).visibility = View.GONE
                }
            }
        }
        recyclerView.adapter = adapter
        // The position indexes dataList, the same list the adapter shows.
        adapter.setOnItemClickListener { _, position -> onItemClick(dataList[position]) }
    }

    override fun getLayoutId(): Int = R.layout.layout_more_live

    private fun onItemClick(item: LiveDetailsBean) {
        // Any floating window is destroyed before the new player page opens.
        if (FloatWindow.get("float_window_video") != null) {
            FloatWindow.destroy("float_window_video")
        }
        if (isLive) {
            context.startActivity<BallInfoActivity>(
                "id" to item.tournament_id,
                "memberId" to item.member_id,
                "state" to item.state,
                "type" to item.type,
                "url" to item.url
            )
        } else {
            // Replays open with video_url, not url, plus the item's id.
            context.startActivity<ReplayActivity>("url" to item.video_url, "id" to item.id)
        }
    }

    /** Shows this tab's list as the shared data holds it now; an empty list shows the empty state. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshData() {
        dataList.clear()
        // A null list for this tab leaves dataList empty, which leads to the empty state below.
        SingleInstancesLiveData.instance.getListByTab(type)?.let { dataList.addAll(it) }
        adapter.notifyDataSetChanged()
        if (dataList.isEmpty()) {
            transLayout.showEmpty()
        } else {
            transLayout.showContent()
        }
    }
}
