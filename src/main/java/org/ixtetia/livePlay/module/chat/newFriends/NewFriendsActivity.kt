/*
 * Searches users by keyword while the user types and lists the matches; tapping a match opens the
 * user details screen. The list is backed by mData through an adapter built in initListeners.
 * initData wires the back button, the keyboard search action, the text watcher and the clear icon,
 * and the text watcher calls searchFriends on every non-empty edit. initData registers the item
 * click on adapter, so initListeners must have run first or the lateinit access throws.
 */
package org.ixtetia.livePlay.module.chat.newFriends

import android.text.Editable
import android.text.Html
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnera.mylibrary.widget.TransLayout

import app.media.AppUtils

import app.res.attrs.ViewIds

import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder

import app.ui.callback.SimpleTextWatcher

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.internals.AnkoInternals

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.FriendsRequestData
import org.ixtetia.livePlay.module.contact.UserDetailsActivity

class NewFriendsActivity : BaseAct() {
    /**
     * Shared backing list: the search callback and the clear icon change it in place and then call
     * adapter.refresh(), so the adapter keeps reading this same instance.
     */
    val mData by lazy {
        arrayListOf<BaseUserBean>()
    }
    lateinit var adapter: BaseListAdapter2<BaseUserBean>

    override fun getLayoutId() = R.layout.activity_new_friends
    override fun initListeners() {
        adapter = object :
            BaseListAdapter2<BaseUserBean>(this, R.layout.item_search_friends, mData) {

            // Shows the avatar with a default placeholder and the nickname. The top divider
            // appears only on the row whose item view tag is 0, and that tag must hold an Int for
            // the cast to succeed.
            override fun convert(holder: SparseViewHolder?, bean: BaseUserBean?) {
                Glide.with(this@NewFriendsActivity)
                    .asBitmap()
                    .load(bean!!.avatar).apply(RequestOptions().placeholder(R.mipmap.icon_default_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))
                holder.getTextView(R.id.tvName).text = bean.nickname
                val position = holder.itemView.tag as Int
                holder.getView(R.id.viewTopLine).visibility =
                    if (position == 0) View.VISIBLE else View.GONE
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).setAdapter(adapter)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        // Only the keyboard search action is checked. Returning true consumes it when
        // AppUtils.isTextBelowMinLength reports true; every other case returns false and leaves
        // default handling in place.
        findViewById<EditText>(ViewIds.etContent).setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    if (AppUtils.isTextBelowMinLength(findViewById(ViewIds.etContent), 0)) {
                        return@setOnEditorActionListener true
                    }
                }

            }
            false
        }
        // The position indexes mData, so the clicked row's uid is sent together with type 1 as
        // extras.
        adapter.setOnItemClickListener { v, position ->
            AnkoInternals.internalStartActivity(
                this@NewFriendsActivity, UserDetailsActivity::class.java, arrayOf(
                    "type" to 1,
                    "uid" to mData[position].uid
                )
            )
        }
        findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            // Non-empty text puts the query into the empty-state tip and starts a search. Empty
            // text only switches back to the content view, and it leaves mData untouched.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s!!.isNotEmpty()) {
                        findViewById<TextView>(ViewIds.tvEmptyTip).text = Html.fromHtml(
                            String.format(
                                resources.getString(R.string.string_search_empty_content), s
                            )
                        )
                        searchFriends(0)
                    } else {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }
                    // The clear icon is visible only while the field has text.
                    findViewById<ImageView>(ViewIds.ivClear).visibility =
                        if (s.isNotEmpty()) View.VISIBLE else View.GONE
                } catch (_: Exception) {

                }
            }
        })

        // Setting empty text fires the watcher's empty branch first; the list is then emptied and
        // redrawn here.
        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
            findViewById<EditText>(ViewIds.etContent).setText("")
            mData.clear()
            adapter.refresh()
        }
    }

    /**
     * Items are laid out as a vertical list.
     */
    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(this@NewFriendsActivity)
    }

    /**
     * Posts the trimmed field text as "keyword" under the request tag "search"; the response
     * handler decides whether the content or the empty state is shown.
     */
    fun searchFriends(page: Int) {
        HttpClient.postTagged(this, "search", FormBody.Builder()
            .add("keyword", findViewById<EditText>(ViewIds.etContent).text.toString().trim())
            .build(), FriendsRequestData::class.java, object : ResponseHandler {
            // Request failed: show the empty state and the error message
            override fun onError(data: Any?) {
                findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                showToast(ApiErrorHelper.getErrorMessage(data))
            }

            override fun onReadData(data: Any?) {
                val friendsData = data as FriendsRequestData
                // A code of 200 with a non-null list replaces mData. For an empty list,
                // showContent runs and then showEmpty, so the empty state is what remains. Any
                // other code shows the empty state and keeps the previous rows.
                if (friendsData.code == 200) {
                    val data = friendsData.data
                    if (data != null) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        mData.clear()
                        mData.addAll(data)
                        adapter.refresh()
                    }
                    if (data == null || data.isEmpty()) {
                        findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                    }
                } else {
                    findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                }
            }
        })
    }

}
