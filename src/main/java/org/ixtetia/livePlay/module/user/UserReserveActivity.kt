/*
 * Shows the user's reserved matches in a date-grouped list and lets them cancel a reservation.
 * loadList flattens the server's per-date groups into beanList and stamps each match with its
 * group date, which the sticky header decoration reads back by position. The adapter and the
 * decoration both read that one list, so every change to it is followed by notifyDataSetChanged.
 * Tapping a row opens the match details for its first anchor, while tapping the reserve label
 * posts a cancellation and, on success, drops the row and its push tag. transLayout switches
 * between progress, content, empty and offline states around these requests.
 */
package org.ixtetia.livePlay.module.user

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.mob.pushsdk.MobPush
import kotlinx.android.synthetic.main.activity_reserve.*
import okhttp3.FormBody
import org.jetbrains.anko.startActivity
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import app.ui.callback.StickyHeaderDecoration
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.live.LiveListData
import org.ixtetia.livePlay.widget.LiveUserView
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity

class UserReserveActivity : BaseAct() {

    /**
     * Assigned in initListeners and read in initData, so initListeners has to run first or the
     * click-listener setup throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseListAdapter2<LiveListData.LiveBean>
    /**
     * The same instance is handed to the adapter, indexed by the header decoration, refilled by
     * loadList and shrunk by cancelReserve, so it is the single source for every row.
     */
    private val beanList: ArrayList<LiveListData.LiveBean> by lazy { ArrayList() }

    override fun getLayoutId(): Int =
        R.layout.activity_reserve

    override fun initWidgets() {
        rvReserve.layoutManager = LinearLayoutManager(this)
    }

    override fun initListeners() {
        adapter =
            object : BaseListAdapter2<LiveListData.LiveBean>(this, R.layout.item_live_details, beanList) {

                // 5.5 anchor views per screen width, minus 20dp of padding
                private val itemWidth: Int =
                    ((AppUtils.impl.getScreenWidth2(context)
                            - AppUtils.impl.dpToPx2(context, 20f)) / 5.5f).toInt()

                // state drives most views: 0 shows the reserve label, "VS" and grey not-started
                // text; a positive value hides the label and shows the score "home-away" with red
                // live text; a negative value hides the label and shows "VS" with red finished
                // text.
                override fun convert(helper: SparseViewHolder, item: LiveListData.LiveBean) {
                    // is_reservation == 1 selects the label and switches its text to the reserved
                    // wording; any other value shows the reserve wording.
                    helper.getView(R.id.tvReserve).isSelected = item.is_reservation == 1
                    helper.getView(R.id.tvReserve).visibility = if (item.state == 0) View.VISIBLE else View.GONE
                    helper.getView(R.id.viewDividing).visibility = View.GONE
                    helper.getTextView(R.id.tvReserve).text = if (item.is_reservation == 1) "已约" else "预约"
                    helper.getTextView(R.id.tvHomeName).text = item.home_team_zh
                    helper.getTextView(R.id.tvOtherName).text = item.away_team_zh
                    Glide.with(this@UserReserveActivity).load(item.home_logo)
                        .into(helper.getImageView(R.id.ivHomeAvatar))
                    Glide.with(this@UserReserveActivity).load(item.away_logo)
                        .into(helper.getImageView(R.id.ivOtherAvatar))
                    helper.getTextView(R.id.tvTypeName).text = item.league_name_zh
                    // Color.parseColor throws on a null or malformed string, so any failure falls
                    // back to the fixed league color resource.
                    try {
                        helper.getTextView(R.id.tvTypeName).setTextColor(Color.parseColor(item.color))
                    } catch (e: Exception) {
                        helper.getTextView(R.id.tvTypeName).setTextColor(
                            ContextCompat.getColor(
                                this@UserReserveActivity,
                                R.color.color_ed7b2f
                            )
                        )
                    }
                    helper.getTextView(R.id.tvLiveStatus).text =
                        if (item.state == 0 || item.state <= 0) "VS" else item.home_score.toString() + "-" + item.away_score
                    helper.getTextView(R.id.tvGameTime).text = item.match_time
                    helper.getTextView(R.id.tvReserveLiving).text =
                        if (item.state == 0) "未开始" else if (item.state > 0) "直播中" else "完赛"
                    helper.getTextView(R.id.tvReserveLiving).setTextColor(
                        if (item.state == 0) ContextCompat.getColor(
                            this@UserReserveActivity,
                            R.color.color_737d92
                        ) else Color.parseColor("#ff0000")
                    )
                    helper.getView(R.id.viewLivingCircle).visibility =
                        if (item.state == 0) View.GONE else View.VISIBLE
                    //初始添加
                    helper.getViewGroup(R.id.linearContainer).removeAllViews()
                    // The container was just emptied because recycled holders still carry the
                    // previous match's anchor views. A match without anchors still gets one
                    // placeholder view built with a null anchor, so the row keeps its width.
                    if (item.anchor == null || item.anchor!!.isEmpty()) {
                        val param = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                        //添加一个空的直播视图
                        val liveUserView = LiveUserView(context, null, item)
                        helper.getViewGroup(R.id.linearContainer).addView(liveUserView, param)
                    } else {
                        val param = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
                        // One view per anchor, all sharing the same LayoutParams instance of
                        // itemWidth by full height.
                        for (liveBeanData in item.anchor!!) {
                            //添加一个直播视图
                            val liveUserView = LiveUserView(context, liveBeanData, item)
                            helper.getViewGroup(R.id.linearContainer).addView(liveUserView, param)
                        }
                    }
                    // The label is the only cancel trigger and is visible only when state is 0, so
                    // only not-started matches can be cancelled from here.
                    helper.getView(R.id.tvReserve).setOnClickListener {
                        cancelReserve(item)
                    }
                }
            }
        rvReserve.adapter = adapter
        // Tags come from decorationTitle, which loadList sets to the group date, so consecutive
        // rows from one date share a tag.
        val itemDecorationHeader = object : StickyHeaderDecoration(this@UserReserveActivity) {
            override fun getHeaderTag(position: Int): String? {
                return beanList[position].decorationTitle
            }
        }
        itemDecorationHeader.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        itemDecorationHeader.setHeaderTextColor(ContextCompat.getColor(this, R.color.color666666))
        rvReserve.addItemDecoration(itemDecorationHeader)
        loadList(0)
        transLayout.setEmptyResource(R.mipmap.icon_empty_reserve)
        transLayout.setEmptyTitle("暂无预约信息")
    }

