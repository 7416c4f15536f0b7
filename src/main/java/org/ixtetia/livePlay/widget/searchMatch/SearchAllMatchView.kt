/*
 * Shows a combined search result with up to two anchors, two live ball streams and two scheduled
 * matches, rebuilt from scratch on each setData call. Tapping an anchor's follow icon posts a
 * follow or unfollow request. On success it updates that row and the push tags, then broadcasts a
 * UserPage event tagged "all". attentionEvent receives UserPage events from other pages and
 * patches the matching anchor row, found by its uid tag, while the view is attached. Tapping a
 * section header posts a CodeEvent so another component can switch to the matching tab.
 */
package org.ixtetia.livePlay.widget.searchMatch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chat.api.showToast
import app.live.auth.checkLogin
import app.live.event.CodeEvent
import app.live.event.UserPage
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.media.AppUtils
import app.util.ActivityNavigator
import app.res.attrs.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.BaseLayout
import com.mob.pushsdk.MobPush
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.SearchAllBallData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity
import org.ixtetia.livePlay.module.recommend.AnchorInfoActivity
import org.ixtetia.livePlay.widget.MultipleLayout

class SearchAllMatchView : BaseLayout {


    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet ?= null,
        defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr)

    /**
     * This block runs after the BaseLayout constructor returns, so these lookups find the section
     * views only if the layout is already inflated by then.
     */
    init {
        findViewById<RelativeLayout>(ViewIds.anchorSection).setOnClickListener(::onAnchorSectionClick)
        findViewById<RelativeLayout>(ViewIds.ballSection).setOnClickListener(::onBallSectionClick)
        findViewById<RelativeLayout>(ViewIds.matchSection).setOnClickListener(::onMatchSectionClick)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_search_all_match
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration is tied to window attachment and undone in onDetachedFromWindow, so a
        // detached view receives no UserPage events.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivery on the main thread is needed because the handler changes views directly.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    /**
     * Sequence 1 means the user now follows the anchor, and any other value means unfollowed. Rows
     * are matched by the tag set in setData, and a row without a tag compares as the string
     * "null". For example, a row showing "0" that gets sequence 0 goes to -1 and is clamped back
     * to 0.
     */
    fun attentionEvent(sob: UserPage) {

        //本页发出的事件在点击回调里已处理 这里不处理
        if (sob.page == "all") return

        //遍历主播
        for (i in 0 until findViewById<LinearLayout>(ViewIds.anchorContainer).childCount) { //遍历子View
            val childAt = findViewById<LinearLayout>(ViewIds.anchorContainer).getChildAt(i) //这是一个个主播

            //被修改的那个主播
            if (childAt.tag.toString() == sob.userId) {

                childAt.findViewById<View>(
                    R.id.ivFollowState).isSelected = sob.sequence == 1 //关注态切换

                //粉丝数修改
                var count = 0
                // Fan text that is not a plain integer leaves count at 0, so the row then shows 1
                // or 0.
                try {
                    count = childAt.findViewById<TextView>(
                        R.id.tvFans).text.toString().toInt()
                } catch (e: Exception) {

                }
                if (sob.sequence == 1) { //新关注 ++
                    ++count
                } else { //取消关注
                    --count
                }
                //负的就矫正成0吧
                if (count < 0) {
                    count = 0
                }
                childAt.findViewById<TextView>(R.id.tvFans).text =
                    count.toString()
            }
        }
    }

    /**
     * All three containers are emptied first, so repeated calls replace rows instead of appending.
     * A null entity hides every section.
     */
    @SuppressLint("SetTextI18n")
    fun setData(
        entity: SearchAllBallData.SearchAllBallEntity ?
    ) {

        findViewById<LinearLayout>(
            ViewIds.anchorContainer).removeAllViews()
        findViewById<LinearLayout>(
            ViewIds.ballContainer).removeAllViews()
        findViewById<LinearLayout>(
            ViewIds.matchContainer).removeAllViews()
        if (entity === null) {
            findViewById<RelativeLayout>(
                ViewIds.anchorSection).visibility = View.GONE
            findViewById<RelativeLayout>(
                ViewIds.ballSection).visibility = View.GONE
            findViewById<RelativeLayout>(
                ViewIds.matchSection).visibility = View.GONE
            return
        }

        //主播
        val anchorList = entity.anchor_list
        // Within the else branch, isNullOrEmpty lets anchorList be used as non-null.
        if (anchorList.isNullOrEmpty()) {
            findViewById<RelativeLayout>(
                ViewIds.anchorSection).visibility = View.GONE
        }
        else {
            findViewById<RelativeLayout>(
                ViewIds.anchorSection).visibility = View.VISIBLE
            anchorList.forEach { anchorEntity ->

                //超过两个item时，不显示
                if (findViewById<LinearLayout>(
                        ViewIds.anchorContainer).childCount >= 2) return@forEach

                val childView = View.inflate(
                    context,
                    R.layout.item_hot_anchor_deep_bg,
                    null)
                Glide.with(context).load(anchorEntity.avatar)
                    .apply(RequestOptions().placeholder(
                        R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar)).into(
                        childView.findViewById<ImageView>(R.id.ivAvatar))
                childView.findViewById<TextView>(R.id.tvAnchorName).text = anchorEntity.nickname
                childView.findViewById<TextView>(R.id.tvFans).text = anchorEntity.num.toString()
                childView.findViewById<View>(R.id.ivFollowState).isSelected = anchorEntity.is_follow == 1
                childView.setOnClickListener {
                    openAnchorInfo(anchorEntity, it)
                }

                childView.findViewById<View>(R.id.ivFollowState).setOnClickListener {
                    onFollowClick(anchorEntity, childView)
                }
                // The uid stored here is the key attentionEvent compares against an event's
                // userId.
                childView.tag = anchorEntity.uid

                // The row height is 66 dp converted with density, e.g. 132 px at density 2.
                findViewById<LinearLayout>(
                    ViewIds.anchorContainer).addView(
                    childView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (66 * context.resources.displayMetrics.density).toInt()))
            }
        }

        //比赛
        val ball = entity.ball
        // The divider is hidden together with the ball section and shown again with it.
        if (ball.isNullOrEmpty()) {
            findViewById<RelativeLayout>(
                ViewIds.ballSection).visibility = View.GONE
            findViewById<View>(ViewIds.ballDivider).visibility = View.GONE
        }
        else {
            findViewById<View>(ViewIds.ballDivider).visibility = View.VISIBLE
            findViewById<RelativeLayout>(
                ViewIds.ballSection).visibility = View.VISIBLE

            //按照两个半页尺寸计算
            val widthPx = context.resources.displayMetrics.widthPixels.toFloat()
            // The width is two items in one screen width minus 40 dp of margins (12 + 16 + 12).
            // For example, 1080 px at density 3 gives (1080 − 120) / 2 = 480 px per item.
            val itemWidth = ((widthPx - (40 * context.resources.displayMetrics.density)) / 2.0f).toInt()
            for (i in ball.indices) {
                //超过两个item时，不显示
                if (i > 1) continue

                val childView = View.inflate(
                    context,
                    R.layout.item_live_list, null)

                Glide.with(context).load(entity.ball[i].cover)
                    .into(childView.findViewById<ImageView>(
                        R.id.ivLiveCover))

                childView.findViewById<View>(
                    R.id.linearLivingState).visibility = View.VISIBLE
                childView.findViewById<TextView>(
                    R.id.tvName).text = entity.ball[i].username
                childView.findViewById<TextView>(
                    R.id.tvCount).text = AppUtils.impl.formatCount(entity.ball[i].viewer)

                // The description reads league, a space, then home team "VS" away team.
                childView.findViewById<TextView>(
                    R.id.tvDesc).text =
                    //联赛 + 主队 VS 客队
                    entity.ball[i].league_name_zh + " " +
                            entity.ball[i].home_team_zh + " VS " +
                            entity.ball[i].away_team_zh

                // A state above zero means the stream is live and shows the living badge;
                // otherwise the badge is hidden.
                childView.findViewById<View>(
                    R.id.linearLivingState).visibility =
                    if (entity.ball[i].state > 0) {
                        View.VISIBLE

                    } else {
                        View.GONE
                    }

                // The index is captured so the click opens that ball item's details.
                childView.setOnClickListener {
                    openBallInfo(entity, i, it)
                }

                val params = LinearLayout.LayoutParams(
                    itemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

                val density = context.resources.displayMetrics.density
                // The first item gets only a 12 dp start margin. The second gets 16 dp start and
                // 12 dp end, which adds up to the 40 dp subtracted when computing itemWidth.
                if (i == 0) {
                    params.marginStart = (12 * density).toInt()

                } else {
                    params.marginStart = (16 * density).toInt()

                    //往后的item显示右边距
                    params.marginEnd = (12 * context.resources.displayMetrics.density).toInt()
                }

                findViewById<LinearLayout>(
                    ViewIds.ballContainer).addView(
                    childView,
                    params)
            }
        }

        //赛程
        val matchList = entity.match_list
        if (matchList.isNullOrEmpty()) {
            findViewById<RelativeLayout>(
                ViewIds.matchSection).visibility = View.GONE
        }
        else {
            findViewById<RelativeLayout>(
                ViewIds.matchSection).visibility = View.VISIBLE
            matchList.forEach { match ->

                //超过两个item时，不显示
                if (findViewById<LinearLayout>(
                        ViewIds.matchContainer).childCount >= 2) return@forEach

                val childView = View.inflate(
                    context,
                    R.layout.item_anchor_pre_match,
                    null)

                // Non-live matches show the day with 月 turned into "-" and 日 dropped, then the
                // start time on a second line. For example, "06月20日" becomes "06-20".
                childView.findViewById<TextView>(R.id.tvMatchState).text =
                    //直播中
                    if (match.state > 0) {
                        "直播中"

                    } else {
                        //06月20日
                        match.day.replace("月", "-").replace("日", "") + "\n" + match.start_time
                    }

                // The placeholder depends on tournament_type: "1" uses the football image, "2" the
                // basketball image, and anything else the generic league image.
                Glide.with(context).load(
                    match.home_logo)
                    .apply(RequestOptions().placeholder (
                        if (match.tournament_type == "1") {
                            R.mipmap.icon_no_img_football

                        } else if (match.tournament_type == "2") {
                            R.mipmap.icon_no_img_basketball

                        } else {
                            R.mipmap.icon_default_other_league })).into(
                        childView.findViewById<ImageView>(R.id.ivHomeLogo))

                // The home name falls back to home_name_zh when home_team_zh is null.
                childView.findViewById<TextView>(
                    R.id.tvHomeName).text = match.home_team_zh ?: match.home_name_zh

                Glide.with(context).load(
                    match.away_logo)
                    .apply(RequestOptions().placeholder(
                        if (match.tournament_type == "1") {
                            R.mipmap.icon_no_img_football

                        } else if (match.tournament_type == "2") {
                            R.mipmap.icon_no_img_basketball

                        } else {
                            R.mipmap.icon_default_other_league })).into(
                        childView.findViewById<ImageView>(R.id.ivAwayLogo))

                childView.findViewById<TextView>(
                    R.id.tvAwayName).text = match.away_team_zh
                childView.findViewById<TextView>(
                    R.id.tvLeagueName).text = match.league_name_zh

                // Live matches get a red label and a red dot drawable; otherwise the label is dark
                // grey and the else branch clears any compound drawables.
                childView.findViewById<TextView>(
                    R.id.tvMatchState).setTextColor(
                    if (match.state > 0) {
                        ContextCompat.getColor(
                            context, R.color.color_ff1f43)

                    } else {
                        Color.parseColor("#222222")
                    })

                //直播中加个圆点
                if (match.state > 0) {
                    val drawable = ContextCompat.getDrawable(
                        context, R.drawable.shape_circle_ff1f43)

                    childView.findViewById<TextView>(
                        R.id.tvMatchState).setCompoundDrawablesWithIntrinsicBounds(
                        drawable, null, null, null)
                } else {
                    childView.findViewById<TextView>(
                        R.id.tvMatchState).setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null)
                }

                childView.setOnClickListener {

                    openMatchInfo(match, it)
                }

                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (83 * context.resources.displayMetrics.density).toInt())
                // The bottom margin of 10 dp goes through AppUtils' conversion instead of the
                // density multiply used for the height.
                params.bottomMargin = AppUtils.impl.dpToPx2(context, 10.0f).toInt()
                findViewById<LinearLayout>(
                    ViewIds.matchContainer).addView(
                    childView,
                    params)
            }
        }
    }

    /**
     * Nothing happens unless checkLogin passes. The context must be an Activity because of the
     * cast below. The request asks for the opposite of the current is_follow, so 0 sends "1" and
     * any other value sends "0". The progress overlay is dismissed in both the success and error
     * callbacks.
     */
    fun onFollowClick(user: TVUser, itemView: View) {
        if (checkLogin(context, true)) {
            findViewById<MultipleLayout>(
                ViewIds.multipleLayout).showProgress()
            HttpClient.postTagged(
                context as Activity,
                "follow_anchor",
                FormBody.Builder()
                    .add("uid", user.uid)
                    .add("is_follow", if (user.is_follow == 0) "1" else "0")
                    .build(),
                BaseResData::class.java,
                object : ResponseHandler {

                    override fun onReadData(any: Any ?) {
                        val baseData = any as BaseResData
                        // Only code 200 changes local state; any other code just shows the server
                        // message.
                        if (baseData.code == 200) {
                            // Local state changes only after the server confirms, so a failed
                            // request leaves the icon and count unchanged.
                            user.is_follow = if (user.is_follow == 1) 0 else 1

                            //刷新view
                            if (user.is_follow == 1) {
                                itemView.findViewById<View>(
                                    R.id.ivFollowState).isSelected = true

                                user.num += 1

                                context.showToast("已关注")

                                // The push tag is "prod_a_" plus the anchor's member_id. It is
                                // added on follow and removed on unfollow, so notifications follow
                                // the subscription.
                                MobPush.addTags(arrayOf("prod_a_" + user.member_id))

                            } else {
                                MobPush.deleteTags(arrayOf("prod_a_" + user.member_id))

                                itemView.findViewById<View>(
                                    R.id.ivFollowState).isSelected = false

                                user.num = user.num - 1

                                context.showToast("已取消关注")
                            }

                            // The page value "all" makes this view's own attentionEvent ignore the
                            // event, since this row is already updated here; subscribers on other
                            // pages still receive it.
                            val event = UserPage(user.uid, user.is_follow, "all")
                            EventBus.getDefault().post(event)

                            // The fan count comes from user.num, which was changed by one in the
                            // branch above.
                            itemView.findViewById<TextView>(
                                R.id.tvFans).text = user.num.toString()

                        }
                        else {
                            context.showToast(baseData.msg)
                        }

                        findViewById<MultipleLayout>(
                            ViewIds.multipleLayout).showContent()
                    }

                    override fun onError(any: Any ?) {
                        context.showToast(ApiErrorHelper.getMessage(any))

                        findViewById<MultipleLayout>(
                            ViewIds.multipleLayout).showContent()
                    }
                })

        }
    }

    //主播区域的点击
    private fun onAnchorSectionClick(view: View) {
        // The section codes are 1 for anchors, 3 for ball streams and 2 for matches.
        EventBus.getDefault().post(CodeEvent(1))
    }

    private fun onBallSectionClick(view: View) {
        EventBus.getDefault().post(CodeEvent(3))
    }

    private fun onMatchSectionClick(view: View) {
        EventBus.getDefault().post(CodeEvent(2))
    }

    private fun openAnchorInfo(entity: TVUser, view: View) {
        // The anchor screen is keyed by member_id, not by the uid used for following and row tags.
        ActivityNavigator.start(context, AnchorInfoActivity::class.java, "id" to entity.member_id)
    }

    /**
     * All fields come from the ball item at index i.
     */
    private fun openBallInfo(entity: SearchAllBallData.SearchAllBallEntity, i: Int, view: View) {
        ActivityNavigator.start(
            context,
            BallInfoActivity::class.java,
            "id" to entity.ball[i].tournament_id,
            "memberId" to entity.ball[i].member_id,
            "state" to entity.ball[i].state,
            "type" to entity.ball[i].type,
            "url" to entity.ball[i].url)
    }

    private fun openMatchInfo(bean: LiveDetailsBean, view: View) {
        val anchor = bean.anchor
        // A match with no anchors ignores the click. Otherwise the first anchor's member_id is
        // passed, and tournament_type is passed as "type".
        if (!anchor.isNullOrEmpty()) {
            ActivityNavigator.start(
                context,
                BallInfoActivity::class.java,
                "id" to bean.tournament_id,
                "memberId" to anchor[0].member_id,
                "state" to bean.state,
                "type" to bean.tournament_type,
                "url" to bean.url)
        }
    }
}
