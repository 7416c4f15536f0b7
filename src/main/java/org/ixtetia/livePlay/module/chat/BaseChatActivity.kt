package org.ixtetia.livePlay.module.chat

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.chat.api.markMessageRead
import app.chat.api.sendMessage
import app.chat.api.MessageFactory
import app.http.HttpClient
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.ForwardEvent
import app.live.event.ForwardRequest
import app.live.event.GroupRequest
import app.live.event.MediaUpload
import app.live.event.MessageHolder
import app.live.event.MessageRecord
import app.live.event.MessageWithType
import app.live.event.SocketEventEnvelope
import app.live.event.SocketEventWrapper
import app.live.event.UserProfile
import app.login.ChatMessageUtils
import app.res.attrs.ViewIds
import app.time.TimeFormatter
import app.time.TimeWindow
import app.ui.callback.MessageEventListener
import app.ui.callback.ScoreListener
import app.util.AudioPlayer
import app.util.PrefsUtil
import com.bumptech.glide.Glide
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.PhotoData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.other.MediaShowPicActivity
import org.ixtetia.livePlay.msgType.MsgAudio
import org.ixtetia.livePlay.msgType.MsgCall
import org.ixtetia.livePlay.msgType.MsgFile
import org.ixtetia.livePlay.msgType.MsgGroupNotice
import org.ixtetia.livePlay.msgType.MsgNotify
import org.ixtetia.livePlay.msgType.MsgPhoto
import org.ixtetia.livePlay.msgType.MsgText
import org.ixtetia.livePlay.msgType.MsgVideo
import org.ixtetia.livePlay.widget.CustomEditText

/**
 * What P2PActivity and TeamChatActivity share (ChatFrag is the one-to-one model): the layout
 * activity_p2p with the InputPanel, the conversation `chatType + chatId` paged from DbDao newest
 * first in a reversed list of the msgType row views, text sent through `send` and media handed to
 * the SocketThread (MediaUpload), the socket's messages and send results, and the row menus
 * (MessageEventListener).
 */
abstract class BaseChatActivity : BaseAct(), MessageEventListener, ScoreListener {
    /** "friend" or "group" */
    abstract val chatType: String
    lateinit var target: String
    /**
     * The DbDao conversation key, e.g. "friend" with target "42" gives "friend42".
     */
    val key get() = chatType + target
    lateinit var inputPanel: InputPanel
    protected lateinit var msgAdapter: BaseListAdapter2<MsgBean>
    val mData by lazy { P2PActivityMData() }
    private val audioPlayer by lazy { AudioPlayer(this) }
    private var me: ExtUserBean? = null
    private var lastId: Long? = null
    /** "多选" picked in a row's menu: the rows show their check boxes and the bottom bar acts on the checked ones. */
    private var selecting = false

    override fun getLayoutId(): Int = R.layout.activity_p2p

    override fun initWidgets() {
        // reverseLayout with stackFromEnd: mData is newest first, position 0 (the newest) sits at
        // the bottom, and new rows are added at index 0.
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        manager.stackFromEnd = true
        list().layoutManager = manager
    }

    /** The chat opened: who it is with, then its title and the buttons of its title bar. */
    abstract fun open()

    /** A message of this chat, as the socket or the database gives it. */
    abstract fun isMine(msg: MsgBean): Boolean

