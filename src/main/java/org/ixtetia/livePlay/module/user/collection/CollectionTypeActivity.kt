/*
 * Shows a paged list of saved collection messages from the local database, filtered by a content
 * type and an optional search tag taken from the launching intent. initListeners reads the intent,
 * builds the adapter and loads page 0. initData then wires the click and load-more handlers, and
 * it needs the lateinit adapter, so initListeners must run first. In send mode, tapping a row
 * confirms through a dialog and returns that message as the activity result; otherwise the row
 * opens a details screen. Delete and edit events arriving through EventBus on the main thread keep
 * mData in step with changes made elsewhere.
 */
package org.ixtetia.livePlay.module.user.collection

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.api.findFirstMatch
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.MessageKey
import app.res.attrs.ViewIds
import app.time.TimeFormatter
import app.ui.dialog.SendCollectionDialog

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.db.CollectionMsgBean
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.widget.EmojiTextView
import org.ixtetia.livePlay.widget.SpanTextView
import org.jetbrains.anko.startActivity

/**
 * 不同类型收藏详细列表
 */
class CollectionTypeActivity : BaseAct() {
    /**
     * Zero-based page passed to the database query; page 0 replaces the list and each later page
     * is appended to it.
     */
    private var page = 0
    private var contentType: String? = null
    /**
     * Set only for "img", so one query covers both images and videos; it stays null for every
     * other type.
     */
    private var secondaryType: String? = null
    private var isSend = false
    private var avatar: String? = null
    private var name: String? = null
    /**
     * Passed to the query and also used to highlight matches in the info line and in text content.
     */
    private var searchTag: String? = null
    private lateinit var adapter: BaseListAdapter2<MsgBean>
    /**
     * Backing list handed to the adapter; loadData and onDeleteEvent change it in place, then ask
     * the adapter to redraw.
     */
    private val mData: ArrayList<MsgBean> by lazy { arrayListOf() }

    override fun getLayoutId(): Int {
        return R.layout.activity_collection
    }

