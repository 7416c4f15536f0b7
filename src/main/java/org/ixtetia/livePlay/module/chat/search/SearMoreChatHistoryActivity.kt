/*
 * Searches stored chat messages for a keyword and lists the hits as one row per conversation key,
 * each row showing an avatar, a name and a match count. initListeners reads the "tag" extra into
 * the search box, builds the adapter over mData and runs the first search. search() queries DbDao,
 * groups the results with groupByKey and, on the main thread, replaces mData and refreshes the
 * adapter. initData reads the lateinit adapter, so it must run after initListeners has assigned
 * it.
 */
package org.ixtetia.livePlay.module.chat.search

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import app.ui.callback.SimpleTextWatcher
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean

class SearMoreChatHistoryActivity : BaseAct() {

    /**
     * Last keyword searched; each search() overwrites it, and it is forwarded as "tag" when a row
     * is opened.
     */
    private var searchTag: String? = null

    /**
     * Adapter's backing list: each element holds all matching messages that share one key, so any
     * change must be followed by adapter.refresh().
     */
    private val mData: ArrayList<List<MsgBean>> by lazy { arrayListOf() }

    private lateinit var adapter: BaseListAdapter2<List<MsgBean>>

    override fun getLayoutId(): Int = R.layout.activity_search_result

    override fun initListeners() {
        searchTag = intent.getStringExtra("tag")

        // 初始化数据
        findViewById<EditText>(ViewIds.etSearch).setText(searchTag)
        try {
            // Puts the cursor after the prefilled text; a null tag gives position 0.
            findViewById<EditText>(ViewIds.etSearch).setSelection(searchTag?.length ?: 0)
        } catch (e: Exception) {
        }

        adapter = object :
            BaseListAdapter2<List<MsgBean>>(this, R.layout.layout_search_content_item, mData) {

            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: List<MsgBean>?) {
                // For group messages or messages sent by App.userId, the avatar comes from
                // to_avatar; otherwise it is the sender's avatar. bean[0] is safe because
                // groupByKey never emits an empty group.
                Glide.with(this@SearMoreChatHistoryActivity)
                    .asBitmap()
                    .load(
                        if (bean!![0].type == "group" || bean[0].from == App.userId)
                            bean[0].to_avatar
                        else
                            bean[0].avatar
                    )
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(if (bean[0].type == "group") R.mipmap.icon_default_group_avatar else R.mipmap.icon_default_avatar)
                            .error(if (bean[0].type == "group") R.mipmap.icon_default_group_avatar else R.mipmap.icon_default_avatar)
                    )
                    .into(holder!!.getImageView(R.id.ivAvatar))

                // Uses the same rule as the avatar; for a received direct message, nickname is
                // preferred and from_name is the fallback when it is null.
                val name =
                    if (bean[0].type == "group" || bean[0].from == App.userId) bean[0].to_name
                    else
                        if (bean[0].nickname == null) bean[0].from_name else bean[0].nickname
                holder.getTextView(R.id.tvName).text = name
                // Row subtitle reports the group size, e.g. 3 matching messages gives "3条相关聊天记录".
                holder.getTextView(R.id.tvTitle).text = "${bean.size}条相关聊天记录"
            }
        }

        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter

        // Runs even when the prefilled text is blank; the IME handler below skips blank input.
        search(findViewById<EditText>(ViewIds.etSearch).text.toString().trim())
    }

    override fun initData() {
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            finish()
        }

        // position indexes mData, and the first message of the group represents the whole
        // conversation.
        adapter.setOnItemClickListener { _, position ->
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this,
                SearchChatResultActivity::class.java,
                arrayOf("data" to mData[position][0],
                "tag" to searchTag)
            )
        }

        findViewById<EditText>(ViewIds.etSearch).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Whitespace-only input is ignored; returning false leaves the default IME
                // handling in place.
                if (!TextUtils.isEmpty(findViewById<EditText>(ViewIds.etSearch).text.toString().trim())) {
                    hideKeyboard()
                    search(findViewById<EditText>(ViewIds.etSearch).text.toString().trim())
                }
            }
            false
        }

        findViewById<EditText>(ViewIds.etSearch).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                try {
                    // The clear icon is visible only while the box holds text.
                    findViewById<ImageView>(ViewIds.ivClear).visibility =
                        if (editable!!.isNotEmpty()) View.VISIBLE else View.GONE
                } catch (e: Exception) {
                }
            }
        })

        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
            // Empties the result list only; the text in the search box is left as it is.
            mData.clear()
            adapter.refresh()
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(ViewIds.tvHeadTitle).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvHeadTitle).text = "聊天记录"
    }

    /**
     * Groups messages by key in order of each key's first appearance, e.g. keys [a, b, a] give
     * [[m1, m3], [m2]]. Each key rescans the whole list.
     */
    private fun groupByKey(list: List<MsgBean>): List<List<MsgBean>> {
        val result = list.map { it.key }.distinct().map { key ->
            list.filter { it.key == key }
        }.filter { it.isNotEmpty() }
        return result
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(ViewIds.etSearch).windowToken, 0)
    }

    private fun search(str: String) {
        searchTag = str
        // If getInstance returns null, the chain stops and the current list stays unchanged.
        DbDao.getInstance(applicationContext)?.queryMsgByKeyword(str)
            ?.list()
            ?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe {
                // Results replace the list instead of being appended, so repeated searches do not
                // pile up.
                mData.clear()
                mData.addAll(groupByKey(it))
                adapter.refresh()
            }
    }
}
