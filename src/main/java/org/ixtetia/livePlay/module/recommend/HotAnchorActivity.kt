/*
 * Shows a ranked list of anchors. One GET fills a header widget with the whole list and fills a
 * RecyclerView with every entry after the third. Each row or header item can follow or unfollow
 * its anchor. Setup is split across three methods: initListeners sets the layout manager and
 * inflates headView, initWidgets builds the adapter around headView and starts the first load, and
 * initData adds the click, scroll and refresh listeners. So headView must exist before the
 * adapter, and the adapter before its click listener. Following posts a toggle, then updates the
 * local user and MobPush tags and reloads the list.
 */
package org.ixtetia.livePlay.module.recommend

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.CountFormatter
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import com.galnera.mylibrary.widget.TransLayout
import com.google.android.material.appbar.AppBarLayout
import com.mob.pushsdk.MobPush
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.internals.AnkoInternals
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.HotAnchorData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.widget.HotAnchorHeadView

class HotAnchorActivity : BaseEmptyActivity() {

    /**
     * Maps a view id to the view found for it; findViewCached fills it lazily and it is kept for
     * the activity's lifetime.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Rows below the header, holding the fourth anchor onward from the last successful load;
     * loadAnchors clears and refills it in place.
     */
    private val mData by lazy { ArrayList<TVUser>() }
    lateinit var adapter: BaseListAdapter2<TVUser>
    lateinit var headView: View
    /**
     * Running sum of every dy seen by the scroll listener, in pixels; it drives the app bar's
     * background alpha.
     */
    private var scrollY = 0F

    override fun getLayoutId(): Int =
        R.layout.activity_hot_anchor

