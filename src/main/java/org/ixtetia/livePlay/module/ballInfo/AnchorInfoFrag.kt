/*
 * Shows an anchor's profile as a header above a list of that anchor's scheduled matches, and lets
 * a logged-in user follow the anchor or open a chat. Host code pushes state in through loadAnchor,
 * updateFollowState and updateChatButton. Each of these stores its value and touches views only
 * once rootView exists, so values set before the view is built are applied later by initData.
 * initViews must run before initData and initListeners because it inflates the header view they
 * both use. request(0) fetches the details and fills the header and the shared mData list behind
 * PreMatchAdapter, while request(1) posts a follow toggle and updates push tags.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mob.pushsdk.MobPush
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.AnchorData
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.widget.CustomRoundImageView
import org.ixtetia.livePlay.widget.MultipleLayout
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.auth.checkLogin
import app.http.HttpClient
import app.http.ResponseHandler
import app.ui.base.AppConfig
import app.ui.base.BaseFragment
import app.ui.callback.SelectionListener
import app.util.TimeUtils

/**
 * Receives SelectionListener callbacks but handles neither of them.
 */
class AnchorInfoFrag : BaseFragment(), SelectionListener {

    private lateinit var adapter: BaseListAdapter2<LiveDetailsBean>
    /**
     * Id sent as member_id in the detail request; set only through loadAnchor.
     */
    private var memberId: String? = null
    /**
     * Follow state held until the header exists; 1 means following, any other value means not
     * following.
     */
    private var followState: Int = 0
    /**
     * Chooses the message button label; 1 gives the direct-message text, any other value gives the
     * add-anchor text.
     */
    private var chatMode = 0
    /**
     * Filled by a successful detail load; the follow request reads uid and member_id from it.
     */
    private var anchorBean: AnchorData.AnchorBean? = null
    private lateinit var headView: View
    /**
     * Single list shared with PreMatchAdapter, so it is cleared and refilled in place before
     * notifyDataSetChanged.
     */
    private val mData by lazy { arrayListOf<LiveDetailsBean>() }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The header is handed to the adapter, so it scrolls as part of the list rather than
        // sitting above it.
        adapter = PreMatchAdapter(activity,mData,headView)
        headView.findViewById<TextView>(R.id.tvPushMsg).visibility = if(AppConfig.chatClosed) View.GONE else View.VISIBLE
        rootView!!.findViewById<RecyclerView>(R.id.recyclerAnchor).adapter = adapter
        // Applies a follow state that updateFollowState may have stored before the view existed.
        headView.findViewById<ImageView>(R.id.ivFollow).isSelected = followState == 1
        // The initial load uses whatever memberId loadAnchor stored before this point.
        request(0)
        headView.findViewById<TextView>(R.id.tvPushMsg).text = if(chatMode == 1) {
            "私 信 主 播"
        } else {
            "添 加 主 播"
        }
    }

    override fun initViews() {
        rootView!!.findViewById<RecyclerView>(R.id.recyclerAnchor).layoutManager = LinearLayoutManager(activity)
        // Inflated with the RecyclerView as parent but attachToRoot false, so it gets list layout
        // params without being added directly; the adapter places it.
        headView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_ball_info_head_anchor, rootView!!.findViewById<RecyclerView>(R.id.recyclerAnchor), false)
    }

    override fun initListeners() {
        headView.findViewById<TextView>(R.id.tvPushMsg).setOnClickListener {
            // Continues only when checkLogin returns true.
            if (checkLogin(requireActivity(),true)){
                (activity as RoomHost).startChat()
            }
        }

        headView.findViewById<ImageView>(R.id.ivFollow).setOnClickListener {
            if (checkLogin(requireActivity(),true)){
                // The server call decides the new state; the icon flips only after a 200 reply.
                request(1)
            }
        }
    }

    fun updateFollowState(isFollow: Int, uid: String) {
        this.followState = isFollow
        // Any exception while updating the header is ignored, leaving the stored followState in
        // place.
        try {
            if (rootView == null) return
            headView.findViewById<ImageView>(R.id.ivFollow).isSelected = isFollow == 1
            // On the user's own page, both the follow and message buttons are hidden.
            if(uid == App.userId) {
                headView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                headView.findViewById<TextView>(R.id.tvPushMsg).visibility = View.GONE
            } else {
                headView.findViewById<ImageView>(R.id.ivFollow).visibility = View.VISIBLE
                headView.findViewById<TextView>(R.id.tvPushMsg).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    fun updateChatButton(chatMode: Int) {
        this.chatMode = chatMode
        // The stored chatMode is picked up by initData if the view is not built yet.
        if (rootView == null) return
        headView.findViewById<TextView>(R.id.tvPushMsg).text = if (chatMode == 1) {
            "私 信 主 播"
        } else {
            "添 加 主 播"
        }
    }

    // 0 loads the anchor details, 1 toggles the follow state
    private fun request(type: Int) {
        when (type) {
            0 -> {
                // memberId goes into the query string as is; onError shows the empty state.
                HttpClient.getWithActivity(activity, "anchor/detail?member_id=$memberId", AnchorData::class.java,
                    object : ResponseHandler {
                        override fun onError(msg: Any?) {
                            rootView?.findViewById<MultipleLayout>(R.id.multipleLayout)?.showEmpty()
                        }

                        @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
                        override fun onReadData(baseData: Any?) {
                            val anchorData = baseData as AnchorData
                            // A non-200 code shows the empty state; a 200 reply with null data
                            // shows content but leaves the header and list unchanged.
                            if (anchorData.code == 200) {
                                rootView!!.findViewById<MultipleLayout>(R.id.multipleLayout).showContent()
                                if(anchorData.data != null) {
                                    // Cleared before refilling, so repeated loads replace the
                                    // schedule rather than append to it.
                                    mData.clear()
                                    anchorBean = anchorData.data.detail
                                    val isMe = (App.userId == anchorData.data.detail.uid)
                                    // The follow button is hidden when the anchor's uid equals the
                                    // current user's id.
                                    if(isMe) {
                                        headView.findViewById<ImageView>(R.id.ivFollow).visibility = View.GONE
                                    } else {
                                        headView.findViewById<ImageView>(R.id.ivFollow).visibility = View.VISIBLE
                                    }
                                    Glide.with(this@AnchorInfoFrag).load(anchorData.data.detail.face)
                                        .into(headView.findViewById<CustomRoundImageView>(R.id.ivHeadImage))
                                    headView.findViewById<TextView>(R.id.tvNickname).text = anchorData.data.detail.nickname
                                    headView.findViewById<TextView>(R.id.tvAccount).text =
                                        "账号：" + anchorData.data.detail.username
                                    headView.findViewById<ImageView>(R.id.ivFollow).isSelected =
                                        anchorData.data.detail.is_follow == 1
                                    headView.findViewById<TextView>(R.id.tvFollowNum).text =
                                        anchorData.data.detail.fans_num.toString()
                                    headView.findViewById<TextView>(R.id.tvRankNum).text = anchorData.data.detail.num.toString()
                                    // The message button shows only for another user's page and
                                    // only when AppConfig.chatClosed is false, matching the
                                    // rule in initData.
                                    headView.findViewById<TextView>(R.id.tvPushMsg).visibility =
                                        if (anchorData.data.detail.uid != App.userId && !AppConfig.chatClosed) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                    // Schedule entries become the list rows below the header.
                                    mData.addAll(anchorData.data.schedule)
                                    adapter.notifyDataSetChanged()
                                    // Chooses between the upcoming-matches heading and the
                                    // no-match label based on whether the schedule was empty.
                                    if (mData.isNotEmpty()) {
                                        headView.findViewById<TextView>(R.id.tvPreMatch).visibility = View.VISIBLE
                                        headView.findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                                    } else {
                                        headView.findViewById<TextView>(R.id.tvNoMatch).visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                rootView?.findViewById<MultipleLayout>(R.id.multipleLayout)?.showEmpty()
                            }
                        }
                    })
            }
            1 -> {
                // The progress state stays up until either callback restores the content view.
                rootView?.findViewById<MultipleLayout>(R.id.multipleLayout)?.showProgress()
                HttpClient.postTagged(
                    activity,
                    "follow_anchor",
                    FormBody.Builder().add("uid", anchorBean?.uid.toString())
                        .add("is_follow", if (headView.findViewById<ImageView>(R.id.ivFollow).isSelected) "0" else "1")
                        .build(), BaseResData::class.java, object : ResponseHandler {
                        // On a network error the icon is not flipped; only the content view comes
                        // back.
                        override fun onError(msg: Any?) {
                            rootView?.findViewById<MultipleLayout>(R.id.multipleLayout)?.showContent()
                        }

                        override fun onReadData(baseData: Any?) {
                            val resData = baseData as BaseResData
                            if (resData.code == 200) {
                                // Flips the icon only after the server accepts the change, so the
                                // icon follows the confirmed state.
                                headView.findViewById<ImageView>(R.id.ivFollow).isSelected =
                                    !headView.findViewById<ImageView>(R.id.ivFollow).isSelected
                                // Keeps the push subscription in step with the follow state, using
                                // a tag of "prod_a_" plus the anchor's member_id, e.g. member_id
                                // 42 gives "prod_a_42".
                                if (headView.findViewById<ImageView>(R.id.ivFollow).isSelected) {
                                    MobPush.addTags(arrayOf("prod_a_" + anchorBean?.member_id))
                                } else {
                                    MobPush.deleteTags(arrayOf("prod_a_" + anchorBean?.member_id))
                                }
                            } else {
                                // Shows the server's message and leaves the icon as it was.
                                showToast(resData.msg)
                            }
                            rootView?.findViewById<MultipleLayout>(R.id.multipleLayout)?.showContent()
                        }
                    })
            }
        }
    }

    /**
     * Can be called before the view exists; in that case only the id is stored and initData makes
     * the request.
     */
    fun loadAnchor(memberId: String) {
        this.memberId = memberId
        if (rootView == null) return
        request(0)
    }

    /**
     * Binds one row per scheduled match under the anchor header.
     */
    class PreMatchAdapter(activity: FragmentActivity?, list: ArrayList<LiveDetailsBean>, headView: View) : BaseListAdapter2<LiveDetailsBean>(activity, R.layout.item_anchor_pre_match, list, headView) {
        override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
            // A state above 0 shows the live label; 0 or below shows the start time formatted by
            // TimeUtils.
            helper.getTextView(R.id.tvMatchState).text = if(item.state > 0) "直播中" else TimeUtils.formatDateTime(item.start_time_int)
            // Live rows use the red color resource and others use dark grey; both are set on every
            // bind, so recycled rows never keep the wrong color.
            helper.getTextView(R.id.tvMatchState).setTextColor(if(item.state > 0) ContextCompat.getColor(context, R.color.color_ff1f43) else Color.parseColor("#222222"))
            // The red dot drawable appears only for live rows, and null clears it on reused rows.
            helper.getTextView(R.id.tvMatchState).setCompoundDrawablesWithIntrinsicBounds(
                if(item.state > 0) ContextCompat.getDrawable(context, R.drawable.shape_circle_ff1f43) else null,
                null,null,null)
            // The placeholder depends on tournament_type: "1" gives the football image, "2" gives
            // basketball, and any other value gives the generic league image.
            Glide.with(context).load(item.home_logo).apply(RequestOptions().placeholder(
                if(item.tournament_type == "1") R.mipmap.icon_no_img_football else if(item.tournament_type == "2") R.mipmap.icon_no_img_basketball else R.mipmap.icon_default_other_league)).into(helper.getImageView(R.id.ivHomeLogo))
            // Uses home_name_zh when home_team_zh is null; the away name has no such fallback.
            helper.getTextView(R.id.tvHomeName).text = item.home_team_zh ?: item.home_name_zh
            Glide.with(context).load(item.away_logo).apply(RequestOptions().placeholder(
                if(item.tournament_type == "1") R.mipmap.icon_no_img_football else if(item.tournament_type == "2") R.mipmap.icon_no_img_basketball else R.mipmap.icon_default_other_league)).into(helper.getImageView(R.id.ivAwayLogo))
            helper.getTextView(R.id.tvAwayName).text = item.away_team_zh
            helper.getTextView(R.id.tvLeagueName).text = item.league_name_zh
            // The divider is hidden on every row.
            helper.getView(R.id.viewBottomLine).visibility = View.GONE
        }
    }

    override fun clearViews() {
        // Empties viewCache3; called from onDestroyView.
        viewCache3.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_anchor_info
    }

    /**
     * Map of views by int key, emptied each time the fragment's view is destroyed.
     */
    val viewCache3: MutableMap<Int,View> = mutableMapOf()

    override fun onStateChanged(isVisibleToUser: Boolean, position: Int) {

    }

    override fun onSelected(position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base destroy so cached views are dropped along with the view tree.
        clearViews()
    }
}