    override fun initData() {
        rlBack.setOnClickListener { finish() }
        adapter.setOnItemClickListener { _: View?, position: Int ->
            if (beanList[position].anchor == null || beanList[position].anchor!!.isEmpty()) {
                showToast("暂无直播")
            } else {
                startActivity<BallInfoActivity>(
                    Pair("type", beanList[position].tournament_type),
                    Pair("id", beanList[position].tournament_id),
                    Pair("state", beanList[position].state),
                    Pair("memberId", beanList[position].anchor!![0].member_id),
                    Pair("url", beanList[position].anchor!![0].url)
                )
            }
        }
        // Pull-to-refresh and the retry button both reload the whole list.
        refreshLayout.setOnRefreshListener { loadList(0) }
        transLayout.findViewById<View>(R.id.tvRetry).setOnClickListener { loadList(0) }
    }

    fun loadList(page: Int) {
        HttpClient.getWithActivity(this, "appointment/list", LiveListData::class.java, object : ResponseHandler {
            override fun onError(`object`: Any?) {
                refreshLayout.isRefreshing = false
                // The offline view appears only when there is no network; other errors just stop
                // the spinner and leave the current view.
                if (!AppUtils.impl.isNetworkAvailable(this@UserReserveActivity)) {
                    transLayout.showOffline()
                }
            }

            override fun onReadData(`object`: Any?) {
                val liveListData = `object` as LiveListData
                // Cleared before refilling so a reload replaces the list. Example: two date
                // groups, the first with 2 matches and the second with a null or empty list, yield
                // 2 rows, both tagged with the first date.
                beanList.clear()
                if (liveListData.data != null && liveListData.data!!.match_list != null) {
                    for (match in liveListData.data!!.match_list!!) {
                        if (match.list != null && !match.list!!.isEmpty()) {
                            for (liveBeanData in match.list!!) {
                                liveBeanData.decorationTitle = match.date
                                beanList.add(liveBeanData)
                            }
                        }
                    }
                }
                // showEmpty is called here for an empty result; a non-empty result switches the
                // layout back to content from an earlier empty or offline state.
                if (beanList.isEmpty()) {
                    transLayout.showEmpty()
                } else {
                    transLayout.showContent()
                }
                // Notified after the state switch so the adapter and header decoration read the
                // rebuilt list together.
                adapter.notifyDataSetChanged()
                refreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * 取消预约
     */
    fun cancelReserve(bean: LiveListData.LiveBean) {
        // Progress covers the request; both the error and response paths return to content.
        transLayout.showProgress()
        // Sends opt_type "0" together with this match's tournament id and type.
        val body = FormBody.Builder()
            .add("opt_type", "0")
            .add("tournament_id", bean.tournament_id)
            .add("tournament_type", bean.tournament_type)
            .build()
        HttpClient.postTagged(this, "appointment", body, BaseResData::class.java, object : ResponseHandler {
            override fun onError(any: Any) {
                transLayout.showContent()
                showToast(ApiErrorHelper.getErrorMsg(any))
            }

            override fun onReadData(result: Any) {
                transLayout.showContent()
                val resFabData = result as BaseResData
                // Only code 200 counts as success; any other code toasts the server message and
                // leaves the list unchanged.
                if (resFabData.code == 200) {
                    // Removes the first element equal to bean, then refreshes; removing the last
                    // row switches to the empty view.
                    beanList.remove(bean)
                    adapter.notifyDataSetChanged()
                    if (beanList.isEmpty()) {
                        transLayout.showEmpty()
                    }
                    // Deletes the push tag formed by "prod_m_" plus the tournament id, only after
                    // a successful cancel.
                    MobPush.deleteTags(arrayOf("prod_m_" + bean.tournament_id))
                } else {
                    showToast(resFabData.msg)
                }
            }
        })
    }

}
