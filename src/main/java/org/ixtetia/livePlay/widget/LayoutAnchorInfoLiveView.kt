/*
 * Shows the anchor's live rooms in a two-column grid backed by a single list that both this view
 * and the adapter hold. setData refills that list, tells the adapter, and switches the state
 * layout between empty and content. A tap on a card opens BallInfoActivity with that room's fields
 * as extras. The "other video" button first closes any floating video window, then opens
 * MainActivity with the turnR flag and finishes the hosting activity.
 */
package org.ixtetia.livePlay.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import com.yhao.floatwindow.FloatWindow
import kotlinx.android.synthetic.main.layout_anchor_info_child_view.view.*
import org.ixtetia.livePlay.R
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import app.chat.api.closeFloatVideo
import org.jetbrains.anko.startActivity

/**
 * The "live" page of an anchor's profile: the anchor's live rooms in two columns; a tap opens the
 * room. With no room live, the empty state shows and "other videos" goes back to the recommend
 * tab, as on the schedule page (LayoutAnchorInfoDateView).
 */
class LayoutAnchorInfoLiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLayout(context, attrs, defStyleAttr) {

    /** Shared with the adapter, so it is changed in place and never reassigned. */
    private val _data by lazy { arrayListOf<LiveDetailsBean>() }

    /**
     * Built in init over _data, so it reads the list by reference and needs notifyDataSetChanged
     * after each change.
     */
    private val adapter: BaseListAdapter2<LiveDetailsBean>

    init {
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter = object : BaseListAdapter2<LiveDetailsBean>(context, R.layout.item_live_list, _data) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
                // The position comes from the item view's tag, and the cast needs that tag to be
                // an Int. With two columns, index 3 is a right card: 8 dp start and 12 dp end.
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
                // Assigning the params back makes the view lay out again with the new margins.
                helper.getView(R.id.relativeContent).layoutParams = params
                Glide.with(context).load(item.cover)
                    .apply(RequestOptions().placeholder(R.drawable.shape_round_r_5_black))
                    .into(helper.getImageView(R.id.ivLiveCover))
                // A null username falls back to nickname.
                helper.getTextView(R.id.tvName).text = item.username ?: item.nickname
                helper.getTextView(R.id.tvCount).text = AppUtils.impl.formatCount(item.viewer)
                helper.getView(R.id.linearLivingState).visibility = View.VISIBLE
                // Every card on this page is a live room, so the live badge and the match line are
                // always shown.
                helper.getTextView(R.id.tvDesc).text = "${item.league_name_zh} ${item.home_team_zh} VS ${item.away_team_zh}"
            }
        }
        recyclerView.adapter = adapter
        // The position indexes _data directly, which holds the same items the adapter shows.
        adapter.setOnItemClickListener { _, position ->
            context.startActivity<BallInfoActivity>(
                "type" to _data[position].type,
                "id" to _data[position].tournament_id,
                "state" to _data[position].state,
                "memberId" to _data[position].member_id,
                "url" to _data[position].url
            )
        }
        findViewById<View>(R.id.tvOtherVideo).setOnClickListener {
            // The floating player is stopped before its window is destroyed, so no video keeps
            // playing once the window is gone.
            if (FloatWindow.get("float_window_video") != null) {
                closeFloatVideo()
                FloatWindow.destroy("float_window_video")
            }
            context.startActivity<MainActivity>("turnR" to true)
            (context as Activity).finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_anchor_info_child_view

    /**
     * A null list is treated like an empty one: the grid is cleared and the empty state shows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<LiveDetailsBean>?) {
        _data.clear()
        if (data != null) _data.addAll(data)
        adapter.notifyDataSetChanged()
        if (_data.isEmpty()) stlRecyclerView.showEmpty() else stlRecyclerView.showContent()
    }
}
