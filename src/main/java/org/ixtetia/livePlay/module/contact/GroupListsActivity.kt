/*
 * Shows the user's group chats in a list loaded from the "lists_group" request, and keeps that
 * list in step with EventBus events for renamed groups and groups the user has left. mData is the
 * one list shared by the adapter, the click handler, the event handlers and the cleanup of recent
 * chats. initWidgets must run before initListeners, which reads the footer and layout manager it
 * sets up, and initListeners must run before initData, which uses the adapter it creates. Each
 * successful load redraws the list, updates the footer count, saves the groups to the local
 * database off the main thread, removes recent-chat rows for groups no longer listed and
 * broadcasts the group keys.
 */
package org.ixtetia.livePlay.module.contact

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout

import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.GroupInfo
import app.live.event.StringListHolder
import app.live.event.UserProfile
import app.http.HttpClient
import app.http.ResponseHandler
import app.chat.api.findFirstMatch
import app.login.ChatMessageUtils

import org.jetbrains.anko.internals.AnkoInternals

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.group.GroupListData
import org.ixtetia.livePlay.module.chat.TeamChatActivity

class GroupListsActivity : BaseAct() {

    private lateinit var footView: View
    private val mData by lazy { ArrayList<GroupDetailsBean>() }
    private lateinit var adapter: BaseListAdapter2<GroupDetailsBean>

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    override fun getLayoutId(): Int = R.layout.activity_normal_recycler
    override fun initListeners() {
        // Registration here is paired with unregister in onDestroy, so the two @Subscribe handlers
        // get events only while the screen exists.
        EventBus.getDefault().register(this)
        adapter = object : BaseListAdapter2<GroupDetailsBean>(
            this, R.layout.item_group_details, mData
        ) {
            override fun convert(holder: SparseViewHolder?, bean: GroupDetailsBean?) {
                Glide.with(this@GroupListsActivity)
                    .load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_group_avatar)
                            .error(R.mipmap.icon_default_group_avatar)
                    ).into(holder!!.getImageView(R.id.ivGroupAvatar))

                // TextUtils.isEmpty is true for both null and "", so the group name shows unless a
                // non-empty remark is set.
                holder.getTextView(R.id.tvName).text =
                    run { if (TextUtils.isEmpty(bean.remark)) bean.groupname else bean.remark }
            }
        }

        findCachedView<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@GroupListsActivity.adapter
        }

        // footView and the layout manager are both set in initWidgets, so this line fails on the
        // lateinit footView if that method has not run yet.
        adapter.attachLoadMore(findCachedView(ViewIds.recyclerView), findCachedView<RecyclerView>(ViewIds.recyclerView).layoutManager,footView)
        adapter.setLoadState(ELoadState.NULLDATA)
        // The first load uses page 0, so mData is cleared before the response data is added.
        loadGroupList(0)
    }

    override fun initData() {
        findCachedView<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }

        // The chat screen gets the group name, not the remark, even when the row is showing the
        // remark.
        adapter.setOnItemClickListener { _, i ->
            // 打开群聊页面，传入群组 ID 和群名
            AnkoInternals.internalStartActivity(
                this@GroupListsActivity,
                TeamChatActivity::class.java,
                arrayOf("gid" to mData[i].gid, "name" to mData[i].groupname)
            )
        }

        findCachedView<TransLayout>(ViewIds.transLayout)
            .findViewById<View>(R.id.tvRetry)
            .setOnClickListener { loadGroupList(0) }

        findCachedView<ImageView>(ViewIds.ivSearch).setOnClickListener {
            AnkoInternals.internalStartActivity(this, SearchGroupActivity::class.java, arrayOf())
        }


    }

    override fun initWidgets() {


        findCachedView<TransLayout>(ViewIds.transLayout).showContent()
        findCachedView<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setEnabled(false)
        findCachedView<TextView>(ViewIds.tvTitle).text = "群聊"

        findCachedView<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)

        findCachedView<ImageView>(ViewIds.ivSearch).visibility = View.VISIBLE

        footView = LayoutInflater.from(this).inflate(
            R.layout.view_loadmore,
            findCachedView(ViewIds.recyclerView),
            false
        )
    }

    // 缓存 findViewById 的结果，找不到时返回 null
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T {
        // Only found views are stored, so an id that is missing from the layout is looked up again
        // on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // When nothing was found, null is cast to T here and returned to the caller.
        return view as T
    }

    /**
     * Any exception from the database calls is swallowed, so a failure leaves some stale rows in
     * place without any sign.
     */
    private fun removeStaleRecentGroups() {
        try {
            // 获取所有最近聊天记录
            val recentChats = DbDao.init(applicationContext)?.recentChats

            // 过滤出类型为群聊的记录
            val recentGroups = recentChats?.filter { it.type == "group" }

            // 遍历最近群聊记录，检查是否在当前群组列表中
            recentGroups?.forEach { chat ->
                val exists = mData.any { chat.id == it.gid }

                if (!exists) {
                    // 如果群组不在当前列表中，从数据库中删除对应的最近聊天记录
                    val groupIdToDelete: String = "group${chat.id}"
                    DbDao.init(applicationContext)?.deleteRecentChat(groupIdToDelete)
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * page only decides whether mData is cleared first: 0 replaces the list and any other value
     * appends, since the request itself does not carry the page.
     */
    fun loadGroupList(page: Int) {
        HttpClient.getWithActivity(
            this@GroupListsActivity,
            "lists_group",
            GroupListData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any?) {
                    // onError switches to the offline view, so the content or empty state set in
                    // onReadData decides what stays visible only if it runs afterwards.
                    findCachedView<TransLayout>(ViewIds.transLayout).showOffline()
                }

                @SuppressLint("SetTextI18n")
                override fun onReadData(t: Any?) {
                    val result = t as GroupListData
                    // When data is null, mData is left unchanged, but the empty or content state
                    // and the broadcast below still run.
                    result.data?.let { data ->
                        if (page == 0) mData.clear()
                        mData.addAll(data)
                        adapter.refresh()
                        // For example, three loaded groups on page 0 show "3个群聊" in the footer.
                        footView.findViewById<TextView>(ViewIds.tvCount).text =
                            "${mData.size}个群聊"
                        // 在后台线程把群组信息写入或更新到数据库
                        val t = Thread() {
                            for (bean in data) {
                                val bean0 = DbDao.init(applicationContext)
                                    ?.getGroup(bean.gid)
                                if (bean0 == null) {
                                    DbDao.init(applicationContext)
                                        ?.saveGroup(bean)
                                } else {
                                    // Only avatar, name and remark are copied into the stored row,
                                    // so its other fields keep their saved values.
                                    bean0.apply {
                                        avatar = bean.avatar
                                        groupname = bean.groupname
                                        remark = bean.remark
                                    }
                                    DbDao.init(applicationContext)
                                        ?.updateGroup(bean0)
                                }
                            }
                        }
                        t.start()
                        // This runs on the calling thread right after the thread starts, with no
                        // ordering against the database writes above.
                        removeStaleRecentGroups()
                    }

                    if (mData.isEmpty()) {
                        findCachedView<TransLayout>(ViewIds.transLayout).showEmpty()

                    } else {
                        findCachedView<TransLayout>(ViewIds.transLayout).showContent()
                    }
                    // Each group becomes "group-<gid>", for example gid 7 gives "group-7", sent
                    // together with the number 2.
                    EventBus.getDefault()
                        .post(
                            StringListHolder(
                                mData
                                    .map { "group-${it.gid}" }.toTypedArray(), 2
                            )
                        )
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupEvent(event: GroupInfo) {
        // Only the first row with a matching gid is updated, and a row with a non-empty remark
        // still shows the remark after the rename.
        findFirstMatch(mData) { event.groupId == it.gid }?.let { bean ->
            bean.groupname = event.groupName
            adapter.notifyItemChanged(mData.indexOf(bean))
        }
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun leaveGroupEvent(event: UserProfile) {
        // Only operation 1 from source "group" is treated as leaving a group, and userId here
        // carries the group id that is matched against gid.
        if (event.operation == 1 && event.source == "group") {
            findFirstMatch(mData) { event.userId == it.gid }?.let { bean ->
                mData.remove(bean)
                adapter.refresh()
                footView.findViewById<TextView>(ViewIds.tvCount).text = "${
                    mData.size
                }个群聊"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
