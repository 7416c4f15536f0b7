/*
 * Finds the messages in one conversation that match a keyword in the local database and lists them
 * with the keyword highlighted. initListeners reads the keyword and the conversation's MsgBean
 * from the intent. It then fills the header avatar and title, builds the adapter over mData and
 * runs the first search. initData wires row taps, the keyboard search action, the clear icon and
 * cancel, and it uses the lateinit adapter, so it must run after initListeners. searchMessages
 * stores the keyword in searchText, which convert reads for highlighting, so rows drawn after a
 * search highlight the latest keyword.
 */
package org.ixtetia.livePlay.module.chat.search

import android.annotation.SuppressLint
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import app.time.TimeFormatter
import app.ui.callback.SimpleTextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_search_result.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.widget.SpanTextView
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SearchChatResultActivity : BaseAct() {

    private var searchText: String? = null
    /**
     * Conversation key copied from the intent's MsgBean. searchMessages force-unwraps it, so it
     * must be set before any search runs.
     */
    private var key: String? = null
    /**
     * Same list instance the adapter was built with, so searches clear and refill it in place
     * instead of replacing it.
     */
    private val mData: ArrayList<MsgBean> by lazy { arrayListOf() }

    private lateinit var adapter: BaseListAdapter2<MsgBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {

        searchText = intent.getStringExtra("tag")
        val msgBean = intent.getParcelableExtra<MsgBean>("data")

        try {
            key = msgBean?.key
            // For a group, or a message the current user sent, the header shows the other side's
            // avatar (to_avatar); otherwise it shows the sender's avatar. A "group" type uses the
            // group default image as placeholder and error.
            Glide.with(this@SearchChatResultActivity).load(
                (if (msgBean?.type == "group" || msgBean?.from == App.userId)
                    msgBean?.to_avatar else msgBean?.avatar)
            ).apply(
                RequestOptions().placeholder(
                    if (msgBean?.type == "group")
                        R.mipmap.icon_default_group_avatar
                    else R.mipmap.icon_default_avatar
                ).error(
                    if (msgBean?.type == "group")
                        R.mipmap.icon_default_group_avatar
                    else R.mipmap.icon_default_avatar
                )
            ).into(ivAvatar)
            // Picks the name the same way as the avatar, preferring nickname over from_name for
            // received messages. Any exception in this block is swallowed and the header is left
            // unfilled.
            tvTitle.text = "\"" + (if (msgBean?.type == "group" || msgBean?.from == App.userId)
                msgBean?.to_name else (msgBean?.nickname ?: msgBean?.from_name)) + "\"的聊天记录"
        } catch (e: Exception) {
        }

        etContent.setText(searchText)
        try {
            // Puts the cursor after the prefilled keyword, or at 0 when the intent had none.
            etContent.setSelection(searchText?.length ?: 0)
        } catch (e: Exception) {
        }

        adapter = object : BaseListAdapter2<MsgBean>(
            this@SearchChatResultActivity, R.layout.layout_search_content_item, mData
        ) {
            override fun convert(holder: SparseViewHolder?, bean: MsgBean?) {
                Glide.with(this@SearchChatResultActivity).asBitmap()
                    .load(bean!!.avatar).apply(
                        RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                            .error(R.mipmap.icon_default_avatar)
                    ).into(holder!!.getImageView(R.id.ivAvatar))
                // File messages keep their name under "fileName" in the remark JSON, so a remark
                // of {"fileName":"a.pdf"} shows as "[文件]a.pdf". Other types show content directly.
                var msg: Any? = if (bean.content_type == "file") {
                    val obj = JSONObject(bean.remark)
                    obj["fileName"]
                } else bean.content
                (holder.getView(R.id.tvName) as SpanTextView).setHighlightText("${if (bean.content_type == "file") "[文件]" else ""}$msg", searchText)
                holder.getTextView(R.id.tvTitle).visibility = View.GONE
                holder.getView(R.id.tvTime).visibility = View.VISIBLE
                holder.getTextView(R.id.tvTime).text =
                    TimeFormatter.formatRelativeTime(bean.timestamp)
            }
        }
        rlvList.adapter = adapter

        // First search uses the intent's keyword after trimming.
        searchMessages(etContent.text.toString().trim())
    }

    override fun initData() {

        tvCancel.setOnClickListener { finish() }

        // For "friend" rows the uid is the key with "friend" removed, so "friend42" gives "42".
        // Every other type opens a group chat with "group" removed from the key. geId passes the
        // message id.
        adapter.setOnItemClickListener { _, position ->

            if (mData[position].type == "friend") {
                val pairs =
                    arrayOf("uid" to mData[position].key.replace("friend", ""),
                        "geId" to mData[position].id,
                        "name" to (if (mData[position].from == App.userId) mData[position].to_name
                        else (mData[position].nickname ?: mData[position].from_name)))
                startActivity<P2PActivity>(*pairs)
            } else {
                val pairs =
                    arrayOf("gid" to mData[position].key.replace("group", ""),
                        "geId" to mData[position].id,
                        "name" to mData[position].to_name)
                startActivity<TeamChatActivity>(*pairs)
            }

        }

        etContent.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search runs only if the text passes the minimum-length check. Returning true
                // consumes the action; in every other case it returns false and normal handling
                // goes on.
                if (!AppUtils.impl.isTextBelowMinLength(etContent, 0)) {
                    searchMessages(etContent.text.toString().trim())
                    hideKeyboard()
                    return@OnEditorActionListener true
                }
            }
            false
        })

        etContent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    ivClear.visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
                } catch (e: java.lang.Exception) {
                }
            }
        })

        // Empties only the result list; the typed text stays.
        ivClear.setOnClickListener {
            mData.clear()
            adapter.refresh()
        }

    }

    override fun initWidgets() {
        rlvList.layoutManager = LinearLayoutManager(this)
        // Makes the search bar container visible.
        llvSearch.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    private fun searchMessages(keyword: String) {
        searchText = keyword
        // If DbDao or its result is null, the previous results stay on screen unchanged.
        DbDao.getInstance(applicationContext)?.searchMsgsByKey(key!!, keyword)?.let {
            mData.clear()
            mData.addAll(it)
            adapter.refresh()
        }
    }
}