    override fun initListeners() {
        open()
        // The panel takes the target as a group id only in a group chat.
        inputPanel = InputPanel(window.decorView, this, this, if (chatType == "group") target else null)
        if (chatType == "friend") inputPanel.setTargetUid(target)
        findViewById<View>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<View>(ViewIds.tvSend).setOnClickListener { onEnd() }
        val srl = findViewById<SwipeRefreshLayout>(R.id.srlMessage)
        // The swipe only starts when the list cannot scroll up further, i.e. the oldest loaded row
        // is shown; pulling there loads the next older page.
        srl.setOnChildScrollUpCallback { _, _ -> list().canScrollVertically(-1) }
        srl.setOnRefreshListener { loadPage() }
        findViewById<View>(R.id.tvForward).setOnClickListener {
            // Copied before endSelection clears every isChecked.
            val checked = ArrayList(mData.filter { it.isChecked })
            endSelection()
            if (checked.isNotEmpty()) startActivity(Intent(this, ForwardActivity::class.java).putExtra("forwards", checked))
        }
        findViewById<View>(R.id.tvDelete).setOnClickListener {
            mData.filter { it.isChecked }.forEach { DbDao.init(applicationContext)?.deleteMsgByMid(it.mid); mData.remove(it) }
            endSelection()
        }
        findViewById<View>(R.id.tvCancel).setOnClickListener { endSelection() }
    }

