/*
 * Shows the user's friend list with a search box, lets them tick friends into a horizontal row of
 * selected avatars, and posts the chosen uids to create a group chat. loadFriendsOrCreateGroup(0)
 * fills two lists from the same response: originalRes keeps the full list, while mData is what the
 * main adapter and the sticky headers read. filterFriends replaces mData with matches from
 * originalRes, and clearing the search text copies originalRes back. selectedList is shared by the
 * row click handler, the top avatar adapter and getMemberUidsJson. The finish button only sends
 * the create request once at least one friend has been picked.
 */
package org.ixtetia.livePlay.module.chat.newFriends

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.galnera.mylibrary.widget.TransLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.media.AppUtils

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.CreateGroupData
import org.ixtetia.livePlay.entity.FriendArraysData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.module.chat.P2PDetailsActivity
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.widget.CustomCheckImageView

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.GroupCreatedEvent
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.ApiErrorHelper
import app.util.Prefs
import app.util.TimeUtils

class SelectFriendsActivity: BaseAct() {

    override fun getLayoutId() = R.layout.activity_operator_friend_with_search

    /**
     * Taken from the "uid" intent extra; the friend with this uid is flagged as already in the
     * group, and it is always the first entry in the members JSON.
     */
    private var uid: String? = null

    /**
     * Rows currently shown, either the full list or the latest filter result, so positions passed
     * to the sticky header decoration index into this list.
     */
    private val mData by lazy { arrayListOf<ExtUserBean>() }

    /**
     * Backs topAdapter; the click handler uses contains and remove, so selection depends on
     * ExtUserBean equality.
     */
    private val selectedList by lazy { arrayListOf<ExtUserBean>() }

    /**
     * Unfiltered friend list as loaded; it holds the same bean objects as mData, so flags set on
     * one are seen through the other.
     */
    private val originalRes by lazy { arrayListOf<ExtUserBean>() }

    private lateinit var topAdapter: BaseListAdapter2<ExtUserBean>

    private lateinit var adapter: BaseListAdapter2<ExtUserBean>