    override fun initWidgets() {
        // Needs headView already inflated by initListeners; reading the unset lateinit would throw
        // UninitializedPropertyAccessException.
        adapter = object : BaseListAdapter2<TVUser>(this, R.layout.item_hot_anchor, mData, headView) {
            @SuppressLint("SetTextI18n") override fun convert(helper: SparseViewHolder, item: TVUser) {
                // Rows start from the fourth anchor, so 4 is added to the Int held in the row's
                // tag; a tag of 0 shows rank 4.
                helper.getTextView(R.id.tvRang).text = ((helper.itemView.tag as Int) + 4).toString()
                Glide.with(this@HotAnchorActivity)
                    .load(item.face)
                    .apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar))
                    .into(helper.getImageView(R.id.ivAvatar))
                helper.getTextView(R.id.tvAnchorName).text = item.nickname
                helper.getTextView(R.id.tvFans).text = CountFormatter.formatCount(item.num)
                // Only is_follow == 1 counts as followed and marks the button selected.
                helper.getView(R.id.ivFollowState).isSelected = item.is_follow == 1
                // Hides the follow button on the signed-in user's own row by comparing uid with
                // App.userId.
                if (item.uid == App.userId)
                    helper.getView(R.id.ivFollowState).visibility = View.GONE
                else
                    helper.getView(R.id.ivFollowState).visibility = View.VISIBLE
                // A new listener is set on each bind, so a recycled row acts on the item it
                // currently shows.
                helper.getView(R.id.ivFollowState).setOnClickListener { requestFollow(item) }
            }
        }
        findViewCached<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadAnchors(0)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> Activity.findViewCached(@IdRes id: Int): T {
        // getOrPut runs findViewById only on the first lookup of an id. Because the cast is
        // unchecked, asking for the wrong type fails with ClassCastException where the result is
        // used.
        return viewCache.getOrPut(id) {
            findViewById<T>(id)
        } as T
    }

    override fun initData() {
        // 返回
        findViewCached<ImageView>(R.id.ivBack)
            .setOnClickListener { finish() }
        // 列表点击事件
        adapter.setOnItemClickListener { _, position ->
            AnkoInternals.internalStartActivity(this, AnchorInfoActivity::class.java, arrayOf("id" to mData[position].member_id))
        }
        // 关注/取关
        headView.findViewById<HotAnchorHeadView>(R.id.hotAnchorHeadView)
            .setOnItemAttentionListener(object : HotAnchorHeadView.OnItemAttentionListener {
                // Header follow taps go through the same requestFollow as row taps.
                override fun onAttentionChanged(position: Int, user: TVUser) {
                    requestFollow(user, position)
                }
            })
        // 标题栏背景随滚动变化
        val maxHeight = AppUtils.getStatusBarHeight(this) + 44 * resources.displayMetrics.density
        findViewCached<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollY += dy
                    // Alpha rises linearly until scrollY passes maxHeight, then stays at 1. With
                    // maxHeight 204, a scrollY of 102 gives 0.5, which becomes a background alpha
                    // of 127.
                    val alpha = (scrollY / maxHeight).takeIf { scrollY <= maxHeight } ?: 1F
                    findViewCached<AppBarLayout>(R.id.appbar_layout)
                        .setBackgroundColor(Color.argb((255 * alpha).toInt(), 237, 75, 101))
                }
            })
        // 刷新
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener { loadAnchors(0) }
    }

    /**
     * Creates headView, which initWidgets hands to the adapter, so this must run before
     * initWidgets.
     */
    override fun initListeners() {
        findViewCached<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(this)
        // create header view
        headView = LayoutInflater.from(this)
            .inflate(R.layout.layout_hot_anchor_head, findViewCached(R.id.recyclerView), false)
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setColorSchemeColors(
                ContextCompat.getColor(this, R.color.color_start_gradient),
                ContextCompat.getColor(this, R.color.color_purple),
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
    }

    /**
     * 关注 / 取消关注
     */
    private fun requestFollow(user: TVUser, adapterPosition: Int? = null) {
        // Shows the progress state; both callbacks switch transLayout back to content.
        findViewCached<TransLayout>(R.id.transLayout)
            .showProgress()
        val builder = FormBody.Builder()
            .add("uid", user.uid)
            .add("is_follow", if (user.is_follow == 0) "1" else "0")
        HttpClient.postTagged(
            this,
            "follow_anchor",
            builder.build(),
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(res: Any?) {
                    showToast(ApiErrorHelper.getErrorMessage(res))
                    findViewCached<TransLayout>(R.id.transLayout).showContent()
                }

                override fun onReadData(res: Any?) { 
                    findViewCached<TransLayout>(R.id.transLayout).showContent()
                    res as BaseResData
                    if (res.code == 200) {
                            // Flips the local flag after the server accepts, then moves the fan
                            // count one step the same way, so 10 becomes 11 on follow or 9 on
                            // unfollow.
                            user.is_follow = if (user.is_follow == 1) 0 else 1
                            // Following adds a MobPush tag built from member_id; unfollowing
                            // deletes that same tag.
                            if (user.is_follow == 1) {
                                // +1
                                user.num++
                                showToast("已关注")
                                // Mob Push开启推送
                                MobPush.addTags(arrayOf("prod_a_${user.member_id}"))
                            } else {
                                // -1
                                user.num--
                                showToast("已取消关注")
                                MobPush.deleteTags(arrayOf("prod_a_${user.member_id}"))
                            }
                            // Reloads from the server, so the header and rows show server data
                            // rather than only the local edits above.
                            loadAnchors(0)
                    } else {
                        showToast(res.msg)
                    }
                }
            }
        )
    }

    private fun loadAnchors(page: Int) {
        findViewCached<TransLayout>(R.id.transLayout)
            .showProgress()
        HttpClient.getWithActivity(
            this,
            "anchor_lists",
            HotAnchorData::class.java,
            object : ResponseHandler {
                override fun onError(res: Any?) {
                    // On failure the offline view replaces the list and the pull-to-refresh
                    // spinner stops.
                    findViewCached<TransLayout>(R.id.transLayout).showOffline()
                    findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                }

                override fun onReadData(res: Any?) {
                    // The spinner stops on every response, whatever its code.
                    findViewCached<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    res as HotAnchorData
                    if (res.code == 200) {
                        // The header gets the whole list, while rows take entries from index 3 on.
                        // With three or fewer entries, the rows keep what they showed before.
                        res.data?.let {
                            // head
                            headView.findViewById<HotAnchorHeadView>(R.id.hotAnchorHeadView)
                                .setData(it)
                            // body
                            if (it.size > 3) {
                                mData.clear()
                                mData.addAll(it.subList(3, it.size))
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    // Content is shown even when code isn't 200 or data is null, leaving the
                    // previous contents on screen.
                    findViewCached<TransLayout>(R.id.transLayout).showContent()
                }
            }
        )
    }
}
