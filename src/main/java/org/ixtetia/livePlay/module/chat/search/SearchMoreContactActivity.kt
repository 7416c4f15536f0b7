/*
 * Searches the local friend list for a keyword and lists the matching contacts, with the keyword
 * highlighted in each shown name. initListeners prefills the field from the intent's "tag", builds
 * the adapter over mData and runs the first search. initData then wires row taps, the search
 * action, clear and cancel, so it depends on the lateinit adapter already existing. searchContacts
 * stores the keyword in searchText, which convert force-unwraps when drawing rows, so a search
 * must set it before the list refreshes.
 */
package org.ixtetia.livePlay.module.chat.search

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.SimpleTextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_search_result.*
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.widget.SpanTextView
import org.jetbrains.anko.startActivity

class SearchMoreContactActivity : BaseAct() {

    private var searchText: String? = null
    /**
     * Backing list shared with the adapter; searches clear and refill it in place.
     */
    private val mData: ArrayList<BaseUserBean> by lazy { arrayListOf() }

    private lateinit var adapter: BaseListAdapter2<BaseUserBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initListeners() {

        searchText = intent.getStringExtra("tag")

        etContent.setText(searchText)
        try {
            // Moves the cursor to the end of the prefilled keyword, and only when one was passed.
            searchText?.let { etContent.setSelection(it.length) }
        } catch (e: Exception) {
        }

        adapter = object : BaseListAdapter2<BaseUserBean>(this@SearchMoreContactActivity, R.layout.layout_search_content_item, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: BaseUserBean?) {
                Glide.with(this@SearchMoreContactActivity).asBitmap().load(item!!.avatar).apply(
                        RequestOptions.placeholderOf(R.mipmap.icon_default_avatar)
                                .error(R.mipmap.icon_default_avatar)
                ).into(holder!!.getImageView(R.id.ivAvatar))

                (holder.getTextView(R.id.tvName) as SpanTextView).setHighlightText(
                        if (TextUtils.isEmpty(item.remark))
                            item.nickname
                        else if (item.remark!!.contains(searchText!!, true)) item.remark!!
                        else item.nickname, searchText!!
                )
                // Subtitle shows the contact's username after a fixed label.
                holder.getTextView(R.id.tvTitle).text = "H球号：${item.username}"
            }
        }
        rlvList.adapter = adapter

        searchContacts(etContent.text.toString().trim())
    }

    override fun initData() {


        // Opens a one-to-one chat with the tapped contact's uid. The name is the remark when it is
        // non-null, otherwise the nickname.
        adapter.setOnItemClickListener { _, position ->

            val pairs = arrayOf("uid" to mData[position].uid,
                    "name" to (if (mData[position].remark == null) mData[position].nickname
                    else mData[position].remark))
            startActivity<P2PActivity>(*pairs)
        }

        tvCancel.setOnClickListener { finish() }

        etContent.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Searches only for non-blank text and hides the keyboard first. The listener
                // always returns false, so the keyboard's default action handling still runs.
                if (!TextUtils.isEmpty(etContent.text.toString().trim())) {
                    hideKeyboard()
                    searchContacts(etContent.text.toString().trim())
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

        // Empties only the results; the typed text stays.
        ivClear.setOnClickListener {
            mData.clear()
            adapter.refresh()
        }

    }

    override fun initWidgets() {
        rlvList.layoutManager = LinearLayoutManager(this)
        // Makes the search control visible.
        tvSearch.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    private fun searchContacts(keyword: String) {
        searchText = keyword

        // If DbDao or the query result is null, the previous results stay unchanged.
        DbDao.getInstance(applicationContext)?.searchFriends(keyword)?.let {
            mData.clear()
            mData.addAll(it)
            adapter.refresh()
        }
    }
}
