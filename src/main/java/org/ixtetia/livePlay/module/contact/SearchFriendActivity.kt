/*
 * Searches the user's friends by keyword while it is typed and lists the matches. initListeners
 * builds the adapter over mData and attaches it to the RecyclerView. initData then wires the text
 * watcher, item clicks and clear button onto that lateinit adapter, so initListeners has to run
 * first. Each edit that leaves text posts the trimmed keyword to search_friend. A 200 reply
 * refills mData and refreshes the adapter, and an empty mData switches the TransLayout to its
 * empty view naming the keyword.
 */
package org.ixtetia.livePlay.module.contact

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galnera.mylibrary.widget.TransLayout

import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.TimeUtils

import org.jetbrains.anko.startActivity

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.FriendsRequestData

class SearchFriendActivity : BaseAct() {
    /**
     * searchFriends clears and refills this same list rather than reassigning it, and the item
     * click handler indexes it by row position.
     */
    private val mData by lazy {
        ArrayList<BaseUserBean>()
    }

    /**
     * Assigned in initListeners; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: BaseListAdapter2<BaseUserBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_search_friends
    }

    override fun initListeners() {
        // init view.
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SearchFriendActivity)
        }

        adapter = object: BaseListAdapter2<BaseUserBean>(this, R.layout.item_contact, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: SparseViewHolder, user: BaseUserBean) {
                Glide.with(this@SearchFriendActivity)
                    .asBitmap()
                    .load(user.avatar)
                    .into(helper.getImageView(R.id.ivAvatar))

                // With no remark, the name line shows the nickname and the second line is hidden.
                // With remark "Bob" and nickname "bobby", tvName reads Bob and tvRemark reads 昵称:
                // bobby.
                if (TextUtils.isEmpty(user.remark)) {
                    helper.getTextView(R.id.tvRemark).visibility = View.GONE
                    helper.getTextView(R.id.tvName).text = user.nickname
                }else {
                    helper.getTextView(R.id.tvName).text = user.remark
                    helper.getTextView(R.id.tvRemark).text = "昵称: ${user.nickname}"
                    helper.getTextView(R.id.tvRemark).visibility = View.VISIBLE
                }
                helper.getTextView(R.id.tvName).text = if (TextUtils.isEmpty(user.remark)) user.nickname else user.remark
                helper.getView(R.id.viewOnline).visibility =if (user.state == "online") View.VISIBLE else View.GONE
                helper.getTextView(R.id.tvOriginalName).visibility = View.VISIBLE
                // Online users show 在线. Others get the seconds since logout_timestamp, taken from
                // the current time in seconds, passed to TimeUtils.formatLastOnline; for example,
                // now 1000 and logout 400 gives 600.
                helper.getTextView(R.id.tvOriginalName).text = if (user.state == "online") "在线" else TimeUtils.formatLastOnline(System.currentTimeMillis()/1000 - user.logout_timestamp)
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = this@SearchFriendActivity.adapter
        }
    }

    override fun initData() {
        // back click action.
        findViewById<RelativeLayout>(ViewIds.layoutBack).setOnClickListener {
            finish()
        }

        // close click action.
        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener {
            finish()
        }

        // add text change
        findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any non-empty text starts a search, and the clear icon shows only while text is
            // present. Empty text starts no search and leaves the current list in place. A null s
            // throws inside the try and changes nothing.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s!!.length > 0) {
                        searchFriends(0)
                    }
                    findViewById<ImageView>(ViewIds.ivClear).visibility = if (s.length <= 0) View.GONE else View.VISIBLE
                }catch (e: Exception) {}
            }

        })
        // pos is read against mData at click time, so it matches the rows from the latest handled
        // reply.
        adapter.setOnItemClickListener { _, pos ->
            startActivity<UserDetailsActivity>("uid" to mData[pos].uid)
        }


        // 单击空白隐藏键盘
        findViewById<RecyclerView>(ViewIds.recyclerView).addOnItemTouchListener(object: RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Hides the keyboard on each touch-down inside the list. It returns false so the
                // gesture still reaches the rows and item clicks keep working.
                if (e.action == MotionEvent.ACTION_DOWN) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm!!.hideSoftInputFromWindow(findViewById<EditText>(ViewIds.etContent).windowToken, 0)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) { }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) { }

        })

        // clear keyword.
        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
            // Setting empty text also runs afterTextChanged, which then only hides the icon; the
            // list is emptied directly in the next steps.
            findViewById<EditText>(ViewIds.etContent).setText("")
            mData.clear()
            adapter.refresh()
        }
    }

    override fun initWidgets() {
        // Names the root view anima for a shared-element transition; the launching screen has to
        // use the same name for the views to be matched.
        ViewCompat.setTransitionName(findViewById<RelativeLayout>(ViewIds.layoutRoot), "anima")
    }


    /**
     * Posts the trimmed keyword under the tag search_friend and parses the reply as
     * FriendsRequestData. Every reply rewrites the list, so whichever reply is handled last
     * decides what is shown.
     */
    fun searchFriends(page: Int) {
        HttpClient.postTagged(this@SearchFriendActivity, "search_friend", FormBody.Builder()
            .add("keyword", findViewById<EditText>(ViewIds.etContent).text.toString().trim())
            .build(), FriendsRequestData::class.java, object : ResponseHandler{
            override fun onError(response: Any?) {
                showToast(ApiErrorHelper.getErrorMessage(response))
            }

            @SuppressLint("SetTextI18n")
            override fun onReadData(response: Any?) {
                with(response as FriendsRequestData) {
                    // Only a 200 code clears and refills the list. A 200 with null data leaves
                    // mData empty, so the empty view below appears.
                    if (this.code == 200) {
                        mData.clear()
                        this.data?.let {
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                            mData.addAll(it)
                        }
                        adapter.refresh()
                    }

                    // The empty view's text is the string_search_empty_user template with the
                    // trimmed keyword filled in by String.format, then rendered as HTML.
                    if (mData.size == 0) {
                        findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                        findViewById<TransLayout>(ViewIds.transLayout).findViewById<TextView>(R.id.tvEmpty).text = Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user), findViewById<EditText>(
                            ViewIds.etContent).text.toString().trim()))
                    }
                }
            }

        })
    }
}
