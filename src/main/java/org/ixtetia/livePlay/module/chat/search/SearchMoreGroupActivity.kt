/*
 * Shows group chats that match a search keyword and opens the chosen group's team chat. The
 * keyword arrives in the launching intent under "tag", fills the search box and triggers the first
 * request. Later searches run when the keyboard's search action fires on non-blank text. Each
 * request stores its keyword, posts it as a form field and, on reply, replaces the shared list and
 * refreshes the adapter. Rows are drawn from that same list with the stored keyword highlighted.
 */
package org.ixtetia.livePlay.module.chat.search

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.SimpleTextWatcher
import app.http.HttpClient
import app.http.ResponseHandler

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_search_result.*

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.group.GroupListData
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.widget.SpanTextView

import org.jetbrains.anko.startActivity

class SearchMoreGroupActivity : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    /**
     * Set when a request starts rather than on each keystroke, so rows bound afterwards highlight
     * the submitted text, not unsent edits.
     */
    private var keyword : String? = null

    private val mData by lazy {
        ArrayList<GroupDetailsBean>()
    }

    /**
     * Created in initListeners; initData and requestGroups both use it, so calling either first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter : BaseListAdapter2<GroupDetailsBean>

    override fun initListeners() {
        keyword = intent.getStringExtra("tag")
        etSearch.setText(keyword)
        try {
            // Puts the cursor after the prefilled text, or at 0 when the intent carried no
            // keyword.
            etSearch.setSelection(keyword?.length ?: 0)
        }catch (ignore :Exception){

        }
        adapter = object : BaseListAdapter2<GroupDetailsBean>(this, R.layout.layout_search_content_item, mData) {

            override fun convert(holder: SparseViewHolder?, item: GroupDetailsBean?) {
                Glide.with(this@SearchMoreGroupActivity)
                    .load(item!!.avatar)
                    .apply(RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_default_group_avatar)
                        .error(R.mipmap.icon_default_group_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))


                (holder.getView(R.id.tvName) as SpanTextView)
                    .setHighlightText(item.groupname, keyword ?: "")

                // Hides the title when name is empty; otherwise it shows name after a fixed label,
                // with the keyword highlighted.
                holder.getTextView(R.id.tvTitle).setVisibility(if (TextUtils.isEmpty(item.name)) View.GONE else View.VISIBLE)
                (holder.getView(R.id.tvTitle) as SpanTextView)
                    .setHighlightText(if (TextUtils.isEmpty(item.name)) "" else   "包含：" + item.name, keyword ?: "")

            }
        }

        rvList.adapter = adapter
        // The first search uses the trimmed box text, which here is the intent keyword.
        search(etSearch.text.toString().trim())
    }

    override fun initData() {
        tvCancel.setOnClickListener {
            finish()
        }

        // The position indexes mData directly, which works because the adapter was built on this
        // same list.
        adapter.setOnItemClickListener { _, position ->
            startActivity<TeamChatActivity>("gid" to mData[position].gid)
        }


        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if(actionId ==  EditorInfo.IME_ACTION_SEARCH){
                // Blank or whitespace-only input sends no request and leaves the keyboard open.
                if(!TextUtils.isEmpty(etSearch.text.toString().trim())){
                    hideKeyboard()
                    search(etSearch.text.toString().trim());
                }
            }
            // Returning false reports the action as unconsumed, so default editor handling still
            // runs.
            false
        }

        etSearch.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(editable: Editable?) {
                try {
                    ivDelKeyWord.visibility = if (editable!!.isNotEmpty()) View.VISIBLE else View.GONE
                }catch (ignore:Exception){

                }
            }
        })


        // Empties the results only; the text in the box is untouched.
        ivDelKeyWord.setOnClickListener {
            mData.clear()
            adapter.refresh()
        }
    }

    override fun initWidgets() {
        rvList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        tvTitle.setVisibility(View.VISIBLE)
        tvTitle.text = "群聊"
    }


    private fun  hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
    }


    private fun search(key: String) {
       requestGroups(key)
    }


    private fun requestGroups(key: String) {
        // Both calls use the same tag, so cancellation here targets earlier search posts.
        HttpClient.cancelByTag("search_group")
        keyword = key
        HttpClient.postTagged(this,"search_group" ,
            FormBody.Builder()
                .add("keyword", key)
                .build()
            , GroupListData::class.java, object : ResponseHandler{
                override fun onError(data: Any?) {
                }

                override fun onReadData(data: Any?) {
                    // Replaces rather than appends: with 5 old rows and a reply whose data is
                    // null, the list ends with 0 rows.
                    mData.clear()
                    (data as GroupListData).data?.also {
                        mData.addAll(it)
                    }
                    adapter.refresh()
                }
            })
    }
}
