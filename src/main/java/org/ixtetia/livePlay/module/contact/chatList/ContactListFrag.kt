/*
 * Shows the contacts tab: a friend list in a RecyclerView with a head view (friend-apply and group
 * entries), a foot view (friend count), sticky letter headers and a side letter bar. Friends are
 * loaded first from the local database and then from the server through fetchFriendList. Both
 * sources go through sortLetter, which starts a background thread; that thread appends to mData on
 * the UI thread and writes remarks and live status back to the database. EventBus events trigger
 * refetches or badge updates; the subscription is made in initViews and removed in onDestroyView.
 * The apply badge count is read from Prefs under a key built from App.userId, so each user has a
 * separate count.
 */
package org.ixtetia.livePlay.module.contact.chatList

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import app.media.AppUtils
import app.res.attrs.ViewIds
import app.live.adapter.SparseViewHolder
import app.live.adapter.BaseListAdapter2
import app.live.event.UserProfile
import app.live.event.LoginSuccessEvent
import app.live.event.ReadSignal
import app.live.event.SocketEventEnvelope
import app.live.event.SyncSignal
import app.live.event.UserTypeKey
import app.login.ChatMessageUtils
import app.ui.callback.StickyHeaderDecoration
import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.Prefs
import app.util.TimeUtils
import app.util.TopSmoothScroller
import app.util.ActivityNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.FriendArraysData
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.chat.newFriends.NewFriendsActivity
import org.ixtetia.livePlay.module.contact.GroupListsActivity
import org.ixtetia.livePlay.module.contact.NewNotifyActivity
import org.ixtetia.livePlay.module.contact.SearchFriendActivity
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import org.ixtetia.livePlay.widget.ContactTypeVew
import org.ixtetia.livePlay.widget.SideBar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 联系人列表页面
 */
class ContactListFrag : BaseFragment(), TabPage {

    override fun getLayoutId() = R.layout.frag_contact_list

    /**
     * Backing list handed to the adapter, so the adapter renders these same entries; it is mutated
     * only on the main thread. Entry i appears at adapter position i + 1 because position 0 is the
     * head view.
     */
    private val mData by lazy { ArrayList<BaseUserBean>() }

    // 当前 Tab 是否处于选中状态
    private var isTabSelected = false

    // 主线程 Handler，用于侧边栏字母抬起后的延迟滚动
    private val mainHandler = Handler(Looper.getMainLooper())
    // 防止并发执行耗时循环的互斥锁标志（同步/网络拉取）
    private val isLoading = AtomicBoolean(false)
    /**
     * Set by sortLetter before the background thread starts, and cleared on the UI thread after
     * the list is appended, or right away when no activity is attached.
     */
    private val isSyncing = AtomicBoolean(false)

