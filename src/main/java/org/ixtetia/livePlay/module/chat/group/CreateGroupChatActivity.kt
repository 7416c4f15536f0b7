/*
 * Lets the user pick friends and create a group chat with them. On start the friend list is
 * fetched into both the displayed list and an untouched copy, which are shown with letter-grouped
 * sticky headers. Tapping a contact row adds that friend to a horizontal strip of selected
 * avatars, and tapping an avatar in the strip removes it. A search field narrows the displayed
 * list from the copy, and clearing the field restores the copy. The confirm button posts the
 * selected uids; on success it announces the new group on the event bus, opens its chat screen and
 * closes this one.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import app.login.ChatMessageUtils
import app.media.AppUtils
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.GroupCreatedEvent
import app.util.ActivityNavigator
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.util.Prefs
import app.util.TimeUtils

import kotlinx.android.synthetic.main.activity_create_group_chat.*

import okhttp3.FormBody

import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.CreateGroupData
import org.ixtetia.livePlay.entity.FriendArraysData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.chat.TeamChatActivity

class CreateGroupChatActivity : BaseAct() {
    /**
     * Contacts currently shown in contactList; search results replace them, and they are refilled
     * from originalRes when the search is cleared.
     */
    private val mData by lazy { ArrayList<ExtUserBean>() }
    /**
     * Selected members in the order they were tapped; backs the avatar strip and supplies the uids
     * sent on confirm.
     */
    private val topData by lazy { ArrayList<ExtUserBean>() }
    /**
     * Full friend list as fetched and never filtered, so every search runs against all friends.
     */
    private val originalRes by lazy { ArrayList<ExtUserBean>() }

    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    private lateinit var topAdapter: BaseListAdapter2<ExtUserBean>


    override fun getLayoutId(): Int {
        return R.layout.activity_create_group_chat
    }

    override fun initData() {
        // Each avatar strip cell only loads the member's avatar through the CDN URL rewrite, with
        // a default image while loading.
        topAdapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_circle_avatar, topData) {
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                Glide.with(this@CreateGroupChatActivity)
                    .load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.icon_default_avatar)
                    )
                    .into(holder!!.getImageView(R.id.ivAvatar))
            }
        }
        topList.adapter = topAdapter

        adapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_contact, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                // The checkbox is shown but disabled so taps reach the row listener below; its
                // look follows isSelected only.
                holder!!.getView(R.id.checkbox).visibility = View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                Glide.with(this@CreateGroupChatActivity)
                    .asBitmap()
                    .load(bean!!.avatar)
                    .apply(
                        RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.icon_default_avatar)
                    )
                    .into(holder.getImageView(R.id.ivAvatar))

                // The remark wins over the nickname when it is set.
                holder.getTextView(R.id.tvName).text = if(TextUtils.isEmpty(bean.remark)) bean.nickname else bean.remark
                holder.getView(R.id.checkbox).isSelected = bean.isSelected
                holder.getView(R.id.viewOnline).visibility = if (bean.state == "online") View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvOriginalName).visibility = View.VISIBLE
                // Offline members show the time since logout, computed as current seconds minus
                // logout_timestamp. For example, now 1000 and logout at 400 pass 600 to
                // formatLastOnline.
                holder.getTextView(R.id.tvOriginalName).text = if (bean.state == "online") "在线" else
                        TimeUtils.formatLastOnline((System.currentTimeMillis() / 1000 - bean.logout_timestamp))

                holder.itemView.setOnClickListener {
                    // Membership in topData decides whether this tap selects or deselects.
                    val b = topData.contains(bean)
                    if (!b) {
                        // The cap is the stored group_member_limit minus one, with a default limit
                        // of 999. With a limit of 5, four selected members already block a fifth.
                        if (topData.size >= Prefs.getInt2(applicationContext, "group_member_limit", 999) - 1) {
                            showToast("群聊人数已达上限,无法添加新成员")
                            return@setOnClickListener
                        }
                        topData.add(bean)
                        bean.isSelected = true
                        holder.getView(R.id.checkbox).isSelected = true
                        // The new avatar is appended at the end of topData, so only the last slot
                        // needs an insert notification.
                        topAdapter.notifyItemInserted(topAdapter.itemCount - 1)
                    } else {
                        holder.getView(R.id.checkbox).isSelected = false
                        topData.remove(bean)
                        bean.isSelected = false
                        // The removed avatar can sit anywhere in the strip, so the whole strip is
                        // rebound rather than one slot.
                        topAdapter.refresh()
                    }
                    // The button label carries the count, e.g. 确定(3) with three selected and plain
                    // 确定 with none.
                    confirm.isSelected = topData.size > 0
                    confirm.text = "确定${if (topData.size > 0) "(${topData.size})" else ""}"
                }
            }
        }
        contactList.adapter = adapter

        val stickyDecoration: StickyHeaderDecoration = object : StickyHeaderDecoration(this) {
            override fun getHeaderTag(position: Int): String {
                // Header text comes from the letter field of the row at that position in mData, so
                // it follows whichever list is shown, filtered or not.
                return mData.get(position).letter
            }
        }
        stickyDecoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        contactList.addItemDecoration(stickyDecoration)
        // Passing 1 selects the friend-list fetch in loadData.
        loadData(1)
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        back.setOnClickListener {
            finish()
        }

        // initData, which makes topAdapter, runs after this hook
        topList.post { topAdapter.setOnItemClickListener { _, position ->
            val toDeselect = topData[position]
            // Clearing the flag and rebinding the matching contact row unticks its checkbox. The
            // index is looked up before removeAt because topData[position] refers to a different
            // member afterwards.
            toDeselect.isSelected = false
            adapter.notifyItemChanged(mData.indexOf(topData[position]))
            topData.removeAt(position)
            // A removal notice for the one slot is followed by a refresh of the whole strip.
            topAdapter.notifyItemRemoved(position)
            topAdapter.refresh()
            confirm.isSelected = topData.size > 0
            confirm.text = "确定${if (topData.size > 0) "(${topData.size})" else ""}"
        } }

        confirm.setOnClickListener {
            // Locks on the activity while showing progress and starting the create request.
            synchronized(this@CreateGroupChatActivity) {
                stateLayout.showProgress()
                loadData(0)
            }
        }

        // Retry re-runs the friend-list fetch.
        stateLayout.findViewById<View>(R.id.tvRetry).setOnClickListener {
            loadData(1)
        }

        // Search runs only on the keyboard's search action and only when the length check passes.
        // Returning true consumes the action, and false leaves it to default handling.
        etContent.setOnEditorActionListener { textView, n, _ ->
            if (n == EditorInfo.IME_ACTION_SEARCH) {
                if (!AppUtils.impl.isTextBelowMinLength(etContent, 0)) {
                    filterContacts(etContent.text.toString().trim())
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        etContent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                try {
                    // A null editable throws here and is swallowed by the empty catch, leaving the
                    // views as they were.
                    clearSearch.visibility = if (editable!!.isEmpty()) View.GONE else View.VISIBLE
                    // Emptying the field by typing restores the full list the same way the clear
                    // button does.
                    if (editable.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        adapter.refresh()
                        emptyTip.visibility = View.GONE
                    }
                } catch (_: Exception) {
                }
            }
        })

        clearSearch.setOnClickListener {
            // setText("") also fires the watcher above, which restores the list as well.
            etContent.setText("")
            mData.clear()
            mData.addAll(originalRes)
            adapter.refresh()
            emptyTip.visibility = View.GONE
        }
    }

    override fun initWidgets() {
        contactList.layoutManager = LinearLayoutManager(this)
        topList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun getSelectedUidsJson(): String {
        // For example, selected uids 7 and 9 become the string [7,9], sent as the members form
        // field.
        val ids = JSONArray()
        topData.forEach { ids.add(it.uid) }
        return ids.toJSONString()
    }

    private fun filterContacts(s: String) {
        val filterRes = ArrayList<ExtUserBean>()
        for (bean in originalRes) {
            try {
                val a = bean.nickname
                val b = bean.remark
                // Case-insensitive substring match on the nickname or the remark. A null field
                // just doesn't match, and "an" finds the nickname "Ann".
                if (a?.contains(s, true) == true || b?.contains(s, true) == true) {
                    filterRes.add(bean)
                    continue
                }
            } catch (_: Exception) {
            }
        }
        mData.clear()
        mData.addAll(filterRes)
        adapter.refresh()
        if (mData.isEmpty()) {
            emptyTip.visibility = View.VISIBLE
            val string = resources.getString(R.string.string_search_empty_user_regex)
            // The query is HTML-escaped before going into the formatted message, so characters
            // like < show as text rather than markup.
            emptyTip.text = Html.fromHtml(String.format(string, TextUtils.htmlEncode(s)))
        } else {
            emptyTip.visibility = View.GONE
        }
    }

    // 0 creates the group from the selected members, 1 loads the friend list
    private fun loadData(n: Int) {
        if (n == 0) {
            stateLayout.showProgress()
            val body = FormBody.Builder()
                .add("members", getSelectedUidsJson())
                .build()

            HttpClient.postTagged(this, "create_group", body, CreateGroupData::class.java, object : ResponseHandler {

                override fun onError(data: Any?) {
                    // onError is used here to show an error message. The result body is handled
                    // in onReadData.
                    showToast(ApiErrorHelper.getErrorMessage(data))
                    stateLayout.showContent()
                }

                override fun onReadData(data: Any?) {
                    // The cast throws if the handler receives another type.
                    data as CreateGroupData
                    if (data.code == 200) {
                        showToast("创建成功")
                        // The event key is the gid with a group- prefix, e.g. gid 42 gives
                        // group-42.
                        EventBus.getDefault().post(GroupCreatedEvent("group-" + data.data.gid))
                        // Opens the new group's chat with its gid and name as extras, then closes
                        // this screen.
                        ActivityNavigator.start(
                                this@CreateGroupChatActivity,
                                TeamChatActivity::class.java, *arrayOf(
                                "gid" to data.data.gid,
                                "name" to data.data.groupname)
                                )
                        finish()
                    } else
                        showToast(data.msg)
                    // Runs after both success and a non-200 code, so the progress view is cleared
                    // either way.
                    stateLayout.showContent()
                }
                
            })
        } else if (n == 1) {
            HttpClient.getWithActivity(this, "get_friend_list", FriendArraysData::class.java, object : ResponseHandler {

                override fun onError(data: Any?) {
                    // Only a lost connection switches to the offline view; other errors leave the
                    // current state showing.
                    if (!AppUtils.impl.isNetworkAvailable(this@CreateGroupChatActivity))
                        stateLayout.showOffline()
                }

                override fun onReadData(data: Any?) {
                    data as FriendArraysData
                    // A null data payload adds nothing, and the empty check below then decides the
                    // view from whatever mData already holds.
                    data.data?.let {
                        mData.addAll(it.list)
                        adapter.refresh()
                        // The same rows go into originalRes as the unfiltered base for search.
                        originalRes.addAll(it.list)
                    }
                    if (mData.isEmpty())
                        stateLayout.showEmpty()
                    else
                        stateLayout.showContent()
                }

            })

        }
    }

}
