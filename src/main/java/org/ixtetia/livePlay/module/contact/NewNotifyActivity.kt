/*
 * Shows incoming friend requests in a paged list and lets the user open each one. Pages of 20 come
 * from apply_friend_lists through loadData. Pull-to-refresh resets page to 1 and replaces the
 * list, while the adapter's load-more callback advances page and appends. Results land in
 * dataList, which the adapter renders. Status changes made elsewhere arrive as UserProfile events
 * on the main thread and update rows in place. The EventBus registration and the static instance
 * last from initListeners until onDestroy.
 */
package org.ixtetia.livePlay.module.contact

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galnera.mylibrary.widget.TransLayout

import app.chat.api.findFirstMatch
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.media.AppUtils
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.UserProfile
import app.login.ChatMessageUtils
import app.res.attrs.ViewIds
import app.time.TimeFormatter
import app.util.Prefs

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.FriendsRequestData

/**
 * 新的朋友消息
 * 好友申请等
 */
class NewNotifyActivity : BaseAct() {
    /**
     * Rows shown by the adapter; the code mutates this list and then calls adapter.refresh() so
     * the screen follows.
     */
    private val dataList: ArrayList<ExtUserBean> by lazy { arrayListOf() }
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    /**
     * The 1-based page number sent to the server; it is advanced before a load-more request and
     * rolled back in onError, so after a failure it again names the last page that loaded.
     */
    private var page = 1
    override fun getLayoutId(): Int = R.layout.activity_normal_recycler

    override fun initListeners() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // Published through the companion for other code; onDestroy sets it back to null.
        instance = this
        adapter = object : BaseListAdapter2<ExtUserBean>(
            this,
            R.layout.item_new_friends,
            dataList
        ) {
            override fun convert(helper: SparseViewHolder, bean: ExtUserBean?) {
                com.bumptech.glide.Glide.with(this@NewNotifyActivity).asBitmap().load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .apply(com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar))
                    .into(helper.getImageView(R.id.ivAvatar))
                helper.getTextView(R.id.tvName).text = bean.nickname
                helper.getTextView(R.id.tv_Apply).text = TimeFormatter.formatRelativeTime(bean.timestamp.toInt())
                helper.getTextView(R.id.tv_Time).text = bean.msg
                // The label and its color come from operation: agree and refuse are final states,
                // and any other value, null included, shows as pending.
                helper.getTextView(R.id.tvStatus).text = when(bean.operation) {
                    "agree" -> {
                        helper.getTextView(R.id.tvStatus).setTextColor(androidx.core.content.ContextCompat.getColor(
                            this@NewNotifyActivity,
                            R.color.colorFF433B
                        ))
                        "已添加"
                    }
                    "refuse" -> {
                        helper.getTextView(R.id.tvStatus).setTextColor(androidx.core.content.ContextCompat.getColor(
                            this@NewNotifyActivity,
                            R.color.color_737d92
                        ))
                        "已拒绝"
                    }
                    else -> {
                        helper.getTextView(R.id.tvStatus).setTextColor(androidx.core.content.ContextCompat.getColor(
                            this@NewNotifyActivity,
                            R.color.color_blue_text
                        ))
                        "待处理"
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        // The first page request starts only after the adapter exists, because both response
        // callbacks use it.
        loadData(0)
        // The footer is inflated with attachToRoot false so the adapter can place it itself; the
        // layout manager passed is whatever the RecyclerView holds at this point.
        adapter.attachLoadMore(findViewById(ViewIds.recyclerView), findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager, LayoutInflater.from(this).inflate(R.layout.view_loadmore, findViewById(ViewIds.recyclerView), false))
        // This is the starting state; the response then sets READY or EMPTY from the size of the
        // page it returns.
        adapter.loadState = ELoadState.EMPTY
    }
    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        adapter.setOnItemClickListener { _, position ->
            val nid = if(dataList[position].operation == "agree" || dataList[position].operation == "refuse") "" else dataList[position].nid
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this@NewNotifyActivity,
                UserDetailsActivity::class.java,
                arrayOf("type" to 2,
                "uid" to dataList[position].uid,
                "nid" to nid,
                "msg" to dataList[position].msg)
            )
        }

        findViewById<TransLayout>(ViewIds.transLayout).findViewById<View>(R.id.tvRetry).setOnClickListener {
            loadData(0)
        }
        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isEnabled = true
        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            // Resetting to 1 makes onReadData clear the list and zero the stored counter before it
            // adds the fresh page.
            page = 1
            loadData(0)
        }
        adapter.setLoadMoreListener {
            // Example: with page 2 shown, this requests page 3; if that request fails, onError
            // sets page back to 2.
            page++
            loadData(0)
        }
    }

    override fun initWidgets() {
        findViewById<TextView>(ViewIds.tvTitle).text = "新的朋友"
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<TransLayout>(ViewIds.transLayout).showContent()
    }

    private fun loadData(type: Int) {
        when(type) {
            0 -> {
                HttpClient.getWithActivity(this, "apply_friend_lists?limit=20&page=${page}", FriendsRequestData::class.java, object : ResponseHandler {
                    override fun onError(any: Any?) {
                        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
                        showToast(ApiErrorHelper.getErrorMessage(any))
                        if(!AppUtils.isNetworkAvailable(this@NewNotifyActivity)){
                            findViewById<TransLayout>(ViewIds.transLayout).showOffline()
                        }
                        // Only load-more failures roll back; a failed first page keeps page at 1
                        // and leaves the rows already shown.
                        if(page > 1) { page -- ; adapter.loadState = ELoadState.READY }
                    }

                    override fun onReadData(any: Any?) {
                        findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
                        val bean = any as FriendsRequestData
                        // Inside this block dataList is the page from the response and shadows the
                        // field, which is reached through this@NewNotifyActivity.
                        bean.data?.let { dataList ->
                            if(page == 1) {
                                this@NewNotifyActivity.dataList.clear()
                                // A fresh first page resets this user's applyFriendCount
                                // preference to 0.
                                Prefs.putInt(this@NewNotifyActivity,"applyFriendCount" + App.userId, 0)
                            }
                            this@NewNotifyActivity.dataList.addAll(dataList)
                            adapter.refresh()
                            // A full page of 20 means more may follow, so load-more stays READY; a
                            // page of 7 rows, say, ends paging with EMPTY.
                            if(dataList.size >= 20) adapter.loadState = ELoadState.READY else adapter.loadState = ELoadState.EMPTY
                        }
                        if(bean.data == null) adapter.loadState = ELoadState.EMPTY
                        // Here dataList is the field again, so the empty view shows only when no
                        // rows are held at all, not when a later page comes back short.
                        if(dataList.isEmpty()) findViewById<TransLayout>(ViewIds.transLayout).showEmpty() else findViewById<TransLayout>(
                            ViewIds.transLayout
                        ).showContent()
                    }
                })
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun operatorEvent(bean: UserProfile) {
        // Operation 5 marks a refusal and operation 6 an acceptance; only the first row with a
        // matching uid is updated locally.
        if(bean.operation == 5 || bean.operation == 6) dataList.findFirstMatch { bean.userId == it.uid }?.let {
            // nid is cleared as the row becomes handled; the click handler already sends no nid
            // for agree or refuse rows.
            it.nid = null
            it.operation = if(bean.operation == 5) "refuse" else "agree"
            adapter.refresh()
        }
    }
    companion object {
        /**
         * Holds the live activity between initListeners and onDestroy; readers must allow for null
         * outside that span.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: NewNotifyActivity? = null
            private set
    }
}
