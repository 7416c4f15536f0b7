/*
 * Keeps the conversation rows in one in-memory list that is filled from DbDao, re-sorted and bound
 * to a RecyclerView adapter. Each EventBus event is turned into a matcher object. update applies a
 * change to the first row that matches and writes it back through save. reread replaces a row with
 * its stored copy. When no row matches, both of them reload the whole list from the database.
 * Because sort calls adapter.refresh, initViews must run before any load. initData registers the
 * fragment on EventBus, and onDestroy unregisters it.
 */
package org.ixtetia.livePlay.module.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.event.MessageEvent
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.DialogOption
import app.live.event.ForwardRequest
import app.live.event.GroupInfo
import app.live.event.GroupRequest
import app.live.event.MessageRecord
import app.live.event.MessageRelay
import app.live.event.MessageWithType
import app.live.event.SocketEventEnvelope
import app.live.event.UserProfile
import app.live.event.UserTypeKey
import app.login.ChatMessageUtils
import app.res.attrs.ViewIds
import app.ui.base.BaseFragment
import app.ui.base.TabPage
import app.ui.dialog.HomeOperatorDialog
import app.ui.dialog.MoreMenuDialog
import app.util.TimeUtils
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.RecentChatBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.chat.group.CreateGroupChatActivity
import org.ixtetia.livePlay.module.chat.newFriends.NewFriendsActivity
import org.ixtetia.livePlay.module.other.ScanActivity
import org.ixtetia.livePlay.module.chat.search.SearchAllActivity
import kotlin.jvm.functions.Function1 as JvmFunction1

/**
 * Tab 2 of MainActivity (its page 0): the recent conversations from the local database, pinned
 * ones first, then the newest. The events of the socket and of the chat screens change the rows;
 * the unread total goes to the chat tab's badge.
 */
class RecentContactFrag : BaseFragment(), TabPage {

    /**
     * The same list object is handed to the adapter, and every method changes it in place. sort is
     * the step that refreshes the adapter after those changes.
     */
    private val mData by lazy { DataListFactory() }
    /**
     * Any call to loadRecentChats before initViews would throw here, because sort touches the
     * adapter. This is why onTabSelected checks isInitialized first.
     */
    private lateinit var adapter: BaseListAdapter2<RecentChatBean>
    /**
     * Only written by onTabSelected. It is true just while the pager reports index 0.
     */
    private var isTabSelected = false

    override fun getLayoutId() = R.layout.frag_recent_contact

