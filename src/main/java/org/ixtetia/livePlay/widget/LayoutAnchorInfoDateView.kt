/*
 * Shows a list of LiveDetailsBean match rows in a RecyclerView below a header, and it also has a
 * button that returns to MainActivity. setData refills _data, which ScheduleAdapter shares by
 * reference, then refreshes the adapter and shows the empty state when there are no rows. Tapping
 * a row opens BallInfoActivity with that row's tournament fields, its url and the memberId stored
 * by setMemberId, which stays null until that setter is called. ScheduleAdapter binds each row's
 * start time, team logos, team names and league name.
 */
package org.ixtetia.livePlay.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import com.yhao.floatwindow.FloatWindow
import kotlinx.android.synthetic.main.layout_anchor_info_child_view.view.*
import org.ixtetia.livePlay.R
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.entity.LiveDetailsBean
import app.util.TimeUtils
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import app.chat.api.closeFloatVideo
import org.jetbrains.anko.startActivity

class LayoutAnchorInfoDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLayout(context, attrs, defStyleAttr) {
    /**
     * The adapter is given this same list instance, so setData changes it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private val _data by lazy { arrayListOf<LiveDetailsBean>() }

    private val headerView: View

    private val adapter: BaseListAdapter2<LiveDetailsBean>

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The header is inflated with recyclerView as its parent for layout params but is not
        // attached, because the adapter adds it.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_anchor_info_schedule_head, recyclerView, false)
        adapter = ScheduleAdapter(context, _data, headerView)
        recyclerView.adapter = adapter
        // The position reported by the adapter is used directly as an index into _data in
        // onItemClick.
        adapter.setOnItemClickListener { view, position ->
            onItemClick(context, view, position)
        }
        findViewById<View>(R.id.tvOtherVideo).setOnClickListener { onOtherVideoClick(context, it) }
    }

    private var memberId: String? = null

    private fun onItemClick(context: Context, view: View, position: Int) {
        // Every extra except memberId comes from the tapped row, and memberId is null if
        // setMemberId has not been called.
        context.startActivity<BallInfoActivity>(
                "type" to _data[position].tournament_type,
                "id" to _data[position].tournament_id,
                "state" to _data[position].state,
                "memberId" to memberId,
                "url" to _data[position].url
        )
    }

    private fun onOtherVideoClick(context: Context, view: View) {
        // When a floating window with this key exists, closeFloatVideo runs first and the window
        // is then destroyed, so no floating player is left open after leaving.
        if (FloatWindow.get("float_window_video") != null) {
            closeFloatVideo()
            FloatWindow.destroy("float_window_video")
        }
        // The hosting activity is finished after MainActivity is started, so this screen is
        // removed from the back stack.
        context.startActivity<MainActivity>(
                "turnR" to true
        )
        (context as Activity).finish()
    }

    override fun getLayoutId(): Int =
            R.layout.layout_anchor_info_child_view

    /**
     * A null list clears the data and the rows shown, and the empty state is shown.
     */
    fun setData(data: List<LiveDetailsBean>?) {
        _data.clear()
        if (data != null) {
            _data.addAll(data)
        }
        // The refresh runs even when the list is empty, so old rows are cleared before the empty
        // state appears.
        adapter.refresh()

        if (_data.isEmpty()) {
            stlRecyclerView.showEmpty()
        }
    }

    fun setMemberId(memberId: String?) {
        this.memberId = memberId
    }

    /**
     * matchContext is kept for Glide loads in convert.
     */
    private class ScheduleAdapter(private val matchContext: Context, matchList: ArrayList<LiveDetailsBean>, headerView: View) :
            BaseListAdapter2<LiveDetailsBean>(matchContext, R.layout.item_anchor_pre_match, matchList, headerView) {

        override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
            helper.getTextView(R.id.tvMatchState).text = TimeUtils.formatDateTime(item.start_time_int)
            // The color is set again on every bind, so a recycled row cannot keep a color set
            // elsewhere.
            helper.getTextView(R.id.tvMatchState).setTextColor(Color.parseColor("#222222"))
            // A tournament_type of "1" or "2" picks the football or basketball fallback, and any
            // other value, including null, picks the other-league icon; the same image is used as
            // both the placeholder and the error image.
            Glide.with(matchContext).load(item.home_logo).apply(
                    RequestOptions.placeholderOf(when (item.tournament_type) {
                        "1" -> R.mipmap.icon_no_img_football
                        "2" -> R.mipmap.icon_no_img_basketball
                        else -> R.mipmap.icon_default_other_league
                    }).error(when (item.tournament_type) {
                        "1" -> R.mipmap.icon_no_img_football
                        "2" -> R.mipmap.icon_no_img_basketball
                        else -> R.mipmap.icon_default_other_league
                    })
            ).into(helper.getImageView(R.id.ivHomeLogo))
            helper.getTextView(R.id.tvHomeName).text = item.home_team_zh
            // The away logo follows the same fallback rule as the home logo.
            Glide.with(matchContext).load(item.away_logo).apply(
                    RequestOptions.placeholderOf(when (item.tournament_type) {
                        "1" -> R.mipmap.icon_no_img_football
                        "2" -> R.mipmap.icon_no_img_basketball
                        else -> R.mipmap.icon_default_other_league
                    }).error(when (item.tournament_type) {
                        "1" -> R.mipmap.icon_no_img_football
                        "2" -> R.mipmap.icon_no_img_basketball
                        else -> R.mipmap.icon_default_other_league
                    })
            ).into(helper.getImageView(R.id.ivAwayLogo))
            helper.getTextView(R.id.tvAwayName).text = item.away_team_zh
            helper.getTextView(R.id.tvLeagueName).text = item.league_name_zh
        }
    }
}
