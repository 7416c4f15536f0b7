/*
 * Shows a list of LiveDetailsBean matches in the recyclerView of layout_more_live with a fixed
 * footer row, and switches transLayout between its empty and content states. setData copies the
 * given items into dataList, the same list the adapter was built with, so the adapter sees the new
 * items once refreshed. A row tap starts BallInfoActivity with the match's tournament id, state,
 * type and url and the first anchor's member id.
 */
package org.ixtetia.livePlay.widget.searchMatch

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import kotlinx.android.synthetic.main.layout_more_live.view.*
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.jetbrains.anko.startActivity

/**
 * Search result list of scheduled matches ("赛程"), one row each, bound as the schedule rows of
 * SearchAllMatchView. A tap opens the match with its first anchor; a match with no anchor does
 * nothing.
 */
class SearchMatchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseLayout(context, attrs, defStyle) {

    /**
     * The one list the adapter was given; it is changed in place and never reassigned, so the
     * adapter keeps seeing it.
     */
    private val dataList: ArrayList<LiveDetailsBean> by lazy { arrayListOf() }

    private val adapter: BaseListAdapter2<LiveDetailsBean>

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Inflated with recyclerView as parent only for its layout params; false leaves attaching
        // it to the adapter.
        val footerView = LayoutInflater.from(context)
            .inflate(R.layout.layout_foot_search_match, recyclerView, false)
        adapter = MatchListAdapter(context, dataList, footerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            val bean = dataList[position]
            val anchor = bean.anchor
            // A null or empty anchor list opens no screen.
            if (!anchor.isNullOrEmpty()) {
                context.startActivity<BallInfoActivity>(
                    "id" to bean.tournament_id,
                    "memberId" to anchor[0].member_id,
                    "state" to bean.state,
                    "type" to bean.tournament_type,
                    "url" to bean.url
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_more_live

    fun setData(data: List<LiveDetailsBean>?) {
        // Cleared first, so a null argument leaves the list empty and the empty state shows.
        dataList.clear()
        if (data != null) {
            dataList.addAll(data)
        }
        adapter.refresh()
        if (dataList.isEmpty()) {
            transLayout.showEmpty()
        } else {
            transLayout.showContent()
        }
    }

    class MatchListAdapter(private val ctx: Context, list: ArrayList<LiveDetailsBean>, footer: android.view.View) :
        BaseListAdapter2<LiveDetailsBean>(ctx, R.layout.item_anchor_pre_match, list, null, footer) {

        override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
            // "1" gives the football placeholder, "2" the basketball one, and any other value,
            // null included, the default; it serves both logos.
            val placeholder = when (item.tournament_type) {
                "1" -> R.mipmap.icon_no_img_football
                "2" -> R.mipmap.icon_no_img_basketball
                else -> R.mipmap.icon_default_other_league
            }
            // A live match shows the live label with a dot; otherwise the day ("06月20日" becomes
            // "06-20") and the start time on a second line.
            val state = helper.getTextView(R.id.tvMatchState)
            if (item.state > 0) {
                state.text = "直播中"
                state.setTextColor(ContextCompat.getColor(ctx, R.color.color_ff1f43))
                state.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(ctx, R.drawable.shape_circle_ff1f43), null, null, null)
            } else {
                // A null day and a start_time of "19:30" give an empty first line and "19:30" on
                // the second.
                state.text = (item.day ?: "").replace("月", "-").replace("日", "") + "\n" + (item.start_time ?: "")
                state.setTextColor(Color.parseColor("#222222"))
                state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            Glide.with(ctx).load(item.home_logo).apply(RequestOptions().placeholder(placeholder))
                .into(helper.getImageView(R.id.ivHomeLogo))
            // The home name falls back to home_name_zh when home_team_zh is null; the away name
            // has no fallback.
            helper.getTextView(R.id.tvHomeName).text = item.home_team_zh ?: item.home_name_zh
            Glide.with(ctx).load(item.away_logo).apply(RequestOptions().placeholder(placeholder))
                .into(helper.getImageView(R.id.ivAwayLogo))
            helper.getTextView(R.id.tvAwayName).text = item.away_team_zh
            helper.getTextView(R.id.tvLeagueName).text = item.league_name_zh
        }
    }
}
