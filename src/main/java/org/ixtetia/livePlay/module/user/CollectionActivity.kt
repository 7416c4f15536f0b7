/*
 * Shows the chat messages saved in the local database as a paged list, with a header row of type
 * filters, and can also act as a picker that hands one message back to the screen that started it.
 * Setup has a required order: initWidgets sets the layout manager and inflates the header,
 * initListeners reads the intent extras, resolves the recipient's avatar and name, builds the
 * adapter and loads page 0, and initData then wires the clicks. Pages are read from DbDao into
 * mData and shown by the adapter. Results from the search and type screens are passed straight
 * back to the caller. EventBus events remove or update messages already in the list.
 */
package org.ixtetia.livePlay.module.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.galnera.mylibrary.widget.TransLayout

import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.chat.api.findFirstMatch
import app.ui.dialog.SendCollectionDialog
import app.live.event.MessageKey
import app.time.TimeFormatter
import app.http.UrlChecks

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.user.collection.CollectionDetailsActivity
import org.ixtetia.livePlay.module.user.collection.CollectionSearchActivity
import org.ixtetia.livePlay.module.user.collection.CollectionTypeActivity
import org.ixtetia.livePlay.widget.EmojiTextView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 聊天消息收藏
 *
 */
class CollectionActivity : BaseAct() {
    /**
     * 收藏消息
     */
    private val mData: ArrayList<MsgBean> by lazy { ArrayList() }
    /**
     * Passed as the text filter to queryMsgsByFrom on every page load.
     */
    private var keyword: String = ""

    /**
     * 从特定的好友或群组 发的消息
     */
    private var peerId: String? = null

    /**
     * Zero-based page number; page 0 replaces mData, while higher pages append to it. Only
     * onLoadMore increments it.
     */
    private var pageIndex = 0

    //这个页面可能被当做选择收藏消息时的中转页
    private var isSend = false
    /**
     * Used for every child screen started here; onActivityResult forwards a result only when the
     * returned code equals this value.
     */
    private var requestCode = 0

    /**
     * 当前接收方的头像
     */
    var avatar : String? = null
    /**
     * 当前接收方的名字，好友且含备注时为备注
     */
    var peerName : String? = null

