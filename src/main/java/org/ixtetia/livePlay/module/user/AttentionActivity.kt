/*
 * Lists the anchors the user follows, page by page, with pull-to-refresh, load-more, pinning,
 * unfollowing and per-anchor push reminders. The page counter and dataList are shared by every
 * request: loadAttentions replaces the list on page 1 and appends on later pages. The pin,
 * reminder and unfollow calls change an item or the list only after the server answers code 200,
 * then redraw through adapter.refresh(). Reminder changes and unfollows also add or delete a
 * MobPush tag built from the anchor's member_id. A long press opens an operator dialog whose
 * buttons lead to toggleTop and unfollow, and a guide overlay stays visible until it is tapped
 * once.
 */
package org.ixtetia.livePlay.module.user

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res.attrs.ViewIds
import app.ui.dialog.AttentionOperatorDialog
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.Prefs
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import com.mob.pushsdk.MobPush
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.UserAttentionData
import org.ixtetia.livePlay.entity.live.TVUser
import org.ixtetia.livePlay.module.recommend.AnchorInfoActivity
import org.ixtetia.livePlay.widget.GuideAttentionView
import org.jetbrains.anko.internals.AnkoInternals

class AttentionActivity : BaseAct() {

    /**
     * One-based page of the follow list; onRefresh resets it to 1 and onLoadMore increments it
     * before loadAttentions puts it into the query.
     */
    private var page = 1
    /**
     * The same list instance is handed to the adapter, so every add, remove or reorder here shows
     * after adapter.refresh(), and click positions index straight into it.
     */
    private val dataList by lazy {
        ArrayList<TVUser>()
    }
    /**
     * Assigned in initListeners; initData dereferences it, so running initData first would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseListAdapter2<TVUser>

    override fun getLayoutId(): Int {
        return R.layout.activity_attention
    }

    override fun initListeners() {
        adapter = object : BaseListAdapter2<TVUser>(this, R.layout.item_attention, dataList) {
            override fun convert(helper: SparseViewHolder, item: TVUser) {
                Glide.with(this@AttentionActivity)
                    .asBitmap()
                    .load(item.face)
                    .apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar))
                    .into(helper.getImageView(R.id.ivAvatar))
                helper.getTextView(R.id.tvUserName).text = item.nickname
                helper.getTextView(R.id.tvHot).text = item.num.toString()
                helper.getView(R.id.relativeLiving).visibility = if (item.is_live == 1) View.VISIBLE else View.GONE
                // The row's selected state marks pinned users (is_top 1), and the bell icon's
                // selected state marks reminders that are on (is_push 1).
                helper.itemView.isSelected = item.is_top == 1
                helper.getView(R.id.ivLivingState).isSelected = item.is_push == 1
                helper.getTextView(R.id.tvLivingState).text = if (item.is_push == 0) "开启开播提醒" else "关闭开播提醒"
                // The listener is set again on each bind, so a recycled row toggles the item it
                // currently shows.
                helper.getView(R.id.ivLivingState).setOnClickListener{ view -> onPushClick(item, view)}
            }

            private fun onPushClick(item: TVUser, view: View) {
                // The command is chosen from the current flag: is_push 0 sends push and any other
                // value sends not_push; the flag itself flips only after the server answers 200.
                requestPushChange(if (item.is_push == 0) "push" else "not_push", item)
            }
        }
        findViewById<RecyclerView>(ViewIds.rvList).adapter = adapter
        adapter.attachLoadMore(
            findViewById<RecyclerView>(ViewIds.rvList),
            findViewById<RecyclerView>(ViewIds.rvList).layoutManager,
            LayoutInflater.from(this).inflate(R.layout.view_loadmore, findViewById<RecyclerView>(ViewIds.rvList), false)
        )
        // Load-more starts closed; loadAttentions switches it to READY only when the server
        // reports another page.
        adapter.setLoadState(ELoadState.EMPTY)
        loadAttentions(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.ivBack).setOnClickListener { view: View -> this.onBackClick(view) }
        // Opens the anchor page, passing the row's member_id under the key id.
        adapter.setOnItemClickListener{ view, position ->
            AnkoInternals.internalStartActivity(
                this,
                AnchorInfoActivity::class.java,
                arrayOf("id" to dataList[position].member_id)
            )
        }
        // The dialog opens in pin or unpin mode based on is_top, and its buttons are routed by
        // view id to onItemChildClick with the position captured at the long press.
        adapter.setOnItemLongClickListener{ view, position ->
            AttentionOperatorDialog(this).setPinMode(dataList[position].is_top).setOnClickListener2 {
                view -> onItemChildClick(position, view)
            }.show()
        }
        adapter.setLoadMoreListener { onLoadMore() }
        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener { onRefresh() }
        findViewById<GuideAttentionView>(ViewIds.guide_view).setOnClickListener{ view -> onGuideClick(view) }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.rvList).layoutManager = LinearLayoutManager(this)
        // The overlay appears until the user dismisses it once, because onGuideClick stores true
        // under the same key.
        val isGuide: Boolean = Prefs.getBoolean2(this, "guideAttention1", false)
        if (!isGuide) {
            findViewById<GuideAttentionView>(ViewIds.guide_view).visibility = View.VISIBLE
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemChildClick(position: Int, view: View) {
        when (view.id) {
            // is_top 0 sends topping; any other value sends cancel.
            R.id.tvTop -> toggleTop(if (dataList[position].is_top == 0) "topping" else "cancel", dataList[position])
            R.id.tvIgnore -> unfollow(dataList[position])
        }
    }

    private fun onLoadMore() {
        // Because page is now above 1, loadAttentions appends the results instead of clearing the
        // list.
        page++
        loadAttentions(0)
    }

    private fun onRefresh() {
        // Page 1 makes loadAttentions clear the list before adding the first page of results.
        page = 1
        loadAttentions(0)
    }

    private fun onGuideClick(view: View) {
        findViewById<GuideAttentionView>(ViewIds.guide_view).visibility = View.GONE
        Prefs.putBoolean(this, "guideAttention1", true)
    }

    fun unfollow(user: TVUser) {
        HttpClient.postTagged(
            this,
            "follow_anchor", FormBody.Builder().add("uid", user.uid).add("is_follow", "0").build(), BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any) {
                    showToast(ApiErrorHelper.getErrorMessage(data))
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                }

                override fun onReadData(data: Any) {
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                    data as BaseResData
                    if (data.code == 200) {

                        // Removes the same object the row was bound to; if that empties the list,
                        // the empty view replaces the content.
                        dataList.remove(user)
                        adapter.refresh()

                        showToast("已取消关注")
                        // Deletes the same prod_a_ plus member_id tag that requestPushChange adds,
                        // so reminders end together with the follow.
                        MobPush.deleteTags(arrayOf("prod_a_" + user.member_id))

                        if (dataList.isEmpty()) {
                            findViewById<TransLayout>(ViewIds.state_views).showEmpty()
                        }
                    } else {
                        showToast(data.msg)
                    }
                }
            })
    }

    fun requestPushChange(command: String, item: TVUser) {
        // The loading overlay covers the list until either callback restores the content.
        findViewById<TransLayout>(ViewIds.state_views).showLoading()
        HttpClient.postTagged(
            this,
            command, FormBody.Builder().add("uid", item.uid).build(), BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any) {
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                    showToast(ApiErrorHelper.getErrorMessage(data))
                }

                override fun onReadData(data: Any) {
                    findViewById<TransLayout>(ViewIds.state_views).showContent()
                    data as BaseResData
                    if (data.code == 200) {
                        // The local flag flips only on code 200, and the push tag is then added or
                        // deleted to match the new value; other codes leave the item unchanged and
                        // show the server's msg.
                        item.is_push = if (item.is_push == 0) 1 else 0
                        showToast(if (item.is_push == 1) "已开启开播提醒" else "已关闭开播提醒")
                        if (item.is_push == 1) {
                            //设置推送标签
                            MobPush.addTags(arrayOf("prod_a_" + item.member_id))
                        } else {
                            MobPush.deleteTags(arrayOf("prod_a_" + item.member_id))
                        }
                        adapter.refresh()
                    } else {
                        showToast(data.msg)
                    }
                }
            })
    }

    fun loadAttentions(status: Int) {
        HttpClient.getWithActivity(
            this,
            "follow_anchor_list?page=" + page,
            UserAttentionData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any) {
                    // On failure, a list that already holds rows stays as it is; only an empty
                    // list switches to the empty view.
                    if (dataList.isEmpty()) {
                        findViewById<TransLayout>(ViewIds.state_views).showEmpty()
                    }
                    findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
                    adapter.setLoadState(ELoadState.EMPTY)
                }

                override fun onReadData(data: Any) {
                    findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
                    // Reset to EMPTY on every response; only next == 1 below reopens load-more, so
                    // the last page stops further page requests.
                    adapter.setLoadState(ELoadState.EMPTY)
                    data as UserAttentionData
                    // Page 1 replaces the list and later pages append, e.g. after pages 1 and 2
                    // have loaded, a refresh clears both and keeps only the newly loaded page 1.
                    if (page == 1) {
                        dataList.clear()
                    }
                    // A null list adds nothing, but the empty-or-content check below still runs.
                    if (data.data.list != null) {
                        dataList += data.data.list
                        adapter.refresh()
                    }
                    if (dataList.isEmpty()) {
                        findViewById<TransLayout>(ViewIds.state_views).showEmpty()
                    } else {
                        findViewById<TransLayout>(ViewIds.state_views).showContent()
                    }
                    if (data.data.next == 1) {
                        adapter.setLoadState(ELoadState.READY)
                    }
                }
            })
    }

    fun toggleTop(command: String, item: TVUser) {
        HttpClient.postTagged(
            this,
            command, FormBody.Builder().add("uid", item.uid).build(), BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any) {
                    showToast(ApiErrorHelper.getErrorMessage(data))
                }

                override fun onReadData(data: Any) {
                    data as BaseResData
                    if (data.code == 200) {
                        // Pinning moves the item to the front and unpinning moves it to the end,
                        // e.g. pinning C in [A, B, C] gives [C, A, B], and unpinning A in [A, B,
                        // C] gives [B, C, A].
                        item.is_top = if (item.is_top == 1) 0 else 1
                        if (item.is_top == 1) {
                            dataList.remove(item)
                            dataList.add(0, item)
                        } else {
                            dataList.remove(item)
                            dataList.add(item)
                        }
                        adapter.refresh()
                        showToast(if (item.is_top == 1) "置顶成功" else "取消置顶成功")
                    } else {
                        showToast(data.msg)
                    }
                }
            })
    }
}