    /**
     * Order matters: the head and foot views must exist before updateApplyBadge and the adapter
     * use them, and the adapter must be set before reloadFromDatabase refreshes it.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // 注册 EventBus
        EventBus.getDefault().register(this)

        // Inflated against the RecyclerView without attaching, so the views get its layout params
        // while the adapter decides where they go.
        headView = LayoutInflater.from(activity)
            .inflate(R.layout.head_contact_view, requireView().findViewById(ViewIds.recyclerView), false)
        footView = LayoutInflater.from(activity)
            .inflate(R.layout.layout_contact_boot, requireView().findViewById(ViewIds.recyclerView), false)
        // 设置好友申请数
        updateApplyBadge(Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0))

        // mData is passed by reference together with the head and foot views, so every later clear
        // or addAll on mData is what refresh() displays.
        adapterF = object : BaseListAdapter2<BaseUserBean>(
            activity, R.layout.row_contact,
            mData, headView, footView
        ) {
            override fun convert(helper: SparseViewHolder, item: BaseUserBean) {
                try {
                    // Any exception from Glide, for example when the fragment has no context, is
                    // swallowed so one row cannot break binding.
                    Glide.with(requireContext())
                        .asBitmap()
                        .load(ChatMessageUtils.rewriteCdnUrl(item.avatar))
                        .apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar))
                        .into(helper.getImageView(R.id.avatar))
                } catch (e: Exception) {
                }

                try {
                    // A non-empty remark takes precedence; otherwise the nickname is shown.
                    helper.getTextView(R.id.name).text =
                        if (TextUtils.isEmpty(item.remark))
                            item.nickname
                        else
                            item.remark
                } catch (e: Exception) {

                }

                // 显示在线状态
                if (item.state == "online") {
                    helper.getTextView(R.id.tvLineStatus).text = "在线"
                } else {
                    // 计算离线时间(秒级到描述文本)
                    val now = System.currentTimeMillis() / 1000
                    // Both values are in seconds: with now = 1000 and logout_timestamp = 400,
                    // formatLastOnline receives 600.
                    val offlineTime = now - item.logout_timestamp
                    helper.getTextView(R.id.tvLineStatus).text =
                        TimeUtils.formatLastOnline(offlineTime)
                }

                // The online dot follows the same "online" check as the status text.
                helper.getView(R.id.viewOnline).visibility =
                    if (item.state == "online") View.VISIBLE else View.GONE
            }
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterF
        // Called here, once the adapter it refreshes is set.
        // 从本地数据库加载好友列表
        reloadFromDatabase()

        // Draws a sticky letter header using each row's letter; returning null means the row gets
        // no header.
        val sideBar = object : StickyHeaderDecoration(activity) {
            override fun getHeaderTag(pos: Int): String? {
                // Position 0 is the head view and position mData.size + 1 is the foot view. With 3
                // friends, positions 1 to 3 map to mData[0] to mData[2], and position 4 returns
                // null.
                return if (pos == 0
                    || mData.isEmpty()
                    || pos - 1 == mData.size
                ) {
                    null
                } else {
                    try {
                        // Positions outside mData, for example during a clear-and-refresh, are
                        // caught and yield null.
                        mData[pos - 1].letter
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
        // Header text is inset by 28dp, converted to pixels for this device.
        sideBar.setTextPadding(AppUtils.dpToPx2(requireActivity(), 28f).toInt())
        sideBar.setHeaderTextColor(ContextCompat.getColor(requireActivity(), R.color.colorFF433B))
        sideBar.setHeaderBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.color_new_bg
            )
        )
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(sideBar)

        // 从服务器拉取好友列表
        fetchFriendList(0)

        // 读取本地保存的申请数，大于 0 时显示角标
        val lastCount = Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0)
        // Re-reads the stored count and updates the badge only when it is positive.
        if (lastCount > 0) {
            updateApplyBadge(lastCount)
        }
    }

    /**
     * Uses headView and adapterF, so it depends on initViews having run first.
     */
    override fun initListeners() {
        // 点击搜索图标
        requireView().findViewById<ImageView>(ViewIds.ivSearch).setOnClickListener { onSearchIconClick(it) }

        // 好友申请
        headView.findViewById<ContactTypeVew>(ViewIds.ctvApply)
            .setOnClickListener { onApplyFriendClick(it) }

        // 点击群聊
        headView.findViewById<ContactTypeVew>(ViewIds.ctvGroup).setOnClickListener { onGroupClick(it) }

        // 点击新的朋友
        requireView().findViewById<ImageView>(ViewIds.ivNewFriends).setOnClickListener { onNewFriendsClick(it) }

        // The side bar shows the touched letter in tvLetter while the finger moves.
        requireView().findViewById<SideBar>(ViewIds.sideBar).setTextView(requireView().findViewById(ViewIds.tvLetter))
        requireView().findViewById<SideBar>(ViewIds.sideBar).setOnTouchingLetterChangedListener(object : SideBar.SideBarListener{
            // On release, a delayed smooth scroll aligns the chosen letter's first row to the top,
            // after the instant jumps made during the drag.
            override fun onTouchReleased(s: String?) {
                // 延迟 100ms 后平滑滚动到该字母
                mainHandler.postDelayed({
                    try {
                        if (mData.isNotEmpty()) {
                            mData.findFirstMatch { bean -> bean.letter == s }?.let {
                                // 计算在 RecyclerView 中的真实 Position（下标0为HeadView，friends的下标要加上1）
                                val pos = mData.indexOf(it) + 1
                                val smoothScroller = TopSmoothScroller(requireContext())
                                smoothScroller.targetPosition = pos
                                // Exceptions are caught, such as requireView() or requireContext()
                                // throwing once the view is gone before the 100ms delay ends.
                                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager?.startSmoothScroll(smoothScroller)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }, 100)
            }

            // While dragging, jumps instantly with scrollToPosition. If findFirstMatch returns the
            // friend at mData index 4, the target is adapter position 5; if nothing matches,
            // nothing scrolls.
            override fun onTouchingLetterChanged(s: String?) {
                try {
                    if (mData.isNotEmpty()) {
                        mData.findFirstMatch { bean -> bean.letter == s }?.let {
                            // 计算在 RecyclerView 中的真实 Position（下标0为HeadView，friends的下标要加上1）
                            val pos = mData.indexOf(it) + 1
                            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager?.scrollToPosition(pos)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })

        // The click position indexes mData directly, with no head-view offset applied here.
        adapterF.setOnItemClickListener { view, pos ->
            // 点击进入用户详情页
            mData[pos].uid.let {
                ActivityNavigator.start(
                    requireActivity(),
                    UserDetailsActivity::class.java,
                    "uid" to it
                )
            }
        }

        // 点击搜索框
        requireView().findViewById<RelativeLayout>(ViewIds.rlSearch).setOnClickListener { onSearchBarClick(it) }

    }

    /**
     * Only installs the layout manager; the side-bar scroll calls use it through layoutManager?,
     * so they do nothing while it is missing.
     */
    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = linearLayoutManager
    }

    override fun onDestroyView() {
        // Pairs with the register call in initViews.
        super.onDestroyView()
        // Unregistered with the view it was registered for, so no events arrive after it is gone.
        EventBus.getDefault().unregister(this)
    }

    // 接收 EventBus 是否登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginSuccessEvent) {
        // On login the list is refetched from the server; on logout, mData is cleared and the
        // empty list shown. The local database is not touched.
        if (event.isLogin) {
            fetchFriendList(0)
        } else {
            // 登出时清空列表与适配器
            mData.clear()
            adapterF.refresh()
        }
    }

    /**
     * Refreshes only while this tab is selected and has data; the badge is re-read every time,
     * because another screen may have changed the stored count.
     */
    override fun onResume() {
        super.onResume()
        if (isTabSelected && mData.isNotEmpty())
            adapterF.refresh()

        // 刷新好友申请角标
        updateApplyBadge(Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0))
    }

    /**
     * Index 1 is the contacts tab. The isInitialized check covers tab callbacks that arrive before
     * initViews has created the adapter.
     */
    override fun onTabSelected(index: Int) {
        // 切换到联系人页时刷新列表
        if (index == 1 && ::adapterF.isInitialized && mData.isNotEmpty()) {
            adapterF.refresh()
        }
        // Recorded after the refresh check, so onResume knows whether this tab is visible.
        isTabSelected = index == 1
    }

    // 接收 EventBus 好友新增或者删除的动作
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addFriendEvent(event: SocketEventEnvelope) {
        // friendApply updates both badges from the stored count; addFriend and removeFriend do a
        // full refetch; init does a list-only refetch; clearApplyCount updates the main badge and
        // zeroes the local one. The casts require the host to be MainActivity.
        if (event.type == "friendApply") {
            updateApplyBadge(Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0))
            //好友申请数显示
            (activity as MainActivity).updateApplyBadge(
                3,
                Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0)
            )
        } else if (event.type == "addFriend"
            || "removeFriend" == event.type
        ) {
            // 自动执行刷新
            fetchFriendList(0)
        } else if ("init" == event.type) {
            // Mode 1 refreshes the list without the isLoading guard or the database fallback.
            fetchFriendList(1)
        } else if (event.type == "clearApplyCount") {
            // 清空申请数显示
            try {
                (activity as MainActivity).updateApplyBadge(
                    3,
                    Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0)
                )
            } catch (e: Exception) {
            }
            // The local badge is set to 0 directly, whatever count is stored.
            updateApplyBadge(0)
        }
    }

    /**
     * 好友申请数显示
     * @param count
     */
    private fun updateApplyBadge(count: Int) {
        // Requires headView to be inflated; calling it earlier throws.
        headView.findViewById<ContactTypeVew>(ViewIds.ctvApply).setHintFlag(count)
    }

    /**
     * 获取好友列表 [mode: 0 拉取后同步本地数据，请求回调 onError 时从数据库重新加载; 1 只刷新列表]
     */
    private fun fetchFriendList(mode: Int) {
        // Mode 0 allows only one request at a time and falls back to the local database on error.
        if (mode == 0) {
            // compareAndSet makes a second call while a request is in flight return immediately.
            if (!isLoading.compareAndSet(false, true)) return // 防抖拦截
            HttpClient.getWithActivity(
                activity,
                "get_friend_list",
                FriendArraysData::class.java,
                object : ResponseHandler {
                    override fun onError(t: Any?) {
                        // The flag is reset before the fallback so a later fetch can run.
                        isLoading.set(false)
                        reloadFromDatabase()
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onReadData(data: Any?) {
                        val friendArraysData = data as FriendArraysData
                        isLoading.set(false)
                        // isUpdate = true, so this path writes remarks and syncs live status in
                        // syncFriendsInBackground.
                        showFriendList(friendArraysData.data.list, true)
                    }
                })
        } else if (mode == 1) {
            // Errors are ignored here; the current list stays as it is.
            HttpClient.getWithActivity(
                activity,
                "get_friend_list",
                FriendArraysData::class.java,
                object : ResponseHandler {
                    override fun onError(t: Any?) {
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onReadData(data: Any?) {
                        val friendArraysData = data as FriendArraysData
                        // A response without data leaves the list unchanged.
                        friendArraysData.data?.let {
                            showFriendList(it.list)
                        }
                    }
                })
        }
    }

    /**
     * 显示好友列表；列表为空引用时清空界面与本地好友数据
     * @param list 好友列表
     * @param isUpdate 是否同步最近聊天列表中的直播状态
     */
    @SuppressLint("SetTextI18n")
    private fun showFriendList(list: List<BaseUserBean>?, isUpdate: Boolean = false) {
        // A non-null list replaces mData: it is cleared and refreshed now, and the new entries are
        // appended later by the background sync.
        if (list != null) {
            mData.clear()
            adapterF.refresh()
            sortLetter(true, list, isUpdate)
            try {
                // The footer count is taken from the incoming list size at once, before the
                // entries appear; 12 entries give "12个好友".
                footView.findViewById<TextView>(ViewIds.tvFriendCount).text = "${list.size}个好友"
            } catch (e: Exception) {
            }
        } else {
            // A null list clears the screen and also deletes every stored friend from the local
            // database.
            requireView().findViewById<TransLayout>(ViewIds.transLayout).showContent()
            footView.findViewById<TextView>(ViewIds.tvFriendCount).text = ""
            DbDao.getInstance(requireActivity())?.deleteAllFriends()
            mData.clear()
            adapterF.refresh()
        }
    }

    /**
     * Assigned in initViews; reading them earlier throws, which is why some event handlers check
     * isInitialized first.
     */
    private lateinit var headView: View
    private lateinit var footView: View
    private lateinit var adapterF: BaseListAdapter2<BaseUserBean>

    /**
     * 点击搜索图标进入搜索
     */
    private fun onSearchIconClick(view: View?) {
        ActivityNavigator.start(
            requireActivity(),
            SearchFriendActivity::class.java,
            "type" to 0
        )
    }

    /**
     * 查看好友申请列表
     * @param view
     */
    private fun onApplyFriendClick(view: View?) {
        // 点击后清空本地保存的申请数
        Prefs.putInt(activity, "applyFriendCount" + App.userId, 0)
        // The zero is written to Prefs before MainActivity re-reads it, so the bottom badge also
        // receives 0; the stored apply array is cleared as well.
        updateApplyBadge(0)
        Prefs.putString(
            context, "apply_friend_arrays" + App.userId, null
        )
        (activity as MainActivity).updateApplyBadge(
            3,
            Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0)
        )
        ActivityNavigator.start(requireActivity(), NewNotifyActivity::class.java)
    }

    /**
     * 进入群聊页面
     * @param v
     */
    private fun onGroupClick(v: View?) {
        ActivityNavigator.start(requireActivity(), GroupListsActivity::class.java)
    }

    /**
     * 进入新的朋友页面
     * @param v
     */
    private fun onNewFriendsClick(v: View?) {
        ActivityNavigator.start(requireActivity(), NewFriendsActivity::class.java)
    }

    /**
     * 在后台线程中整理好友列表；已有任务在执行时直接跳过
     * @param uidIsLive 是否把好友备注写回本地 DB
     * @param list 新拉取到的好友列表
     * @param isUpdate 是否同步最近聊天列表中的直播状态
     */
    @Synchronized
    private fun sortLetter(uidIsLive: Boolean = false, list: List<BaseUserBean>?, isUpdate: Boolean = false) {
        // @Synchronized makes the isSyncing check and set atomic between callers; a call made
        // while a sync is running returns without using its list. Entries are appended in the
        // order given and no sorting happens here.
        try {
            if (isSyncing.get()) return
            isSyncing.set(true)
            object : Thread() {
                override fun run() {
                    // Arguments are passed as (list, uidIsLive, isUpdate) to a signature of (list,
                    // isUpdate, uidIsLive). So (true, false) from mode 1 writes remarks only,
                    // (true, true) from mode 0 does both, and (false, false) from the database
                    // reload does neither.
                    syncFriendsInBackground(list, uidIsLive, isUpdate)
                }
            }
            .start()
        } catch (e: Exception) { }
    }

    /**
     * 后台线程：把好友加入列表，按需写回备注并同步最近聊天列表的直播状态
     */
    private fun syncFriendsInBackground(list: List<BaseUserBean>?, isUpdate: Boolean, uidIsLive: Boolean) {
        // 在主线程刷新列表
        val act = activity
        // Without an activity there is no UI thread to post to, so the flag is released and
        // nothing is added.
        if (act == null) {
            isSyncing.set(false)
            return
        }
        // The UI part is posted and runs later; the database work below goes on in this background
        // thread meanwhile.
        act.runOnUiThread {
            // mData is filled here too, as the adapter reads it on this thread
            if (list != null) mData.addAll(list)
            view?.findViewById<TransLayout>(ViewIds.transLayout)?.showContent()
            adapterF.refresh()
            isSyncing.set(false)
        }

        // Exceptions are swallowed, including requireActivity() throwing if the fragment detaches
        // mid-loop.
        try {
            list?.forEach {
                if (activity != null) {
                    // 执行好友备注更新本地 DB
                    if (isUpdate) {
                        DbDao.getInstance(requireActivity().applicationContext)?.updateFriendRemark(it.uid, it.remark)
                    }
                } else {
                    // forEach is inline, so this return leaves syncFriendsInBackground entirely
                    // and also skips the live-status sync.
                    return // 离开界面直接安全中止
                }
            }
            // Compares each recent friend chat's stored live flag with the fetched friend and
            // updates rows that differ.
            if (uidIsLive) {
                DbDao.getInstance(requireActivity().applicationContext)?.queryFriendChatLists()?.forEach { table ->
                    if (table.bean != null) {
                        // Chats are matched by listId equal to "friend" followed by the uid; for
                        // uid 42 that is "friend42".
                        list?.findFirstMatch { user -> "friend" + user.uid == table.listId }?.let {
                            // Only friends with role 2 whose is_live differs from the stored value
                            // are updated.
                            if (it.role == 2 && it.is_live != table.bean.isLive) {
                                // 更新状态到聊天列表
                                table.bean.isLive = it.is_live

                                // appContext 为空时使用当前 Activity
                                val context = App.appContext ?: requireActivity()
                                // The changed row is saved and a UserProfile event carrying the
                                // new is_live is posted for other screens.
                                DbDao.getInstance(context)?.updateRecentChatRow(table)
                                EventBus.getDefault().post(
                                    UserProfile(16, it.uid, null, null, null, null, null, null, it.is_live)
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * 从搜索框进入搜索
     */
    private fun onSearchBarClick(view: View) {
        // Opens the same search screen as the icon, with type 0, using a shared-element transition
        // on the search bar named "anima".
        val intent = Intent(activity, SearchFriendActivity::class.java).putExtra("type", 0)
        val options =
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                requireView().findViewById(ViewIds.rlSearch),
                "anima"
            )
        ContextCompat.startActivity(requireActivity(), intent, options.toBundle())
    }

    /**
     * 清空列表后从本地数据库重新加载好友
     */
    private fun reloadFromDatabase() {
        // Clears the visible list, then shows database friends with no remark or live-status
        // write-back; any exception, such as no attached activity, is ignored.
        try {
            mData.clear()
            adapterF.refresh()
            DbDao.getInstance(requireActivity())?.getFriendUsers()?.let { list ->
                sortLetter(false, list, false)
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * 收到类型为 1 或 2 的操作事件时重新拉取好友列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun operatorEvent(event: UserProfile) {
        // Other operation values are ignored here.
        if (event.operation == 1 || event.operation == 2) {
            fetchFriendList(0)
        }
    }

    /**
     * 收到一些变更事件，更新好友申请角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateApplyCount(event: SyncSignal) {
        // headView 未初始化时不更新
        try {
            // SyncSignal can arrive before initViews has inflated headView.
            if (::headView.isInitialized) {
                updateApplyBadge(Prefs.getInt2(activity, "applyFriendCount" + App.userId, 0))
            }
        } catch (e: Exception) { }
    }

    /**
     * 收到更新用户名的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserNameOrAvatar(event: ReadSignal) {
        try {
            // Refetches only after initViews has created the adapter, since showFriendList
            // refreshes it.
            if (::adapterF.isInitialized) {
                fetchFriendList(0)
            }
        } catch (ignored: Exception) { }
    }

    /**
     * Type 1 marks the friend online; any other type marks them offline and stamps the current
     * time in seconds, which the row uses to show how long they have been offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userOffline(event: UserTypeKey) {
        mData.findFirstMatch { event.userId == it.uid }?.let {
            if (event.type == 1) {
                it.state = "online"
            } else {
                it.state = "offline"
                it.logout_timestamp = (System.currentTimeMillis() / 1000).toInt()
            }
            // Adds 1 for the head view; only that row is rebound, and a uid not found in mData
            // changes nothing.
            adapterF.notifyItemChanged(mData.indexOf(it) + 1)
        }
    }

}