    /**
     * Inflated in initWidgets and handed to the adapter constructor in initListeners, so
     * initWidgets must run first or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var headView: View

    lateinit var adapter: BaseListAdapter2<MsgBean>

    override fun getLayoutId(): Int = R.layout.activity_collection

    override fun initListeners() {
        // When true, tapping a row offers to send the message back to the caller instead of
        // opening its details.
        isSend = intent.getBooleanExtra("isSend", false)
        if (isSend) {
            findViewById<TextView>(ViewIds.tvTitle).text = "发送收藏内容"
        }
        val type = intent.getStringExtra("type")
        val id = intent.getStringExtra("id")
        // The peer is looked up only when both extras are present; "friend" reads the user cache
        // and prefers a non-empty remark over the name, and any other type is treated as a group
        // id. Otherwise avatar and peerName stay null and are passed on as null.
        if (type != null && id != null) {
            if (type == "friend") {
                val dao = DbDao.getInstance(applicationContext)
                dao?.apply {
                    findUserCache(id)?.also { user ->
                        avatar = user.avatar
                        peerName = if (!TextUtils.isEmpty(user.remark)) (user.remark) else user.name
                    }
                }
            } else {
                val dao = DbDao.getInstance(applicationContext)
                dao?.apply {
                    getGroup(id)?.also { group ->
                        avatar = group.avatar
                        peerName = group.groupname
                    }
                }
            }
        }
        // Registered here and unregistered in onDestroy, so onDeleteEvent only receives events
        // between those two points.
        EventBus.getDefault().register(this)
        adapter = object : BaseListAdapter2<MsgBean>(
            this,
            R.layout.item_collection,
            mData,
            headView
        ) {
            // Rows are recycled, so every bind first hides all content sections, and convert then
            // shows only the ones for this message type; skipping this would leave a previous
            // row's content visible.
            fun hideAllViews(holder: SparseViewHolder) {
                holder.getView(R.id.frameImgVideo).visibility = View.GONE
                holder.getView(R.id.tvContent).visibility = View.GONE
                holder.getView(R.id.linearAudio).visibility = View.GONE
                holder.getView(R.id.relativeFile).visibility = View.GONE
                holder.getView(R.id.ivPlay).visibility = View.GONE
                holder.getView(R.id.viewLayerVideo).visibility = View.GONE
            }

            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, data: MsgBean?) {
                // Info line is the nickname, two spaces, then the relative time of the timestamp.
                holder!!.getTextView(R.id.tvInfo).text = data!!.nickname + "  " + TimeFormatter.formatRelativeTime(data.timestamp)
                // hide
                hideAllViews(holder)

                // A content_type that matches no branch leaves every section hidden, so only the
                // info line shows.
                when (data.content_type) {
                    // 文本
                    "txt" -> {
                        holder.getView(R.id.tvContent).visibility = View.VISIBLE
                        val v = (holder.getTextView(R.id.tvContent) as EmojiTextView)
                        v.setEmojiText(data.content, 20f, null)
                    }

                    // 图片
                    "img" -> {
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        // The image source is the local path when it is non-empty and passes
                        // UrlChecks.isLocalFile; otherwise content is loaded as a remote address.
                        // Both placeholder and error use the same default drawable.
                        com.bumptech.glide.Glide.with(this@CollectionActivity).applyDefaultRequestOptions(
                            com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.drawable_default_empty)
                                .error(R.drawable.drawable_default_empty)
                        ).load(
                            // 本地文件或云端url
                            if (!TextUtils.isEmpty(data.localAudioPath) && UrlChecks.isLocalFile(data.localAudioPath)) {
                                data.localAudioPath
                            } else data.content
                        ).into(holder.getImageView(R.id.ivContent))
                    }

                    // 语音
                    "voice" -> {
                        holder.getView(R.id.linearAudio).visibility = View.VISIBLE
                        // remark holds the duration as text: "5" becomes "00:05" and "42" becomes
                        // "00:42", while null or empty gives "00:01". Longer strings are appended
                        // unchanged, so "125" becomes "00:125".
                        holder.getTextView(R.id.tvTime).text = data.remark?.let {
                            if (it.isEmpty()) "00:01" else {
                                "00:" + if (it.length == 1) "0$it" else it
                            }
                        } ?: "00:01" // default
                    }

                    // 文件
                    "file" -> {
                        holder.getView(R.id.relativeFile).visibility = View.VISIBLE

                        // remark is read as a JSON object with fileName, fileSize and fileType;
                        // fileType picks the icon, and a missing or unknown value gives
                        // icon_undefine. A parse exception is swallowed so one bad row does not
                        // stop binding.
                        try {
                            JSON.parseObject(data.remark).also { json ->
                                holder.getTextView(R.id.tvFileName).text = "${json["fileName"]}"
                                holder.getTextView(R.id.tvFileSize).text = "${json["fileSize"]}"

                                holder.getImageView(R.id.ivType).setImageResource(
                                    when (json["fileType"]) {
                                        "word" -> {
                                            R.mipmap.icon_word
                                        }
                                        "excel" -> {
                                            R.mipmap.icon_excel
                                        }
                                        "ppt" -> {
                                            R.mipmap.icon_ppt
                                        }
                                        "pdf" -> {
                                            R.mipmap.icon_pdf
                                        }
                                        "zip" -> {
                                            R.mipmap.icon_zip
                                        }
                                        "txt" -> {
                                            R.mipmap.icon_txt
                                        }
                                        else -> {
                                            R.mipmap.icon_undefine
                                        }
                                    }
                                )
                            }
                        } catch (e: Exception) {
                            // remark 解析失败则忽略
                        }
                    }

                    // 视频
                    "video" -> {
                        // For video, the thumbnail is loaded from remark, then the play icon and
                        // the overlay layer are shown over it.
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        com.bumptech.glide.Glide.with(this@CollectionActivity).applyDefaultRequestOptions(
                            com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.drawable_default_empty)
                                .error(R.drawable.drawable_default_empty)
                        ).load(
                            // 视频的url
                            data.remark
                        ).into(holder.getImageView(R.id.ivContent))

                        holder.getView(R.id.ivPlay).visibility = View.VISIBLE
                        holder.getView(R.id.viewLayerVideo).visibility = View.VISIBLE
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@CollectionActivity.adapter
            // Uses the layout manager set in initWidgets; the inflated view_loadmore view is the
            // footer the adapter shows while paging.
            this@CollectionActivity.adapter.attachLoadMore(
                this,
                layoutManager,
                LayoutInflater.from(this@CollectionActivity).inflate(
                    R.layout.view_loadmore,
                    this,
                    false
                )
            )
        }.also {
            // Stays EMPTY until a query returns a non-null page.
            adapter.loadState = ELoadState.EMPTY
        }
        loadMessages()
    }

    override fun initData() {
        // Relies on the adapter built in initListeners and the header from initWidgets, so both
        // must exist before this runs.
        headView.findViewById<TextView>(ViewIds.tvTypeText)
            .setOnClickListener { v -> openTextCollection(v) }
        headView.findViewById<TextView>(ViewIds.tvTypeImage)
            .setOnClickListener { v -> openImageCollection(v) }
        headView.findViewById<TextView>(ViewIds.tvTypeVoice)
            .setOnClickListener { v -> openVoiceCollection(v) }
        headView.findViewById<TextView>(ViewIds.tvTypeFile)
            .setOnClickListener { v -> openFileCollection(v) }
        findViewById<RelativeLayout>(ViewIds.relativeBack)
            .setOnClickListener { v -> onCloseClick(v) }
        adapter.setOnItemClickListener { v, position -> onItemClick(v, position) }
        adapter.setLoadMoreListener { onLoadMore() }

        findViewById<ImageView>(ViewIds.ivSearch).setOnClickListener { v ->
            openSearch(v)
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CollectionActivity)
            headView = LayoutInflater.from(this@CollectionActivity)
                .inflate(R.layout.layout_collection_head, this, false)
        }
    }

    /**
     * 查询聊天消息
     */
    private fun loadMessages() {
        DbDao.getInstance(applicationContext)?.also {
            // A null result changes nothing. Otherwise the state becomes GONE, and it returns to
            // READY only when the page holds at least 20 rows. For example, page 0 with 20 rows
            // goes to READY and scrolling requests page 1; page 1 with 7 rows is appended and
            // stays GONE, so no further load is offered.
            it.queryMsgsByFrom(keyword, peerId, page = pageIndex)?.also { msgList ->
                // 生成新的msg列表
                adapter.loadState =
                    ELoadState.GONE
                val list = ArrayList<MsgBean>()
                for (m in msgList) {
                    // 转换
                    list.add(m.bean)
                }
                // Only the first page clears old rows, so a reload from page 0 does not duplicate
                // messages.
                if (pageIndex == 0) {
                    // 清空数据
                    mData.clear()
                }
                // 尾部添加新的消息
                mData.addAll(list)
                // 刷新数据
                adapter.refresh()
                if (list.size >= 20) {
                    // 20条则存在下一页
                    adapter.loadState = ELoadState.READY
                }
            }
        }
        // Runs even when the database or query returned null, so an empty list always shows the
        // empty view.
        if(mData.isEmpty()){
            // 显示无消息提醒
            findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
        }
    }

