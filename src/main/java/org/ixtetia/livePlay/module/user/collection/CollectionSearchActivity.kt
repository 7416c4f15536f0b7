/*
 * Searches locally stored collected messages by keyword and lists the matches with the keyword
 * highlighted. Each row shows text, image, file, video or voice content depending on its type.
 * initWidgets sets up the list and inflates the header, initListeners builds the adapter over
 * mData with that header, and initData wires the search box, row clicks and header type buttons,
 * so the header must exist before the adapter and the adapter before initData. In send mode a
 * confirmed item goes back to the caller as a RESULT_OK reply, whether it was picked here or on a
 * type screen.
 */
package org.ixtetia.livePlay.module.user.collection

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnera.mylibrary.widget.TransLayout

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.dialog.SendCollectionDialog
import app.time.TimeFormatter
import app.http.UrlChecks
import app.media.AppUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.internals.AnkoInternals

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.CollectionMsgBean
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.widget.EmojiTextView
import org.ixtetia.livePlay.widget.SpanTextView

/**
 * describe: 收藏搜索页面
 */
class CollectionSearchActivity : BaseAct() {
    /**
     * Read from the "isSend" extra: true makes a row tap confirm and return the item, false opens
     * its details.
     */
    private var isSendMode = false
    private var senderName: String? = null
    private var senderAvatar: String? = null
    /**
     * Trimmed text of the last search; the adapter highlights it and the header buttons pass it on
     * as "searchTag", and it stays null until a search runs.
     */
    private var searchKeyword: String? = null
    private lateinit var adapter: BaseListAdapter2<MsgBean>
    private lateinit var headView: View
    /**
     * The one list backing the adapter; each search clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private val mData by lazy { ArrayList<MsgBean>() }

    override fun getLayoutId() = R.layout.activity_collection_search

    override fun initWidgets() {
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(this)
        // Passing the recycler as parent with attachToRoot false gives the header the right layout
        // params while leaving it to the adapter to add.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_collection_head, recycler, false)
    }

    override fun initListeners() {
        // Extras are read here, before the adapter is built, so the adapter and later click
        // handlers see the caller's send-mode settings.
        isSendMode = intent.getBooleanExtra("isSend", false)
        senderAvatar = intent.getStringExtra("avatar")
        senderName = intent.getStringExtra("name")
        adapter = object : BaseListAdapter2<MsgBean>(
            this, R.layout.item_collection,
            mData, headView
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, t: MsgBean?) {
                val view = holder!!.getView(R.id.tvInfo) as SpanTextView
                // The info line is the nickname, two spaces, then the relative time, with any
                // keyword match highlighted.
                view.setHighlightText(t!!.nickname + "  "+TimeFormatter.formatRelativeTime(t.timestamp), searchKeyword)
                // Rows are recycled, so every type-specific view is hidden first; otherwise an
                // image or audio bar from a previous row could stay on a row of another type.
                resetViews(holder)
                // Each branch reveals only its own views; an unknown content_type leaves them all
                // hidden and shows just the info line.
                when (t.content_type) {
                    "txt" -> {
                        holder.getView(R.id.tvContent).visibility = View.VISIBLE
                        val emojiView = holder.getTextView(R.id.tvContent) as EmojiTextView
                        emojiView.setEmojiText(t.content, 20f, searchKeyword)
                    }
                    "img" -> {
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        val placeholder = R.drawable.drawable_default_empty
                        Glide.with(this@CollectionSearchActivity)
                            .applyDefaultRequestOptions(
                                RequestOptions()
                                    .placeholder(placeholder)
                                    .error(placeholder)
                            )
                            .load(
                                if (TextUtils.isEmpty(t.localAudioPath)
                                    || !UrlChecks.isFileExists(t.localAudioPath)
                                ) t.content
                                else t.localAudioPath
                            )
                            .into(holder.getImageView(R.id.ivContent))
                    }
                    "file" -> {
                        holder.getView(R.id.relativeFile).visibility = View.VISIBLE
                        try {
                            // remark holds JSON with fileName, fileSize and fileType; any
                            // exception here is caught and ignored, so the file area stays visible
                            // but its fields keep whatever they last showed.
                            val json = com.alibaba.fastjson.JSON.parseObject(t.remark)
                            (holder.getTextView(R.id.tvFileName) as SpanTextView)
                                .setHighlightText(json["fileName"].toString(), searchKeyword)
                            // A missing fileSize key shows as the text "null", since toString is
                            // called on the nullable value.
                            holder.getTextView(R.id.tvFileSize).text = json["fileSize"].toString()
                            val fileType = json["fileType"]
                            // The value is compared as-is to each type string, so a missing or
                            // unlisted type, such as "mp3", gets icon_undefine.
                            val icon = if (fileType == "word") R.mipmap.icon_word
                            else if (fileType == "excel") R.mipmap.icon_excel
                            else if (fileType == "ppt") R.mipmap.icon_ppt
                            else if (fileType == "pdf") R.mipmap.icon_pdf
                            else if (fileType == "zip") R.mipmap.icon_zip
                            else if (fileType == "txt") R.mipmap.icon_txt
                            else R.mipmap.icon_undefine
                            holder.getImageView(R.id.ivType).setImageResource(icon)
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    "video" -> {
                        holder.getView(R.id.frameImgVideo).visibility = View.VISIBLE
                        val placeholder = R.drawable.drawable_default_empty
                        Glide.with(this@CollectionSearchActivity)
                            .applyDefaultRequestOptions(
                                RequestOptions()
                                    .placeholder(placeholder)
                                    .error(placeholder)
                            )
                            .load(t.remark)
                            .into(holder.getImageView(R.id.ivContent))
                        holder.getView(R.id.ivPlay).visibility = View.VISIBLE
                        holder.getView(R.id.viewLayerVideo).visibility = View.VISIBLE
                    }
                    "voice" -> {
                        holder.getView(R.id.linearAudio).visibility = View.VISIBLE
                        val tvTime = holder.getTextView(R.id.tvTime)
                        val remark = t.remark
                        // remark is taken as a seconds count: empty or null gives "00:01", "5"
                        // gives "00:05", "12" gives "00:12" and "75" gives "00:75", since there is
                        // no minute carry.
                        val text = if (remark.isNullOrEmpty()) "00:01"
                        else "00:" + if (remark.length == 1) "0$remark" else remark
                        tvTime.text = text
                    }
                    else -> {}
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
        // The same recycler from initWidgets, found again by id.
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        recycler.adapter = adapter
    }

    override fun initData() {
        // Only the keyboard's search action runs a query; any other action falls through to the
        // false return.
        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 判断输入的关键字是否符合规则
                if (AppUtils.isTextBelowMinLength(findViewById<EditText>(R.id.etContent), 0)) return@setOnEditorActionListener true
                // 正常执行搜索-----
                findViewById<TransLayout>(R.id.transLayout).showLoading()
                // Old results are cleared and the list is refreshed before querying, so stale rows
                // don't sit under the loading view.
                mData.clear()
                adapter.notifyDataSetChanged()
                searchKeyword = findViewById<EditText>(R.id.etContent).text.toString().trim()
                // The keyboard is hidden before the results appear so it doesn't cover them.
                hideSoftKeyboard()
                // If no DAO instance or no result list comes back, the block is skipped and the
                // loading view stays shown.
                DbDao.getInstance(applicationContext)?.searchCollections(
                    searchKeyword!!
                )?.run {
                    findViewById<TransLayout>(R.id.transLayout).showContent()
                    // Each search row wraps its message in bean, which becomes the list item.
                    mData.addAll(map { it.bean })
                    adapter.notifyDataSetChanged()
                    if (mData.isEmpty()) {
                        findViewById<TransLayout>(R.id.transLayout).showEmpty()
                        val tvEmpty =
                            findViewById<TransLayout>(R.id.transLayout).findViewById<TextView>(
                                R.id.tvEmpty
                            )
                        // The keyword is HTML-escaped before being formatted into the string and
                        // parsed by Html.fromHtml, so a keyword like "<b>" shows literally instead
                        // of becoming markup.
                        tvEmpty.text = Html.fromHtml(
                            String.format(
                                resources.getString(R.string.string_search_empty_user_regex),
                                TextUtils.htmlEncode(searchKeyword)
                            )
                        )
                    } else {
                        findViewById<TransLayout>(R.id.transLayout).showContent()
                    }
                }
            }
            // Returning false leaves the action to default handling; only the length-check early
            // exit consumes it.
            false
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        // Item监听
        adapter.setOnItemClickListener { view, position ->
            // 转发模式
            if (isSendMode) {
                // The dialog shows the chosen item with the sender avatar and name from the
                // extras; only its confirm button returns the item.
                SendCollectionDialog(this)
                    .setData(mData[position], senderAvatar, senderName)
                    .setOnClickListener2 {
                        // RESULT_OK with the chosen item under "data" tells the caller which
                        // collection to send.
                        setResult(Activity.RESULT_OK, Intent().putExtra("data", mData[position]))
                        // Closing right after setResult delivers the reply to the caller.
                        finish()
                    }.show()
            } else { // 正常详情模式
                // Outside send mode the item is passed under "data" to the details screen and this
                // screen stays open.
                AnkoInternals.internalStartActivity(
                    this, CollectionDetailsActivity::class.java,
                    arrayOf("data" to mData[position]),
                )
            }
        }
        // 类型按钮-------
        headView.findViewById<TextView>(R.id.tvText).setOnClickListener {
            // All four header buttons open the same type screen with the same extras and request
            // code; only "type" differs, and the current keyword goes along as "searchTag".
            AnkoInternals.internalStartActivityForResult(
                this, CollectionTypeActivity::class.java, requestCode,
                arrayOf(
                    "type" to "txt",
                    "isSend" to isSendMode,
                    "avatar" to senderAvatar,
                    "name" to senderName,
                    "searchTag" to searchKeyword,
                ),
            )
        }
        // Image-type filter, same pattern as the text button.
        headView.findViewById<TextView>(R.id.tvImg).setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this, CollectionTypeActivity::class.java, requestCode,
                arrayOf(
                    "type" to "img",
                    "isSend" to isSendMode,
                    "avatar" to senderAvatar,
                    "name" to senderName,
                    "searchTag" to searchKeyword,
                ),
            )
        }
        // Voice-type filter; note the type string is "voice", matching the adapter's voice branch.
        headView.findViewById<TextView>(R.id.tvAudio).setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this, CollectionTypeActivity::class.java, requestCode,
                arrayOf(
                    "type" to "voice",
                    "isSend" to isSendMode,
                    "avatar" to senderAvatar,
                    "name" to senderName,
                    "searchTag" to searchKeyword,
                ),
            )
        }
        // File-type filter, same pattern as the others.
        headView.findViewById<TextView>(R.id.tvFile).setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this, CollectionTypeActivity::class.java, requestCode,
                arrayOf(
                    "type" to "file",
                    "isSend" to isSendMode,
                    "avatar" to senderAvatar,
                    "name" to senderName,
                    "searchTag" to searchKeyword,
                ),
            )
        }
    }

    // 隐藏键盘
    private fun hideSoftKeyboard() {
        // 获取软件盘管理器
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The search box's window token identifies the window whose keyboard is dismissed; flag 0
        // means no extra hide conditions.
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etContent).windowToken, 0)
    }

    /**
     * Shared by all four type-screen launches so onActivityResult can tell their replies apart
     * from others; it is set at construction, before any click can use it.
     */
    private val requestCode = 255
    /**
     * Forwards a confirmed pick from a type screen: a RESULT_OK reply to our own request code
     * is passed straight up to whoever opened this search, and this screen closes too, so the
     * caller sees one result whichever screen the user chose in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK reply with no Intent is not forwarded, and this screen stays open.
        if (resultCode == Activity.RESULT_OK && this.requestCode == requestCode && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
