/*
 * Shows live-stream search results in a two-column grid with a footer that spans the full width.
 * Tapping an item opens BallInfoActivity with that stream's tournament id, member id, state, type
 * and url. setData refills the list and switches transLayout between its empty and content states.
 * LivingListAdapter binds the cover, name, viewer count and a league-and-teams line, and mirrors
 * each card's side margins by column.
 */
package org.ixtetia.livePlay.widget.searchMatch

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import app.media.AppUtils
import kotlinx.android.synthetic.main.layout_more_live.view.*
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.jetbrains.anko.startActivity

class SearchLivingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseLayout(context, attrs, defStyle) {
    private val dataList: ArrayList<LiveDetailsBean> by lazy {
        arrayListOf()
    }

    private var footerView: View
    private var adapter: BaseListAdapter2<LiveDetailsBean>

    init {
        // The span count of 2 must match the footer span returned in getSpanSize.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        footerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_foot_search_match, recyclerView, false)
        adapter = LivingListAdapter(context, dataList, footerView)
        recyclerView.adapter = adapter
        // The footer takes the whole row, items take one column each
        (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With five items the footer sits at position 5 and returns 2, so it fills its own
                // row.
                return if (adapter.isFooterPosition(position)) 2 else 1
            }
        }
        // The position is used as an index into dataList, so only data rows should reach this
        // listener.
        adapter.setOnItemClickListener { _, position ->
            context.startActivity<BallInfoActivity>(
                "id" to dataList[position].tournament_id,
                "memberId" to dataList[position].member_id,
                "state" to dataList[position].state, "type" to dataList[position].type,
                "url" to dataList[position].url
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_more_live


    /**
     * A null list is treated like an empty one and leads to the empty state.
     */
    fun setData(data: List<LiveDetailsBean>?) {
        dataList.clear()
        if (data != null) {
            dataList.addAll(data)
        }
        adapter.notifyDataSetChanged()
        if (dataList.isEmpty()) {
            transLayout.showEmpty()
        } else {
            transLayout.showContent()
        }
    }

    class LivingListAdapter(private val ctx: Context, list: ArrayList<LiveDetailsBean>, footer: View) :
        BaseListAdapter2<LiveDetailsBean>(ctx, R.layout.item_live_list, list, null, footer) {

        @SuppressLint("SetTextI18n")
        override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
            // The row index comes from itemView.tag, and the cast requires that tag to hold an
            // Int.
            val index = helper.itemView.tag as Int
            val params = helper.getView(R.id.relativeContent).layoutParams as LinearLayout.LayoutParams
            // Left and right columns get mirrored margins
            if (index % 2 == 1) {
                // For example, index 3 is in the right column and gets 8dp on its inner side and
                // 12dp on its outer side.
                params.marginStart = AppUtils.impl.dpToPx2(ctx, 8f).toInt()
                params.marginEnd = AppUtils.impl.dpToPx2(ctx, 12f).toInt()
            } else {
                params.marginEnd = AppUtils.impl.dpToPx2(ctx, 8f).toInt()
                params.marginStart = AppUtils.impl.dpToPx2(ctx, 12f).toInt()
            }
            // The params are set again so the changed margins take effect on a recycled view.
            helper.getView(R.id.relativeContent).layoutParams = params
            Glide.with(ctx).load(item.cover)
                .apply(RequestOptions().placeholder(R.drawable.shape_round_r_5_black))
                .into(helper.getImageView(R.id.ivLiveCover))
            helper.getTextView(R.id.tvName).text = item.username
            helper.getTextView(R.id.tvCount).text = AppUtils.impl.formatCount(item.viewer)
            helper.getView(R.id.linearLivingState).visibility = View.VISIBLE
            // The description joins the league name with the home and away teams around "VS".
            helper.getTextView(R.id.tvDesc).text = "${item.league_name_zh} ${item.home_team_zh} VS ${item.away_team_zh}"
            helper.getTextView(R.id.tvCount).visibility = View.VISIBLE
        }
    }
}