    override fun initListeners() {
        EventBus.getDefault().register(this)
        isSend = intent.getBooleanExtra("isSend", false)
        if (isSend) {
            findViewById<TextView>(ViewIds.tvTitle).text = "发送收藏的内容"
        }

        avatar = intent.getStringExtra("avatar")
        name = intent.getStringExtra("name")
        searchTag = intent.getStringExtra("searchTag")

        // A missing or unknown type leaves contentType null and keeps the layout's default title,
        // and that null is then passed to the query.
        when (intent.getStringExtra("type")) {
            "img" -> {
                contentType = "img"
                secondaryType = "video"
                findViewById<TextView>(ViewIds.tvTitle).text = "图片和视频"
            }
            "txt" -> {
                contentType = "txt"
                findViewById<TextView>(ViewIds.tvTitle).text = "文字"
            }
            "file" -> {
                contentType = "file"
                findViewById<TextView>(ViewIds.tvTitle).text = "文件"
            }
            "voice" -> {
                contentType = "voice"
                findViewById<TextView>(ViewIds.tvTitle).text = "语音"
            }
        }

        adapter = object : BaseListAdapter2<MsgBean>(this, R.layout.item_collection, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: MsgBean?) {
                // The info line is the nickname, two spaces and a relative time, with searchTag
                // highlighted inside it.
                holder!!.getTextView(R.id.tvInfo).apply {
                    (this as SpanTextView).setHighlightText(
                        "${bean!!.nickname}  ${TimeFormatter.formatRelativeTime(bean.timestamp)}",
                        searchTag
                    )
                }

                // Rows are recycled, so every optional section is hidden first and only the one
                // for this content_type is shown again; otherwise a reused row could keep a
                // section from its previous item.
                resetViews(holder)

                when (bean!!.content_type) {
                    "txt" -> {
                        holder.getView(R.id.tvContent).visibility = View.VISIBLE
                        (holder.getTextView(R.id.tvContent) as EmojiTextView).setEmojiText(
                            bean.content, 20f, searchTag
                        )
                    }
                    "voice" -> {
                        holder.getView(R.id.linearAudio).visibility = View.VISIBLE
                        // remark holds the duration in seconds as text, padded to mm:ss with a
                        // fixed "00:" prefix; for example "7" becomes "00:07", "15" becomes
                        // "00:15", and null or empty becomes "00:01".
                        val time = bean.remark
                        val timeText: String =
                            if (time == null || time.isEmpty()) {
                                "00:01"
                            } else {
                                "00:" + if (time.length == 1) "0$time" else time
                            }
                        holder.getTextView(R.id.tvTime).text = timeText
                    }
                    "file" -> {
                        holder.getView(R.id.relativeFile).visibility = View.VISIBLE
                        try {
                            // For files, remark is a JSON object whose fileName, fileSize and
                            // fileType keys fill the row; a parse failure is swallowed so binding
                            // continues.
                            val json: Map<String, *> = JSON.parseObject(bean.remark)
                            holder.getTextView(R.id.tvFileName).text = "${json["fileName"]}"
                            holder.getTextView(R.id.tvFileSize).text = "${json["fileSize"]}"
                            holder.getImageView(R.id.ivType).apply {
                                // Each known fileType value maps to its own icon; any other value,
                                // including a missing key, gets icon_undefine.
                                when (json["fileType"]) {
                                    "word" -> {
                                        setImageResource(R.mipmap.icon_word)
                                    }
                                    "excel" -> {
                                        setImageResource(R.mipmap.icon_excel)
                                    }
                                    "ppt" -> {
                                        setImageResource(R.mipmap.icon_ppt)
                                    }
                                    "pdf" -> {
                                        setImageResource(R.mipmap.icon_pdf)
                                    }
                                    "zip" -> {
                                        setImageResource(R.mipmap.icon_zip)
                                    }
                                    "txt" -> {
                                        setImageResource(R.mipmap.icon_txt)
                                    }
                                    else -> {
                                        setImageResource(R.mipmap.icon_undefine)
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    "img" -> {
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        // Images load content directly, with the same drawable as placeholder and
                        // error image.
                        Glide.with(this@CollectionTypeActivity)
                            .applyDefaultRequestOptions(
                                RequestOptions()
                                    .placeholder(R.drawable.drawable_default_empty)
                                    .error(R.drawable.drawable_default_empty)
                            )
                            .load(bean.content)
                            .into(holder.getImageView(R.id.ivContent))
                    }
                    "video" -> {
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        // Videos load remark, not content, as the preview image, and then show the
                        // play icon and overlay on top of it.
                        Glide.with(this@CollectionTypeActivity)
                            .applyDefaultRequestOptions(
                                RequestOptions()
                                    .placeholder(R.drawable.drawable_default_empty)
                                    .error(R.drawable.drawable_default_empty)
                            )
                            .load(bean.remark)
                            .into(holder.getImageView(R.id.ivContent))
                        holder.getView(R.id.ivPlay).visibility = View.VISIBLE
                        holder.getView(R.id.viewLayerVideo).visibility = View.VISIBLE
                    }
                }
            }

            private fun resetViews(holder: SparseViewHolder) {
                holder.getView(R.id.frameImgVideo).visibility = View.GONE
                holder.getView(R.id.tvContent).visibility = View.GONE
                holder.getView(R.id.linearAudio).visibility = View.GONE
                holder.getView(R.id.relativeFile).visibility = View.GONE
                holder.getView(R.id.ivPlay).visibility = View.GONE
                holder.getView(R.id.viewLayerVideo).visibility = View.GONE
            }
        }

        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CollectionTypeActivity)
            adapter = this@CollectionTypeActivity.adapter
        }

        // The footer is inflated with the RecyclerView as parent but not attached, so it gets
        // RecyclerView layout params while the adapter decides where it goes.
        adapter.attachLoadMore(
            findViewById(ViewIds.recyclerView),
            findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager,
            LayoutInflater.from(this).inflate(
                R.layout.view_loadmore,
                findViewById<RecyclerView>(ViewIds.recyclerView),
                false
            )
        )

        // EMPTY is the state before the first query; loadData replaces it once the query returns a
        // list.
        adapter.setLoadState(ELoadState.EMPTY)

        loadData()
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.relativeBack).setOnClickListener { onBackClick(it) }
        adapter.setLoadMoreListener { onLoadMore() }
        adapter.setOnItemClickListener { view, i -> onItemClick(view, i) }
    }

    override fun initWidgets() {
        findViewById<ImageView>(ViewIds.ivRight).visibility = View.GONE
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onLoadMore() {
        // The page is advanced before querying, so the request fetches the next page.
        page++
        loadData()
    }

    /**
     * i indexes mData directly, so it must match the adapter position of the tapped row.
     */
    private fun onItemClick(view: View, i: Int) {
        if (isSend) {
            SendCollectionDialog(this)
                .setData(mData[i], avatar, name)
                .setOnClickListener2 { view -> onSelectItem(i, view) }
                .show()
        } else {
            startActivity<CollectionDetailsActivity>("data" to mData[i])
        }
    }

    private fun onSelectItem(i: Int, view: View) {
        // The caller gets RESULT_OK with the chosen MsgBean under the "data" extra.
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("data", mData[i])
        )
        finish()
    }

    private fun loadData() {
        // If either the DAO or the query result is null, nothing happens: the list, page and load
        // state all stay as they were.
        DbDao.getInstance(applicationContext)?.queryCollectionByType(
            contentType, secondaryType, searchTag, page
        )?.let {
            adapter.setLoadState(ELoadState.GONE)
            val list = it.map { i: CollectionMsgBean -> i.bean }
            // Clearing only on page 0 lets later pages append, while a reload from page 0 replaces
            // all rows.
            if (page == 0) mData.clear()
            mData.addAll(list)
            adapter.refresh()
            // Only a batch of 20 or more rows re-enables load-more. For example, 20 rows set READY
            // so another page can be requested, but 13 rows leave the state GONE and paging stops.
            if (list.size >= 20) adapter.setLoadState(ELoadState.READY)
            // The empty view appears only when the whole list is empty, not when a later page
            // comes back empty.
            if (mData.size == 0) {
                findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: MessageKey) {
        // Only the first message whose mid matches is affected; an event with no match is ignored.
        mData.findFirstMatch { it.mid == event.messageId }?.let {
            // Kind 0 removes the row and redraws the list; any other kind replaces the content
            // with event.extra and redraws only that row.
            if (event.kind == 0) {
                mData.remove(it)
                adapter.refresh()
            } else {
                it.content = event.extra
                adapter.notifyItemChanged(mData.indexOf(it))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initListeners, so events stop reaching this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