    private fun onLoadMore() {
        // Incremented before the query, so loadMessages fetches the page after the one already
        // shown.
        pageIndex++
        loadMessages()
    }

    // 选择收藏项回调
    private fun onItemClick(v: View, position: Int) {
        // In picker mode the dialog previews the message with the current recipient's avatar and
        // name, and confirming it returns the message.
        if (isSend) {
            // 显示转发按钮
            SendCollectionDialog(this)
                .setData(mData[position], avatar, peerName)
                .setOnClickListener2 {
                    // 将消息返回给调用方
                    returnPickedMessage(position, it)
                }
                .show()
        } else {
            // 显示收藏详情
            startActivity<CollectionDetailsActivity>("data" to mData[position])
        }
    }

    /**
     * Puts the chosen MsgBean under "data" as a Parcelable, sets RESULT_OK and closes, so the
     * caller receives it in its own onActivityResult.
     */
    private fun returnPickedMessage(position: Int, v: View) {
        setResult(
            Activity.RESULT_OK, Intent().putExtra("data", mData[position] as Parcelable)
        )
        finish()
    }

    // 打开收藏搜索
    private fun openSearch(v: View) {
        // Child screens get isSend, avatar and name so they can work as pickers too; their results
        // come back through onActivityResult.
        startActivityForResult<CollectionSearchActivity>(
            requestCode,
            "isSend" to isSend,
            "avatar" to  avatar, "name" to peerName
        )
    }

    // 打开指定类型的收藏
    private fun openTextCollection(v: View) {
        // Each type screen differs only in the "type" extra: txt, img, voice or file, matching the
        // content_type values used in convert.
        startActivityForResult<CollectionTypeActivity>(
            requestCode,
            "type" to "txt",
            "isSend" to isSend,
            "avatar" to  avatar, "name" to peerName
        )
    }

    private fun openImageCollection(v: View) {
        startActivityForResult<CollectionTypeActivity>(
            requestCode,
            "type" to "img",
            "isSend" to isSend,
            "avatar" to  avatar, "name" to peerName
        )
    }

    private fun openVoiceCollection(v: View) {
        startActivityForResult<CollectionTypeActivity>(
            requestCode,
            "type" to "voice",
            "isSend" to isSend,
            "avatar" to  avatar, "name" to peerName
        )
    }

    private fun openFileCollection(v: View) {
        startActivityForResult<CollectionTypeActivity>(
            requestCode,
            "type" to "file",
            "isSend" to isSend,
            "avatar" to  avatar, "name" to peerName
        )
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    /**
     * A message picked in a child screen is passed unchanged to this screen's caller, and this
     * screen closes, so a pick ends the whole chain. Cancelled results or null data are ignored
     * and this screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && this.requestCode == requestCode) {
            data?.apply {
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    /**
     * Main-thread delivery is required because it changes mData and the adapter. The message is
     * matched by mid: kind 0 removes it, and any other kind replaces its content with extra. With
     * no match, only the empty check below runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: MessageKey) {
        // 定位指定消息
        findFirstMatch(mData) {
            it.mid == event.messageId
        }?.also {
            if (event.kind == 0) {
                // 从列表中删除
                mData.remove(it)
                // 刷新数据
                adapter.refresh()
            } else {
                // 更新内容
                it.content = event.extra
                // The index is shifted by one for the header view the adapter was given, so the
                // data row rather than the header is redrawn.
                adapter.notifyItemChanged(mData.indexOf(it) + 1)
            }
        }
        if (mData.isEmpty()) {
            // 显示无消息提醒
            findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
        }
    }

    /**
     * Pairs with the register call in initListeners so a destroyed screen gets no further events.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销自己，不再接收删除事件
        EventBus.getDefault().unregister(this)
    }
}