    override fun initData() {
        me = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java)
        msgAdapter = object : BaseListAdapter2<MsgBean>(this, R.layout.item_msg, mData) {
            override fun convert(holder: SparseViewHolder, item: MsgBean) = bind(holder, item)
        }
        list().adapter = msgAdapter
        EventBus.getDefault().register(this)
        loadPage()
        DbDao.init(applicationContext)?.clearUnread(key)
        EventBus.getDefault().post(UserProfile(12, key, null))
    }

    private fun list() = findViewById<RecyclerView>(ViewIds.rvMessages)

    /** The next older page; the first one also tells the friend what was read. */
    private fun loadPage() {
        // lastId is the cursor; null asks for the newest page. Each page is newest first, so
        // page.last() is its oldest row and the next pull starts below it.
        val page = DbDao.init(applicationContext)?.queryMessages(key, lastId) ?: emptyList()
        findViewById<SwipeRefreshLayout>(R.id.srlMessage).isRefreshing = false
        if (page.isEmpty()) return
        val first = lastId == null
        lastId = page.last().id
        page.forEach { mData.add(ChatMessageUtils.markOwnMessage(it)) }
        msgAdapter.refresh()
        if (first) {
            list().scrollToPosition(0)
            // The page is newest first, so this is the newest message from the friend, and the
            // read mark covers all of them.
            if (chatType == "friend") markMessageRead(this, target, page.firstOrNull { it.from != App.userId }?.mid)
        }
    }

    private fun bind(h: SparseViewHolder, item: MsgBean) {
        val pos = mData.indexOf(item)
        val time = h.getTextView(R.id.messageItemTime)
        // pos + 1 is the older neighbour. The time is hidden when the two are within a minute
        // (timestamps are in seconds, hence ×1000). The oldest loaded row always shows it.
        time.visibility = if (pos in 0 until mData.size - 1 &&
            TimeWindow.isWithinOneMinute(item.timestamp * 1000L, mData[pos + 1].timestamp * 1000L)) View.GONE else View.VISIBLE
        time.text = TimeFormatter.formatRelativeTime(item.timestamp)
        val notice = item.sub_type == "notice" || item.content_type == "notice"
        val left = h.getImageView(R.id.ivLeft)
        val right = h.getImageView(R.id.ivRight)
        left.visibility = if (!notice && item.orientation == 0) View.VISIBLE else View.GONE
        right.visibility = if (!notice && item.orientation == 1) View.VISIBLE else View.GONE
        if (!notice) Glide.with(this).load(ChatMessageUtils.rewriteCdnUrl(item.avatar ?: item.from_avatar))
            .placeholder(R.mipmap.icon_default_avatar).into(if (item.orientation == 0) left else right)
        val body = h.getView(R.id.message_item_body).layoutParams as FrameLayout.LayoutParams
        body.gravity = if (notice) android.view.Gravity.CENTER_HORIZONTAL else if (item.orientation == 0) android.view.Gravity.START else android.view.Gravity.END
        h.getView(R.id.message_item_name_layout).visibility = if (chatType == "group" && !notice && item.orientation == 0) View.VISIBLE else View.GONE
        h.getTextView(R.id.message_item_nickname).text = item.from_name_remark ?: item.from_name ?: item.nickname
        // msgStatus: 0 sent, 1 sending, 2 failed. Text shows no progress while sending.
        h.getView(R.id.message_item_progress).visibility = if (item.msgStatus == 1 && item.content_type != "txt") View.VISIBLE else View.GONE
        h.getView(R.id.message_item_alert).visibility = if (item.msgStatus == 2 && !notice) View.VISIBLE else View.GONE
        // as ChatFrag: a sent message is unread by the friend while isRead is true
        val read = h.getTextView(R.id.tvReadStatus)
        read.visibility = if (chatType == "friend" && item.orientation == 1 && item.msgStatus == 0 && !notice && item.content_type != "call") View.VISIBLE else View.GONE
        read.text = if (!item.isRead) "已读" else "未读"
        val check = h.getView(R.id.checkbox)
        check.visibility = if (selecting && !notice) View.VISIBLE else View.GONE
        check.isSelected = item.isChecked
        check.setOnClickListener { item.isChecked = !item.isChecked; it.isSelected = item.isChecked }
        val content = h.getView(R.id.message_item_content) as FrameLayout
        // Holders are reused, so the last row's view is removed before this one's is added.
        content.removeAllViews()
        content.addView(rowView(item, notice))
    }

    /** The msgType view of a message. */
    private fun rowView(item: MsgBean, notice: Boolean): View = if (notice) MsgNotify(this, item) else when (item.content_type) {
        "txt" -> MsgText(this, item, true)
        "img" -> MsgPhoto(this, item, false, false, null, null)
        "video" -> MsgVideo(this, item, false, null)
        "voice" -> MsgAudio(this, item, audioPlayer, false, null)
        "file" -> MsgFile(this, item)
        "call" -> MsgCall(this, item, target)
        "group_notice" -> MsgGroupNotice(this, item)
        else -> View(this)
    }

    /** A new message of mine: stored, shown at the bottom, and made the chat's line in the recent list. */
    private fun newMessage(type: Int, content: String): MsgBean {
        val msg = MessageFactory.createMessage(type, content, target) {
            it.type = chatType
            it.from = me?.uid ?: App.userId
            it.to = target
            it.avatar = me?.avatar
            it.nickname = me?.nickname
            it.from_name = me?.nickname
            it.to_name = findViewById<TextView>(R.id.tvUserName).text.toString()
            if (chatType == "group") it.gid = target
        }
        DbDao.init(applicationContext)?.insertMessage(key, msg)
        mData.add(0, msg)
        msgAdapter.notifyItemInserted(0)
        list().scrollToPosition(0)
        EventBus.getDefault().post(MessageRecord(msg))
        return msg
    }

    /** The text typed: sent through `send`; the answer gives the message its server id or marks it failed. */
    override fun onEnd() {
        val et = findViewById<CustomEditText>(ViewIds.etContent)
        val text = et.text.toString().trim()
        // Text that is blank after trimming is not sent, and the field keeps it.
        if (TextUtils.isEmpty(text)) return
        et.setText("")
        send(newMessage(0, text), null)
    }

    /** A message whose content needs no upload (a text, a collection) sent through `send`. */
    private fun send(msg: MsgBean, remark: String?) {
        // type "2" is a group, "1" a friend, in send, upload and revoke alike.
        val form = FormBody.Builder().add("to", target).add("type", if (chatType == "group") "2" else "1")
            .add("content_type", msg.content_type).add("content", msg.content)
        remark?.let { form.add("remark", it) }
        // Success or failure, the row is written back so the database keeps the same status as the
        // list.
        sendMessage(this, form.build()) { code, err, data ->
            if (code == 0 && data != null) {
                msg.mid = data.mid
                msg.timestamp = data.timestamp
                msg.msgStatus = 0
            } else {
                msg.msgStatus = 2
                showToast(err ?: "")
            }
            DbDao.init(applicationContext)?.updateMessage(msg)
            msgAdapter.refresh()
        }
    }

    /** Media (1 image, 2 voice, 3 video, 4 file): the SocketThread uploads it, then sends it. */
    fun sendMedia(type: Int, path: String, remark: String? = null) {
        val msg = newMessage(type, path)
        msg.remark = remark
        // mid and sendId go with the upload so onSendResult can find this row when the result
        // comes.
        EventBus.getDefault().post(MediaUpload(if (chatType == "group") "2" else "1", msg.content_type, path, msg.mid, target, remark, msg.sendId))
    }

    /** A collected message picked in CollectionActivity (request 3): its stored content is sent again. */
    private fun sendCollected(c: MsgBean) {
        // The index is the type numbering newMessage takes: txt 0, img 1, voice 2, video 3, file
        // 4. An unknown type gives -1, sent as text (0).
        val type = listOf("txt", "img", "voice", "video", "file").indexOf(c.content_type).coerceAtLeast(0)
        val msg = newMessage(type, c.content)
        msg.remark = c.remark
        send(msg, c.remark)
    }

    /** A voice message recorded in the InputPanel, with its length in seconds. */
    override fun onScoreUpdate(path: String?, seconds: Int) {
        // The length in seconds travels as the remark.
        if (path != null) sendMedia(2, path, seconds.toString())
    }

    /** Recording starts: what plays stops. */
    override fun onLoading() {
        audioPlayer.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            // A picked item whose type starts with "video" is sent as video (3), anything else as
            // an image (1).
            0 -> (data.getSerializableExtra("data") as? ArrayList<*>)?.filterIsInstance<PhotoData>()?.forEach {
                sendMedia(if (it.type?.startsWith("video") == true) 3 else 1, it.path)
            }
            // An extra type of 2 means a recorded video; anything else is a photo.
            1 -> data.getStringExtra("path")?.let { sendMedia(if (data.getIntExtra("type", 1) == 2) 3 else 1, it) }
            5 -> data.getStringExtra("path")?.let { sendMedia(4, it, data.getStringExtra("json")) }
            3 -> data.getParcelableExtra<MsgBean>("data")?.let { sendCollected(it) }
        }
    }

    /** A message of this chat from the socket. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: MessageWithType) {
        val msg = event.message
        // A message already in the list (same mid) is not added twice.
        if (!isMine(msg) || mData.any { it.mid == msg.mid }) return
        mData.add(0, msg)
        msgAdapter.notifyItemInserted(0)
        // When the user has scrolled up, the list stays put and the new-message hint shows
        // instead.
        if (inputPanel.isAutoScroll()) list().scrollToPosition(0)
        else findViewById<View>(ViewIds.tvNewMessage).visibility = View.VISIBLE
        DbDao.init(applicationContext)?.clearUnread(key)
        if (chatType == "friend") markMessageRead(this, target, msg.mid)
    }

    /** A message forwarded to this chat while it is open (ForwardActivity); the SocketThread sends it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForwarded(event: ForwardEvent) {
        val msg = event.message
        if (msg.type != chatType || msg.to != target || mData.any { it.mid == msg.mid }) return
        mData.add(0, msg)
        msgAdapter.notifyItemInserted(0)
        list().scrollToPosition(0)
    }

    /** The result of a media upload and send. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendResult(event: ForwardRequest) {
        if (event.userId != target) return
        val msg = mData.firstOrNull(MsgStatusMatcher(event)) ?: return
        if (!TextUtils.isEmpty(event.sourceId)) msg.mid = event.sourceId
        if (event.extra != null) msg.content = event.extra
        // The result's count becomes the row's msgStatus (0, 1, 2 as in bind).
        msg.msgStatus = event.count
        msgAdapter.refresh()
    }

    /** The history was cleared elsewhere (details screen, socket). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatEvent(event: SocketEventEnvelope) {
        if (event.type == "clearMsg" && (event.event?.id == target || event.event?.uid == target)) {
            mData.clear()
            // lastId is reset so the next pull starts again from the newest stored page.
            lastId = null
            msgAdapter.refresh()
        }
        // recalled by its sender (SocketThread stored the notice)
        if (event.type == "revoke") mData.firstOrNull(RevokeEventMatcher(event))?.let {
            it.content_type = "notice"
            it.sub_type = "notice"
            it.content = "此消息已撤回"
            msgAdapter.refresh()
        }
    }

    /** Code 1: the history was cleared on the chat's details screen (P2PDetailsActivity, GroupDetailsActivity). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCleared(event: GroupRequest) {
        if (event.code == 1 && event.type == chatType && event.groupId == target) {
            mData.clear()
            lastId = null
            msgAdapter.refresh()
        }
    }

    /** The friend read up to a message of mine (`read`): the rows up to it show 已读. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceipt(event: SocketEventWrapper) {
        if (chatType != "friend" || event.event.from != target) return
        DbDao.init(applicationContext)?.updateReadStatus(key, event.event.mid)
        val upTo = mData.indexOfFirst { it.mid == event.event.mid }
        if (upTo < 0) return
        // Older rows follow upTo, so upTo until size covers the receipt's message and every one
        // before it. false is the read state here, as in bind.
        for (i in upTo until mData.size) mData[i].isRead = false
        msgAdapter.refresh()
    }

    /** A call's row, written by AgoraServer when the call ends, in the chat whose conversation it is saved under. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRow(event: MessageHolder) {
        val msg = event.message
        // contains uses MsgBean equality; the row must also belong to this conversation's key.
        if (msg.key != key || mData.contains(msg)) return
        mData.add(0, msg)
        msgAdapter.notifyItemInserted(0)
        list().scrollToPosition(0)
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.stop()
        // A recording in progress is released when the screen leaves.
        inputPanel.releaseRecorder()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // ---- the row menus (MessageEventListener)

    override fun onNotice(msg: String?) = showToast(msg ?: "")

    /** "多选": the row was checked; every row shows its check box and the bar its actions. */
    override fun onClear() {
        selecting = true
        findViewById<View>(R.id.llBottomBar).visibility = View.VISIBLE
        msgAdapter.refresh()
    }

    private fun endSelection() {
        selecting = false
        mData.forEach { it.isChecked = false }
        findViewById<View>(R.id.llBottomBar).visibility = View.GONE
        msgAdapter.refresh()
    }

    /** Delete, for this device only. */
    override fun onMessageAdded(message: MsgBean) = onMessageRevoked(message)

    override fun onMessageRevoked(message: MsgBean) {
        DbDao.init(applicationContext)?.deleteMsgByMid(message.mid)
        mData.remove(message)
        msgAdapter.refresh()
    }

    /** Recall, on the server: the row becomes a notice when it answers. */
    override fun onMessageRead(message: MsgBean) {
        HttpClient.postTagged(this, "revoke", FormBody.Builder().add("to", target).add("type", if (chatType == "group") "2" else "1")
            .add("mid", message.mid).build(), BaseResData::class.java, revokeHandler(message))
    }

    abstract fun revokeHandler(message: MsgBean): app.http.ResponseHandler

    /** Collect. */
    override fun onMessageSent(message: MsgBean) {
        DbDao.init(applicationContext)?.addCollection(message, findViewById<TextView>(R.id.tvUserName).text.toString())
        showToast("收藏成功")
    }

    /** Forward. */
    override fun onMessageTyping(message: MsgBean) {
        startActivity(Intent(this, ForwardActivity::class.java).putExtra("data", message))
    }

    /** A picture (1) or a video (2) tapped: a video opens among the chat's media, counted newest first as SearchChatListActivity does. */
    override fun onMessageProgress(message: MsgBean, progress: Int) {
        // The index counts newest first over images and videos only, the order
        // MediaShowPicActivity gets for this key.
        if (progress == 2) startActivity(Intent(this, MediaShowPicActivity::class.java).putExtra("key", key)
            .putExtra("index", mData.filter { it.content_type == "img" || it.content_type == "video" }.indexOf(message)))
        else startActivity(Intent(this, ShowPicActivity::class.java).putExtra("path", message.content))
    }
}