    override fun initListeners() {
        uid = intent.getStringExtra("uid")

        // 已选中的群成员
        topAdapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_circle_avatar, selectedList) {
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                Glide.with(this@SelectFriendsActivity).asBitmap().load(bean!!.avatar).apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))
            }
        }
        findViewById<RecyclerView>(R.id.rViewTop).adapter = topAdapter

        adapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_contact, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                // The checkbox is shown but disabled, so selection is driven only by the row's
                // click listener below.
                holder!!.getView(R.id.checkbox).visibility = View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                Glide.with(this@SelectFriendsActivity).load(bean!!.avatar).apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar)).into(holder.getImageView(R.id.ivAvatar))
                holder.getTextView(R.id.tvName)
                    .setText(if (TextUtils.isEmpty(bean.remark)) bean.nickname else bean.remark)
                holder.getView(R.id.viewOnline).visibility =
                    if (bean.state == "online") View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvOriginalName).visibility = View.VISIBLE
                // Offline friends get the seconds since logout, e.g. now 1,000,100 s minus
                // logout_timestamp 1,000,000 gives 100 passed to formatLastOnline.
                holder.getTextView(R.id.tvOriginalName).text =
                    if (bean.state == "online") "在线" else  TimeUtils.formatLastOnline(
                        System.currentTimeMillis() / 1000 - bean.logout_timestamp
                    )

                //如果是己存在于群中的成员,设为已选中
                if (bean.isGroupMenu) {
                    // Rows are recycled, so both branches set the selected state and the uncheck
                    // style (1 for existing members, 0 otherwise) every time.
                    holder.getView(R.id.checkbox).isSelected = true
                    (holder.getView(R.id.checkbox) as CustomCheckImageView).setUnCheckState(1)
                } else {
                    (holder.getView(R.id.checkbox) as CustomCheckImageView).setUnCheckState(0)
                    holder.getView(R.id.checkbox).isSelected = bean.isSelected
                }

                //如果是己存在于群中的成员,不能选择
                holder.itemView.isEnabled = !bean.isGroupMenu
                // The listener is attached even to disabled rows; it toggles the bean between
                // selected and unselected.
                holder.itemView.setOnClickListener {
                    val contains = selectedList.contains(bean)
                    // The limit leaves one slot for the uid owner; with group_member_limit 10, a
                    // ninth pick is allowed at size 8 but a tenth is refused at size 9 because 9
                    // >= 10 - 1.
                    if (!contains) {
                        //1.判断是否超群聊人数上限
                        if (selectedList.size >= Prefs.getInt2(applicationContext, "group_member_limit", 999) - 1) {
                            showToast("群聊人数已达上限,无法添加新成员")
                            return@setOnClickListener
                        }

                        //3.添加已选中好友
                        bean.isSelected = true
                        selectedList.add(bean)
                        holder.getView(R.id.checkbox).isSelected = true
                        // The new bean was appended to the end of selectedList, so it is reported
                        // as an insertion at the last position of the top row.
                        topAdapter.notifyItemInserted(selectedList.size - 1)
                    } else {
                        //3.反选中好友
                        bean.isSelected = false
                        // The removed bean's position is not tracked, so the whole top row is
                        // refreshed instead of a single removal.
                        selectedList.remove(bean)
                        holder.getView(R.id.checkbox).isSelected = false
                        topAdapter.refresh()
                    }

                    // The selected flag doubles as the enabled state checked by the finish button
                    // handler in initData; the label reads "完成(3)" and drops "(0)" to become "完成"
                    // when nothing is picked.
                    findViewById<TextView>(R.id.tvRight).isSelected = selectedList.size != 0
                    findViewById<TextView>(R.id.tvRight).text =
                        "完成(${selectedList.size})".replace("(0)", "")
                }
            }
        }
        findViewById<RecyclerView>(R.id.rView).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rView).adapter = adapter
        // Headers are grouped by each row's letter field, so they follow whatever list mData
        // currently holds.
        val decoration: StickyHeaderDecoration =
            object : StickyHeaderDecoration(this) {
                override fun getHeaderTag(pos: Int): String {
                    return mData[pos].letter
                }
            }
        decoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        findViewById<RecyclerView>(R.id.rView).addItemDecoration(decoration)
        // Started after both adapters are assigned, because the response callback calls
        // adapter.refresh().
        loadFriendsOrCreateGroup(0)
    }

    override fun initData() {
        // 完成按钮 => 创建群聊
        findViewById<TextView>(R.id.tvRight).setOnClickListener(View.OnClickListener { v: View? ->
            if (findViewById<TextView>(R.id.tvRight).isSelected) {
                // Action 1 sends the create-group request.
                loadFriendsOrCreateGroup(1)
            }
        })


        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }

        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the IME search action is handled; returning true consumes it after
                // filtering, false leaves it to default handling.
                if (AppUtils.isTextBelowMinLength(findViewById(R.id.etContent), 0)) {
                    return@setOnEditorActionListener false
                } else {
                    //过滤好友
                    filterFriends(findViewById<EditText>(R.id.etContent).text.toString().trim())
                    return@setOnEditorActionListener true
                }
            } else false
        }

        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Any exception in this handler is swallowed silently.
                try {
                    val closeIV: ImageView = findViewById(R.id.ivClear)
                    closeIV.visibility = if (s!!.isEmpty()) View.GONE else View.VISIBLE

                    // An empty box restores the full list and hides the empty-result hint without
                    // waiting for a search action.
                    if (s.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        adapter.refresh()

                        findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                    }
                } catch (ignored: java.lang.Exception) { }
            }
        })


        // Clearing the text also fires the watcher above, and this block repeats the same restore
        // directly.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etContent).setText("")
            mData.clear()
            mData.addAll(originalRes)
            adapter.refresh()

            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
    }


    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.rViewTop).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlTop).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rViewTop).setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        findViewById<TextView>(R.id.tvTitle).text = "发起群聊"
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
    }

    /**
     * 获取所有成员的uid
     */
    private fun getMemberUidsJson(): String {
        // Produces a JSON array with uid first and then each selected friend in pick order, e.g.
        // ["u1","u2","u3"]; a null uid is still added as the first element.
        val jsonArray = JSONArray()

        //本人uid
        jsonArray.add(uid)

        //已选中的群成员
        for (extUserBean in selectedList) {
            jsonArray.add(extUserBean.uid)
        }
        return jsonArray.toJSONString()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun filterFriends(text: String?) {
        // Matches a friend when the nickname or remark contains the text, ignoring case; a null
        // text throws on the !! inside the try, so nothing matches.
        val temp: MutableList<ExtUserBean> = java.util.ArrayList<ExtUserBean>()
        for (friend in originalRes) {
            var isEffect = false
            try {
                isEffect = (friend.nickname != null && friend.nickname.contains(
                    text!!, true
                )) || (friend.remark != null && friend.remark.contains(
                    text!!, true
                ))
            } catch (ignored: java.lang.Exception) {
            }
            if (isEffect) { //昵称或备注是否包含关键字
                temp.add(friend)
            }
        }
        // mData is refilled in place because the adapter was built on this same list instance.
        mData.clear()
        mData.addAll(temp)
        adapter.refresh()

        if (mData.isEmpty()) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            // The empty hint inserts the search text into a string resource and renders it as
            // HTML.
            val format = String.format(
                resources.getString(R.string.string_search_empty_user_regex),
                text
            )
            findViewById<TextView>(R.id.tvEmpty).text = Html.fromHtml(format)
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
    }


    /**
     * @param action
     * @conment 0:加载好友列表
     * 1:创建群聊
     */
    fun loadFriendsOrCreateGroup(action: Int) {
        when (action) {
            0 -> {
                // Action 0 requests the friend list; a null data field leaves both lists unchanged
                // and errors are ignored.
                HttpClient.getWithActivity(this, "get_friend_list",
                    FriendArraysData::class.java, object : ResponseHandler {
                        override fun onReadData(result: Any?) {
                            val data = (result as FriendArraysData).data
                            if (data != null) {
                                // Beans are appended without clearing, and the same objects go
                                // into originalRes, so the isGroupMenu flag set in the loop below
                                // is also present in the unfiltered list.
                                mData.addAll(data.list)
                                for (friend in mData) {
                                    //如果是己存在于群中的成员
                                    if (friend.uid == uid) {
                                        // Marks the row for uid as checked and not selectable in
                                        // the list.
                                        friend.isGroupMenu = true
                                    }
                                }
                                originalRes.addAll(data.list)
                                adapter.refresh()
                            }
                        }

                        override fun onError(result: Any?) {}
                    })
            }
            1 -> {
                // The loading view is shown before the post and switched back to content in both
                // the success and error callbacks.
                findViewById<TransLayout>(R.id.transLayout).showLoading()
                val body = FormBody.Builder()
                    .add("members", getMemberUidsJson()).build()
                HttpClient.postTagged(this, "create_group",
                    body, CreateGroupData::class.java, object : ResponseHandler {
                        override fun onReadData(result: Any?) {

                            val data = result as CreateGroupData
                            findViewById<TransLayout>(R.id.transLayout).showContent()
                            // Only code 200 counts as success; any other code shows the server's
                            // msg and leaves the screen open.
                            if (data.code == 200) {

                                //关闭单聊及聊天详情界面
                                P2PActivity.getInstance()?.finish()
                                // Closes the one-to-one chat and chat details screens if they are
                                // open.
                                P2PDetailsActivity.getActivity()?.finish()

                                // After the toast it posts a GroupCreatedEvent for "group-" plus
                                // the new gid, opens TeamChatActivity with gid and name extras,
                                // then closes this screen.
                                showToast("创建成功")
                                //发送"广播|创建群聊成功"
                                org.greenrobot.eventbus.EventBus.getDefault().post(GroupCreatedEvent("group-" + data.data.getGid()))
                                // 返回团队聊天界面
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                                    this@SelectFriendsActivity, TeamChatActivity::class.java,
                                    arrayOf("gid" to data.data.getGid(), "name" to data.data.getGroupname())
                                )
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }

                        // Network or API failures show a message derived from the error result.
                        override fun onError(result: Any?) {
                            showToast(ApiErrorHelper.getErrorMessage(result))
                            findViewById<TransLayout>(R.id.transLayout).showContent()
                        }
                    })
            }
        }
    }

}
