/*
 * Searches groups by keyword when the keyboard's search action is pressed and lists the matches;
 * tapping one opens TeamChatActivity with that group's gid and name. initListeners builds _adapter
 * over _data and attaches it, and initData then registers the click listener on it, so
 * initListeners has to run first. searchGroups posts the trimmed keyword to search_group. Its
 * reply either fills _data or clears it and shows a hint naming the keyword. Typing only toggles
 * the clear icon; no request is sent until the search action.
 */
package org.ixtetia.livePlay.module.contact

import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.media.AppUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.SimpleTextWatcher
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler

import org.jetbrains.anko.startActivity

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.group.GroupListData
import org.ixtetia.livePlay.module.chat.TeamChatActivity

class SearchGroupActivity : BaseAct() {
    /**
     * The single result list shared by the adapter and the click handler; each reply clears and
     * refills it rather than replacing it.
     */
    private val _data by lazy { ArrayList<GroupDetailsBean>() }
    /**
     * Assigned in initListeners; initData reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _adapter: BaseListAdapter2<GroupDetailsBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_search_group
    }

    override fun initListeners() {
        // init view.
        _adapter = object: BaseListAdapter2<GroupDetailsBean>(this, R.layout.item_search_group, _data) {
            override fun convert(helper: SparseViewHolder, item: GroupDetailsBean) {
                // Group avatars show the default group icon while loading and when the load fails.
                Glide.with(this@SearchGroupActivity)
                    .load(item.avatar)
                    .apply(RequestOptions()
                        .placeholder(R.mipmap.icon_default_group_avatar)
                        .error(R.mipmap.icon_default_group_avatar)
                    ).into(helper.getImageView(R.id.ivAvatar))


                helper.getTextView(R.id.tvName).text = item.groupname
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@SearchGroupActivity._adapter
        }
    }

    override fun initData() {
        // close click action.
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            finish()
        }

        // edit enter action.
        findViewById<EditText>(ViewIds.etContent).apply {
            // Returns true for IME_ACTION_SEARCH, consuming that action even when no search runs;
            // other actions return false and keep their default handling.
            setOnEditorActionListener { _, actionId, event ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches and hides the keyboard only when AppUtils.isTextBelowMinLength
                    // reports the field is not below length 0.
                    if (!AppUtils.isTextBelowMinLength(findViewById<EditText>(ViewIds.etContent), 0)) {
                        searchGroups(0)
                        hideKeyboard()
                    }
                    true
                }else false
            }
        }

        findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object: SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                try {
                    // The clear icon shows only while the field has text; a null s throws inside
                    // the try and leaves it unchanged.
                    findViewById<ImageView>(ViewIds.ivClear).visibility = if (s!!.length > 0) View.VISIBLE else View.GONE
                }catch (e: Exception) {}
            }
        })

        // clear text.
        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
            // Clearing the field leaves the current results and hint as they are; only the next
            // search replaces them.
            findViewById<EditText>(ViewIds.etContent).setText("")
            hideKeyboard()
        }

        // pos indexes _data, which each reply replaces.
        _adapter.setOnItemClickListener { _, pos ->
            startActivity<TeamChatActivity>(
                "gid" to _data[pos].gid,
                "name" to _data[pos].groupname
            )
        }
    }

    override fun initWidgets() {
        // The layout manager is set here while the adapter is attached in initListeners.
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SearchGroupActivity)
        }
    }


    fun hideKeyboard() {
        // Hides the soft keyboard tied to the search field's window.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        imm!!.hideSoftInputFromWindow(findViewById<EditText>(ViewIds.etContent).windowToken, 0)
    }

    fun searchGroups(page: Int) {
        // Posts the trimmed keyword under the tag search_group and parses the reply as
        // GroupListData.
        HttpClient.postTagged(this@SearchGroupActivity, "search_group", FormBody.Builder()
            .add("keyword", findViewById<EditText>(ViewIds.etContent).text.toString().trim())
            .build(), GroupListData::class.java, object : ResponseHandler{
            override fun onError(response: Any?) {
                showToast(ApiErrorHelper.getErrorMessage(response))
            }

            override fun onReadData(response: Any?) {
                with(response as GroupListData) {
                    // An empty or null reply clears the earlier results and shows the hint.
                    if (this.data.isNullOrEmpty()) {
                        _data.clear()
                        _adapter.refresh()
                        findViewById<TextView>(ViewIds.tvEmptyHint).visibility = View.VISIBLE
                        // The hint is string_search_empty_user_regex with the trimmed keyword
                        // filled in by String.format, then rendered as HTML.
                        findViewById<TextView>(ViewIds.tvEmptyHint).text =Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), findViewById<EditText>(ViewIds.etContent).text.toString().trim()))
                    }else {
                        // No status code is checked here. Any non-empty data replaces the list and
                        // hides the hint.
                        _data.clear()
                        findViewById<TextView>(ViewIds.tvEmptyHint).visibility = View.GONE
                        _data.addAll(this.data)
                        _adapter.refresh()
                    }

                }
            }

        })
    }
}