    override fun initViews() {
        val recycler = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseListAdapter2<RecentChatBean>(activity, R.layout.item_recent_chat, mData) {
            override fun convert(holder: SparseViewHolder?, item: RecentChatBean?) {
                // A null or empty remark falls back to the row's name.
                holder!!.getTextView(R.id.tvName).text = if (item!!.remark.isNullOrEmpty()) item.name else item.remark
                // A non-null draft wins over the last message. The four media types show a fixed
                // bracketed label, and any other type shows the content text.
                holder.getTextView(R.id.tvContent).text = item.draft ?: when (item.content_type) {
                    "img" -> "[图片]"
                    "file" -> "[文件]"
                    "video" -> "[视频]"
                    "voice" -> "[语音]"
                    else -> item.content
                }
                holder.getTextView(R.id.tvTime).text = TimeUtils.formatDateTime(item.timestamp)
                // The badge is hidden at zero or below. Above 99 it is capped, so 150 shows "99+"
                // and 7 shows "7".
                holder.getTextView(R.id.tvCount).visibility = if (item.unread_count > 0) View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvCount).text = if (item.unread_count > 99) "99+" else "${item.unread_count}"
                // Pinned rows (is_top == 1) carry the selected state on the row view.
                holder.itemView.isSelected = item.is_top == 1
                // A "friend" row gets the person placeholder while the avatar loads, and every
                // other type gets the group placeholder.
                Glide.with(holder.itemView).load(ChatMessageUtils.rewriteCdnUrl(item.avatar))
                    .placeholder(if (item.type == "friend") R.mipmap.icon_default_avatar else R.mipmap.icon_default_group_avatar)
                    .into(holder.getImageView(R.id.ivAvatar))
                holder.itemView.setOnClickListener { openChat(item) }
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                holder.itemView.setOnLongClickListener { showOperator(item); true }
            }
        }
        recycler.adapter = adapter
    }

    override fun initData() {
        // The fragment registers before the first load, so any event posted from now on reaches
        // it. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        loadRecentChats()
    }

    /** The title bar's "+": the menu under it at the right edge; each entry opens its screen. */
    override fun initListeners() {
        rootView.findViewById<View>(R.id.ivAdd).setOnClickListener { plus ->
            val at = IntArray(2).also { plus.getLocationInWindow(it) }
            MoreMenuDialog(requireContext()).setPosition(at[1] + plus.height).setOnClickListener2 { v ->
                when (v?.id) {
                    ViewIds.ll_one -> startActivity(Intent(requireContext(), CreateGroupChatActivity::class.java))
                    ViewIds.ll_two -> startActivity(Intent(requireContext(), NewFriendsActivity::class.java))
                    ViewIds.ll_three -> startActivity(Intent(requireContext(), ScanActivity::class.java))
                }
            }.show()
        }
        rootView.findViewById<View>(R.id.rlSearch).setOnClickListener { startActivity(Intent(requireContext(), SearchAllActivity::class.java)) }
    }

    override fun onTabSelected(index: Int) {
        isTabSelected = index == 0
        // Each return to page 0 re-reads the database, so changes made while another tab was shown
        // appear.
        if (isTabSelected && ::adapter.isInitialized) loadRecentChats()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** Rows come from the database; the user's own id never shows as a conversation. */
    fun loadRecentChats() {
        // The list is cleared first. If DbDao.init or recentChats gives null, the list stays empty
        // and sort shows tvEmpty.
        mData.clear()
        DbDao.init(requireContext().applicationContext)?.recentChats?.let { list ->
            mData.addAll(list.filter { it.id != App.userId })
        }
        sort()
    }

    /** Pinned rows first, the latest pinned on top; then the others, newest message first. */
    private fun sort() {
        // Pinned rows are ordered by topTime, the moment they were pinned. Other rows are ordered
        // by their last message timestamp. For example, pinned rows with topTime 5 and 9 show as 9
        // then 5, above every unpinned row.
        val top = mData.filterNot(NotPinned).sortedByDescending { it.topTime }
        val others = mData.filter(NotPinned).sortedByDescending { it.timestamp }
        mData.clear()
        mData.addAll(top)
        mData.addAll(others)
        adapter.refresh()
        (activity as? MainActivity)?.updateApplyBadge(2, mData.filter { it.is_disturb != 1 }.sumOf { it.unread_count })
        rootView.findViewById<TextView>(R.id.tvEmpty).visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openChat(item: RecentChatBean) {
        // Any type other than "friend" is opened as a group chat with the id passed as "gid".
        val intent = if (item.type == "friend") Intent(requireContext(), P2PActivity::class.java).putExtra("uid", item.id)
        else Intent(requireContext(), TeamChatActivity::class.java).putExtra("gid", item.id)
        startActivity(intent.putExtra("name", item.name))
        // The unread count is cleared in memory and stored only when it was above zero. save then
        // re-sorts, which also lowers the tab badge.
        if (item.unread_count > 0) save(item.also { it.unread_count = 0 })
    }

    private fun showOperator(item: RecentChatBean) {
        HomeOperatorDialog(requireContext()).setStatus(item.is_top, item.is_disturb).setOnClickListener2 { v ->
            when (v.id) {
                // Pinning and unpinning both stamp topTime. The value only matters while the row
                // stays pinned.
                ViewIds.tv_top -> save(item.also { it.is_top = if (it.is_top == 1) 0 else 1; it.topTime = System.currentTimeMillis() })
                ViewIds.tv_mute -> save(item.also { it.is_disturb = if (it.is_disturb == 1) 0 else 1 })
                // Deleting compares by identity, so only this exact row object is removed.
                ViewIds.tv_confirm -> remove { it === item }
            }
        }.show()
    }

    /** Writes the row back to its table and shows the new order. */
    private fun save(item: RecentChatBean) {
        val dao = DbDao.init(requireContext().applicationContext)
        // The database key is type followed by id, for example "friend" + "42" gives "friend42".
        // When no stored row exists, the change lives only in memory until the next reload.
        dao?.queryRecentChat(item.type + item.id)?.let {
            it.bean = item
            dao.updateRecentChat(it)
        }
        sort()
    }

    private fun remove(match: (RecentChatBean) -> Boolean) {
        // filter builds a separate list, so removing from mData inside forEach does not disturb
        // the iteration. Each row is deleted both from the database and from memory.
        mData.filter(match).forEach {
            DbDao.init(requireContext().applicationContext)?.deleteRecentChat(it.type + it.id)
            mData.remove(it)
        }
        sort()
    }

    /** The matchers written as kotlin.jvm.functions.Function1. */
    @JvmName("removeWith")
    private fun remove(match: JvmFunction1<RecentChatBean, Boolean>) = remove { match.invoke(it) }

    @JvmName("updateWith")
    private fun update(match: JvmFunction1<RecentChatBean, Boolean>, change: (RecentChatBean) -> Unit) = update({ match.invoke(it) }, change)

    private fun update(match: (RecentChatBean) -> Boolean, change: (RecentChatBean) -> Unit) {
        val item = mData.firstOrNull(match)
        // Only the first matching row is changed. When there is no match, the list is reloaded
        // from the database so that a row created elsewhere appears. change runs on the in-memory
        // object before save stores it.
        if (item == null) loadRecentChats() else save(item.also(change))
    }

    /** A row that the sender of an event wrote itself is read anew; one not shown yet loads them all. */
    private fun reread(match: JvmFunction1<RecentChatBean, Boolean>) {
        val index = mData.indexOfFirst { match.invoke(it) }
        // The stored bean takes the place of the in-memory row at the same index. A missing stored
        // row also falls back to a full reload.
        val row = if (index < 0) null else DbDao.init(requireContext().applicationContext)?.queryRecentChat(mData[index].type + mData[index].id)?.bean
        if (row == null) loadRecentChats() else { mData[index] = row; sort() }
    }

    /** Pin, mute, rename, read, avatar and delete, from the chat and contact screens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun operatorEvent(event: UserProfile) {
        when (event.operation) {
            // Operations 3 and 9 toggle pinning, using NotPinned to read the current state.
            // Operations 4 and 8 toggle muting. 0 and 1 both delete the rows that match the
            // event's source.
            0, 1 -> remove(SourceChatMatch(event))
            2 -> update(FriendChatMatch(event)) { it.remark = event.alias }
            3 -> update(GroupChatMatch(event)) { it.is_top = if (NotPinned(it)) 1 else 0; it.topTime = System.currentTimeMillis() }
            4 -> update(GroupChatMatch(event)) { it.is_disturb = if (it.is_disturb == 1) 0 else 1 }
            8 -> update(FriendChatMatch(event)) { it.is_disturb = if (it.is_disturb == 1) 0 else 1 }
            9 -> update(FriendChatMatch(event)) { it.is_top = if (NotPinned(it)) 1 else 0; it.topTime = System.currentTimeMillis() }
            12 -> update(ChatKeyMatch(event)) { it.unread_count = 0 }
            13 -> update(GroupChatMatch(event)) { it.avatar = event.alias }
            15 -> update(ChatKeyMatch(event)) { it.isReadAudio = true }
            16 -> update(FriendKeyMatch(event)) { it.isLive = event.flags }
            // the row was written by the sender of the event: 7 (a delete, the group's id) and 11 (a call's record,
            // "friend" + id) read it anew; 5 and 6 (a friend request refused, agreed) carry a bare uid, match no row and reload the list
            else -> reread(when (event.operation) {
                7 -> GroupKeyMatch(event)
                else -> ChatKeyMatch(event)
            })
        }
    }

    /** A message sent shows as its row's last message; a received one's row, counted unread by SocketThread, is read anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun msgInsertEvent(event: MessageWithType) {
        // Any message type other than "group" is matched as a friend chat.
        val match = if (event.message.type == "group") GroupMsgInsertMatch(event) else FriendMsgInsertMatch(event)
        // Rows for messages from others are re-read because the database already holds their
        // unread count. Only the user's own messages rewrite the row here.
        if (event.message.from != App.userId) reread(match)
        else update(match) { lastMessage(it, event.message) }
    }

    /** The last message left after a revoke or a delete. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupInfoEvent(event: MessageRecord) {
        // A "group" message uses GroupMsgRecordMatch, and any other type uses GroupInfoEventMatch.
        val match = if (event.message.type == "group") GroupMsgRecordMatch(event) else GroupInfoEventMatch(event)
        update(match) { lastMessage(it, event.message) }
    }

    /**
     * Copies the five last-message fields and leaves unread_count as it was.
     */
    private fun lastMessage(item: RecentChatBean, msg: MsgBean) {
        item.content = msg.content
        item.content_type = msg.content_type
        item.sub_type = msg.sub_type
        item.timestamp = msg.timestamp
        item.mid = msg.mid
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupInfoEvent(event: GroupInfo) {
        update(RenamedGroupMatch(event)) { it.name = event.groupName }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupInfoChange(event: DialogOption) {
        // A null content leaves the name unchanged, but the row is still saved and re-sorted.
        update(RemarkedGroupMatch(event)) { if (event.content != null) it.name = event.content }
    }

    /** Code 1: the chat's history was cleared. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupEvent(event: GroupRequest) {
        // Every other code is ignored.
        if (event.code == 1) update(GroupEventMatch(event)) { it.content = ""; it.content_type = ""; it.unread_count = 0 }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupVoiceEvent(event: MessageRelay) {
        update(GroupVoiceEventMatch(event)) { it.content = event.message.content }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsgStatus(event: ForwardRequest) {
        // The empty change still stores and re-sorts a matching row, or reloads when no row
        // matches.
        update(MsgStatusMatch(event)) { }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userOffline(event: UserTypeKey) {
        // The online state changes only in memory and is never saved. The adapter is refreshed
        // without re-sorting.
        mData.firstOrNull(OfflineFriendMatch(event))?.let {
            it.isOnline = event.type
            adapter.refresh()
        }
    }

    /** Friend added or removed, group joined or dissolved, as the socket tells them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addFriendEvent(event: SocketEventEnvelope) {
        // Event types not listed are ignored. The add events carry an empty change, so a row that
        // is not shown yet triggers a reload.
        when (event.type) {
            "removeFriend" -> remove(SocketFriendMatch(event))
            "removeGroup", "deleteGroup" -> remove(SocketGroupMatch(event))
            "addFriend" -> update(SocketChatMatch(event)) { }
            "addGroup", "joinGroup" -> update(SocketGroupMatch(event)) { }
        }
    }

    /** The start-up restore (11) and the friend-list update (18) ask for a reload. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every MessageEvent reloads, whatever its code.
        loadRecentChats()
    }
}
