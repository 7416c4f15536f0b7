/*
 * Shows the user's friends as a lettered list and forwards the messages passed in the intent to
 * the friends the user picks, either one friend per tap or several in multi-select mode. Friends
 * come from the "get_friend_list" request, or from the local database when that request fails. Two
 * lists hold them: mData is what the list shows, and originalRes is the full copy that search
 * filters from. Taps fill selectedList, which drives the avatar strip and ForwardDialog.
 * Confirming the dialog builds one outgoing message per friend and source message on a worker
 * thread, saves it through DbDao and posts EventBus events. headView must be set by initWidgets
 * before initListeners builds the list adapter.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnera.mylibrary.widget.TransLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.Serializable
import java.util.Collections

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.SimpleTextWatcher
import app.login.ChatMessageUtils
import app.ui.dialog.ForwardDialog
import app.live.event.ForwardEvent
import app.live.event.MessageBatch
import app.live.event.MessageRecord
import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import app.util.LetterComparator
import app.util.PrefsUtil
import app.util.TopSmoothScroller
import app.media.AppUtils

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.SuperStatusActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.FriendArraysData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.widget.SideBar

class ForwardNewChatActivity : BaseAct() {

    /**
     * Adapter over mData with headView as a header row, so an mData index is one less than its
     * RecyclerView position.
     */
    private lateinit var adapter: BaseListAdapter2<BaseUserBean>
    /**
     * Adapter over selectedList for the horizontal avatar strip above the list; it has no header.
     */
    private lateinit var selectedAdapter: BaseListAdapter2<BaseUserBean>
    /**
     * Rows currently shown. Search replaces its contents with the matches, and clearing the search
     * refills it from originalRes.
     */
    private val mData by lazy { ArrayList<BaseUserBean>() }
    /**
     * Friends picked to receive the messages. In single-tap mode it holds just the tapped friend;
     * in multi-select mode it holds at most 20.
     */
    private val selectedList by lazy { ArrayList<BaseUserBean>() }
    private val originalRes by lazy { ArrayList<BaseUserBean>() } //后备数据，用于筛选搜索
    /**
     * Main-thread handler used to delay the smooth scroll after a side-bar letter is released.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True means a tap on a row forwards to that friend at once; false means a tap toggles the
     * row's selection.
     */
    private var normalMode: Boolean = true
    /**
     * Messages to forward, read from the intent. When null or empty, taps and the send button show
     * a toast instead of opening the dialog.
     */
    private var forwardMsgs: ArrayList<MsgBean>? = null
    private lateinit var headView: View
    /**
     * Kept as a field so the worker thread in showForwardDialog can dismiss it.
     */
    private var loadingDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forword
    }

    override fun initListeners() {
        instance = this

        // The intent must carry an ArrayList<MsgBean> under "data"; a missing or differently typed
        // extra makes this cast throw.
        val data: Serializable = intent.getSerializableExtra("data") as ArrayList<MsgBean>
        forwardMsgs = data as ArrayList<MsgBean>

        adapter = object : BaseListAdapter2<BaseUserBean>(
            this@ForwardNewChatActivity,
            R.layout.item_contact,
            mData,
            headView
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: BaseUserBean?) {
                // The checkbox is visible only in multi-select mode and is disabled, so selection
                // changes go through the row click handler below.
                holder!!.getView(R.id.checkbox).visibility = if (normalMode) View.GONE else View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                holder.getView(R.id.checkbox).isEnabled = false
                // The avatar URL passes through rewriteCdnUrl; the default avatar is used both
                // while loading and when loading fails.
                Glide.with(this@ForwardNewChatActivity).asBitmap()
                    .load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar))
                    .into(holder.getImageView(R.id.ivAvatar))
                // A non-empty remark is shown in place of the nickname.
                holder.getTextView(R.id.tvName).text =
                    if (TextUtils.isEmpty(bean.remark)) bean.nickname else bean.remark
                // Recycled views are reset from bean.isChecked, so a row shows its current
                // selection state.
                holder.getView(R.id.checkbox).isSelected = bean.isChecked


                // The item view's tag is read as the bean's index in mData. The first row always
                // gets a top divider. A later row hides it when its letter matches the previous
                // bean's: for letters "A","A","B", the second row hides it and the third shows it.
                // If the tag is not an Int, the divider is hidden.
                try {
                    val pos: Int = holder.itemView.tag as Int
                    if (pos != 0) {
                        val oldBean: BaseUserBean = mData[pos - 1]
                        if (oldBean.letter == bean.letter) {
                            holder.getView(R.id.viewTopLine).visibility = View.GONE
                        } else {
                            holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                        }
                    } else {
                        holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                    }
                } catch (i: Exception) {
                    holder.getView(R.id.viewTopLine).visibility = View.GONE
                }
                holder.itemView.setOnClickListener {
                    // Single-tap mode: any earlier selection is dropped, so the dialog targets
                    // only this friend.
                    if (normalMode) {
                        selectedList.clear()
                        if (!forwardMsgs.isNullOrEmpty()) {
                            selectedList.add(bean)
                            showForwardDialog()
                        } else {
                            showToast("转发失败")
                        }
                    } else {
                        // Multi-select mode: a tap on a selected friend removes them; any other
                        // tap adds them.
                        if (selectedList.contains(bean)) {
                            selectedList.remove(bean)
                        } else {

                            // With 19 selected, a tap adds the 20th. With 20 selected, the tap
                            // only shows a toast and returns before isChecked changes.
                            if (selectedList.size < 20) {
                                selectedList.add(bean)

                            } else {
                                showToast("最多选择20条")
                                return@setOnClickListener
                            }

                            //多选时滚动到最新选中的用户
                            findViewById<RecyclerView>(R.id.rcvAvatarList).smoothScrollToPosition(selectedList.size - 1)

                        }
                        // Flipped after the list change in both branches, so isChecked stays equal
                        // to membership in selectedList.
                        bean.isChecked = !bean.isChecked
                        holder.getView(R.id.checkbox).isSelected = bean.isChecked
                        // The button shows the count, e.g. three picks give "发送(3)". When nothing
                        // is left it falls back to the single-select label.
                        if (selectedList.isNotEmpty()) {
                            findViewById<TextView>(R.id.tvMulti).text =
                                "发送(${selectedList.size})"
                        } else {
                            findViewById<TextView>(R.id.tvMulti).text = "单选"
                        }
                        // This row's checkbox was updated directly above, so only the strip needs
                        // a refresh here.
                        selectedAdapter.refresh()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        selectedAdapter = object : BaseListAdapter2<BaseUserBean>(
            this@ForwardNewChatActivity,
            R.layout.item_circle_avatar,
            selectedList
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: BaseUserBean?) {
                Glide.with(this@ForwardNewChatActivity).load(
                    ChatMessageUtils.rewriteCdnUrl(
                        bean!!.avatar
                    )
                )
                    .apply(
                        RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar)
                            .placeholder(R.mipmap.icon_default_avatar)
                    ).into(holder!!.getImageView(R.id.ivAvatar))

                // Tapping an avatar in the strip deselects that friend. Both adapters are
                // refreshed so the matching row's checkbox clears too.
                holder.itemView.setOnClickListener {
                    bean.isChecked = false
                    selectedList.remove(bean)
                    selectedAdapter.refresh()
                    adapter.refresh()
                    if (selectedList.isNotEmpty()) {
                        findViewById<TextView>(R.id.tvMulti).text =
                            "发送(${selectedList.size})"
                    } else {
                        findViewById<TextView>(R.id.tvMulti).text = "单选"
                    }
                }
            }

        }
        findViewById<RecyclerView>(R.id.rcvAvatarList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rcvAvatarList).adapter = selectedAdapter
        // Starts the network load. Its error path loads contacts from the database instead.
        loadFriendList(0)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlClose).setOnClickListener {
            finish()
        }

        // Resets to single-tap mode, clears every selection and hides the strip, then opens
        // ForwardGroupActivity with the same messages under "data".
        findViewById<RelativeLayout>(R.id.rlLaunchGroup).setOnClickListener {
            normalMode = true;
            findViewById<TextView>(R.id.tvMulti).text = "多选"
            for (bean in mData) {
                bean.isChecked = false
            }
            selectedList.clear()
            selectedAdapter.refresh()
            findViewById<RecyclerView>(R.id.rcvAvatarList).visibility = View.GONE
            adapter.refresh()
            AnkoInternals.internalStartActivity(this, ForwardGroupActivity::class.java, arrayOf(Pair("data", forwardMsgs)))
        }

        // This button has three cases. In single-tap mode it enters multi-select. In multi-select
        // with nothing picked it returns to single-tap. In multi-select with picks it opens the
        // send dialog.
        findViewById<TextView>(R.id.tvMulti).setOnClickListener {
            if (!normalMode) {
                if (selectedList.isEmpty()) {
                    for (bean in mData) {
                        bean.isChecked = false;
                    }
                    normalMode = true;
                    findViewById<TextView>(R.id.tvMulti).text =
                        "多选"
                    findViewById<RecyclerView>(R.id.rcvAvatarList).visibility = View.GONE
                } else {
                    if (!forwardMsgs.isNullOrEmpty()) {
                        showForwardDialog()
                    } else {
                        showToast("分享失败")
                        return@setOnClickListener
                    }
                }
            } else {
                // Entering multi-select shows the strip, starts from an empty selection and flips
                // normalMode to false.
                findViewById<RecyclerView>(R.id.rcvAvatarList).visibility = View.VISIBLE
                selectedList.clear()
                selectedAdapter.refresh()
                findViewById<TextView>(R.id.tvMulti).text =
                    "单选"
                normalMode = !normalMode;
            }
            // Rebinds every row so checkboxes appear or disappear for the current mode.
            adapter.refresh()
        }

        // 搜索内容提交（点击键盘上的搜索图案）
        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Filters only when the AppUtils length check passes. Otherwise the listener
                // returns false and the IME handles the action itself.
                if (!AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(R.id.etContent), 0)) {
                    filterContacts(findViewById<EditText>(R.id.etContent).text.toString().trim())
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        //title搜索搜索内容改变
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            // Typing does not filter; filtering runs only on the IME search action. Emptying the
            // field restores the full list from originalRes and hides the empty prompt. Any
            // exception here is swallowed.
            override fun afterTextChanged(editable: Editable?) {
                try {
                    findViewById<ImageView>(R.id.ivClearSearch).visibility =
                        if (editable!!.isEmpty()) View.GONE else View.VISIBLE
                    if (editable.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes);
                        findViewById<TextView>(R.id.tvEmptyPrompt).visibility = View.GONE
                        adapter.refresh()
                    }
                } catch (_: Exception) {
                }
            }
        })


        // setText("") also fires afterTextChanged, which does the same restore, so the restore
        // runs twice with the same result.
        findViewById<ImageView>(R.id.ivClearSearch).setOnClickListener {
            findViewById<EditText>(R.id.etContent).setText("")
            mData.clear()
            mData.addAll(originalRes);
            findViewById<TextView>(R.id.tvEmptyPrompt).visibility = View.GONE
            adapter.refresh()
        }

        //侧边栏字母索引定位
        findViewById<SideBar>(R.id.mSideBar).setOnTouchingLetterChangedListener(object : SideBar.SideBarListener {
            override fun onTouchReleased(letter: String?) {
                // After the finger lifts, waits 100 ms and then animates so that the first friend
                // under the letter lands at the top.
                mainHandler.postDelayed({
                    try {
                        if (mData.isNotEmpty()) {
                            val firstBean: BaseUserBean? =
                                mData.findFirstMatch { bean -> bean.letter == letter }
                            if (firstBean != null) {
                                // E.g. the first "B" friend at mData index 4 is adapter position
                                // 5.
                                val position = mData.indexOf(firstBean) + 1 //+1 跳过列表头部
                                val smoothScroller: RecyclerView.SmoothScroller =
                                    TopSmoothScroller(this@ForwardNewChatActivity)
                                smoothScroller.targetPosition = position
                                findViewById<RecyclerView>(R.id.recyclerView).layoutManager
                                    ?.startSmoothScroll(smoothScroller)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }, 100)
            }

            // While the finger drags along the side bar, the list jumps without animation to the
            // first friend under the touched letter.
            override fun onTouchingLetterChanged(s: String?) {
                try {
                    if (mData.isNotEmpty()) {
                        val firstBean: BaseUserBean? =
                            mData.findFirstMatch { bean -> bean.letter == s }
                        if (firstBean != null) {
                            val position = mData.indexOf(firstBean) + 1 //+1 跳过列表头部
                            findViewById<RecyclerView>(R.id.recyclerView).layoutManager
                                ?.scrollToPosition(position)
                        }

                    }
                } catch (ignored: Exception) {
                }
            }

        })
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Inflated against the RecyclerView for its layout params but not attached; the list
        // adapter adds it as its header.
        headView = LayoutInflater.from(this)
            .inflate(
                R.layout.head_layout_create_new_chat,
                findViewById<RecyclerView>(R.id.recyclerView),
                false
            )
        headView.findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = "选择群聊"
        findViewById<TextView>(R.id.tvHeadTitle).text =
            "选择好友"

        // The side bar shows the touched letter in the mDialog text view.
        findViewById<SideBar>(R.id.mSideBar).setTextView(findViewById<TextView>(R.id.mDialog))
        findViewById<SideBar>(R.id.mSideBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlBack).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlClose).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvMulti).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlLaunchGroup).visibility = View.VISIBLE

    }


    companion object {

        /**
         * Set in initListeners and cleared in onDestroy, so getActivity returns null once this
         * screen is destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: ForwardNewChatActivity? = null

        fun getActivity(): ForwardNewChatActivity? {
            return instance
        }
    }

    /**
     * Builds a new outgoing copy of localMsg, authored by the cached current user. Recipient
     * fields are left for the caller to fill.
     */
    private fun buildForwardMessage(uniqMid: String, localMsg: MsgBean): MsgBean {

        // The "userCache" preference must hold an ExtUserBean; its uid, avatar and nickname are
        // read without a null check.
        val senderCache = PrefsUtil.getObject(
            this@ForwardNewChatActivity,
            "userCache",
            ExtUserBean::class.java
        )
        val senderBean = MsgBean()
        senderBean.mid = uniqMid //局部唯一标识
        senderBean.from = senderCache.uid //发送人的唯一标识

        senderBean.avatar = senderCache.avatar
        senderBean.nickname = senderCache.nickname

        //适配本地语音文件
        senderBean.content =
            if (TextUtils.isEmpty(localMsg.localAudioPath) || !UrlChecks.fileExists(localMsg.localAudioPath)) localMsg.content else localMsg.localAudioPath
        // Stored in seconds, e.g. 5_250 ms becomes 5.
        senderBean.timestamp = (System.currentTimeMillis() / 1000).toInt()
        // Text messages get status 0 and all other types get 1. Text messages also get an empty
        // remark, while other types keep the source remark.
        senderBean.msgStatus =
            if (localMsg.content_type == "txt") 0 else 1
        senderBean.orientation = 1 //消息方向，1表示发送
        senderBean.content_type = localMsg.content_type
        senderBean.remark =
            if (localMsg.content_type == "txt") "" else localMsg.remark
        // E.g. a current time of 5000 ms and source mid "m1" give "verify:5000:m1".
        senderBean.sendId =
            "verify:" + System.currentTimeMillis() + ":" + localMsg.mid

        senderBean.isRead = true
        return senderBean
    }

    /**
     * A null friend list or any exception leaves both lists unchanged.
     */
    private fun loadContactsFromDb() {
        try {
            val friendUsers: MutableList<BaseUserBean>? =
                DbDao.getInstance(this)?.getFriendUsers()
            if (friendUsers != null) {
                for (bean in friendUsers) {
                    bean.isChecked = false
                }
                loadContactsAsync(friendUsers)
            }
        } catch (ignored: Exception) {
        }
        // Runs at once, before the background sort has refilled the list.
        findViewById<TransLayout>(R.id.layoutTrans).showContent()
    }

    /**
     * 加载联系人列表
     */
    @Synchronized
    private fun loadContactsAsync(baseUserBeans: MutableList<BaseUserBean>) {
        // Sorting happens on a worker thread. mData is cleared and refilled, and the adapter is
        // refreshed, on the UI thread only.
        Thread {
            try {
                // Sorts the caller's list in place with LetterComparator, which gives the order
                // the divider and side-bar logic rely on.
                Collections.sort(baseUserBeans, LetterComparator())
                runOnUiThread(Runnable {
                    // Stops the UI update if the activity was destroyed while the sort ran.
                    if (isDestroyed) {
                        return@Runnable
                    }
                    mData.clear()
                    mData.addAll(baseUserBeans)
                    // originalRes is replaced here, so it drops whatever loadFriendList
                    // already added.
                    originalRes.clear()
                    originalRes.addAll(mData)
                    adapter.refresh()
                })
            } catch (ignored: Exception) {
            }
        }.start()
    }

    /**
     * Matches case-insensitively against nickname or remark, e.g. "an" matches nickname "Dan" and
     * remark "ANNA". It always searches originalRes, so one search never narrows the next.
     */
    private fun filterContacts(str: String) {
        val filterList = ArrayList<BaseUserBean>()
        for (bean in originalRes) {
            var ifCacheMatch = false
            try {
                ifCacheMatch =
                    bean.nickname?.contains(str, true) == true || bean.remark?.contains(str, true) == true
            } catch (ignored: java.lang.Exception) {
            }
            if (ifCacheMatch) filterList.add(bean)
        }
        mData.clear();
        mData.addAll(filterList);
        adapter.refresh()
        if (mData.isEmpty()) {
            findViewById<TextView>(R.id.tvEmptyPrompt).visibility = View.VISIBLE
            // The query is HTML-encoded before Html.fromHtml parses the formatted string, so
            // markup in the query is shown as plain text.
            findViewById<TextView>(R.id.tvEmptyPrompt).text =
                Html.fromHtml(
                    String.format(
                        this@ForwardNewChatActivity.getResources().getString(R.string.string_search_empty_user_regex),
                        TextUtils.htmlEncode(str)
                    )
                )
        } else {
            findViewById<TextView>(R.id.tvEmptyPrompt).visibility = View.GONE
        }
    }

    fun loadFriendList(page: Int) {
        HttpClient.getWithActivity(
            this,
            "get_friend_list",
            FriendArraysData::class.java,
            object : ResponseHandler {
                @SuppressLint("SetTextI18n")
                override fun onReadData(data: Any?) {
                    // onReadData appends the server list to mData and originalRes. When the request
                    // fails, onError loads the database contacts instead, which refill both lists in
                    // sorted order.
                    val dataBean: FriendArraysData.FriendsLetterData? = (data as FriendArraysData).data
                    // A response with null data leaves the list unchanged and does not fall back
                    // to the database.
                    if (dataBean != null) {
                        mData.addAll(dataBean.list)
                        // originalRes receives all of mData after the append.
                        originalRes.addAll(mData)
                        adapter.refresh()
                    }
                }

                override fun onError(result: Any?) {

                    loadContactsFromDb()

                }
            })
    }

    private fun showForwardDialog() {
        // The dialog shows a preview only when exactly one message is forwarded; otherwise it gets
        // null plus the count. It reads selectedList[0], so both callers open it only with at
        // least one friend selected.
        loadingDialog = ForwardDialog(this)
            .setData(
                if (forwardMsgs!!.size == 1) forwardMsgs!![0] else null,
                selectedList.map { e -> e.avatar }.toTypedArray(),
                selectedList[0].nickname,
                forwardMsgs!!.size
            )
            .setOnClickListener2 {
                // Clears the checks on the shown rows before the background send starts.
                for (bean in mData) {
                    bean.isChecked = false;
                }
                try {
                    // Database writes and event posts run off the main thread.
                    Thread {
                        for (selectedBean in selectedList) {
                            //遍历发送人，构建消息
                            val messageList = ArrayList<MsgBean>(forwardMsgs!!.size)
                            for (localMsg in forwardMsgs!!) {
                                // E.g. friend uid "7", time 5000 ms and source mid "m1" give
                                // "75000:m1".
                                val uniqMid =
                                    selectedBean.uid + System.currentTimeMillis() + ":" + localMsg.mid
                                val requestMsg = buildForwardMessage(uniqMid, localMsg)
                                //收信人相关的字段
                                requestMsg.to = selectedBean.uid
                                // A non-empty remark is used as the recipient name in place of the
                                // nickname.
                                requestMsg.to_name =
                                    if (!TextUtils.isEmpty(selectedBean.remark)) selectedBean.remark else selectedBean.nickname

                                // Friends with role 2 get from_anchor 1; everyone else gets 0.
                                requestMsg.setFrom_anchor(if (selectedBean.role == 2) 1 else 0)
                                requestMsg.to_avatar = selectedBean.avatar
                                requestMsg.type = "friend" //创建会话类型
                                // Saved under the conversation key "friend" plus the friend's uid.
                                DbDao.getInstance(applicationContext)
                                    ?.saveMsg("friend" + selectedBean.uid, requestMsg)
                                // When the friend's uid matches the id of an open chat, a
                                // ForwardEvent is posted so that the open chat receives the
                                // message.
                                if (selectedBean.uid == P2PActivity.getFriendId()) {
                                    EventBus.getDefault().post(ForwardEvent(requestMsg))
                                }
                                if (selectedBean.uid == TeamChatActivity.getTeamId()) {
                                    EventBus.getDefault().post(ForwardEvent(requestMsg))
                                }
                                messageList.add(requestMsg)
                            }
                            // One MessageBatch per friend carries all of that friend's messages,
                            // followed by a MessageRecord with the last one.
                            EventBus.getDefault().post(MessageBatch(messageList, selectedBean.uid, "friend"))
                            EventBus.getDefault().post(MessageRecord(messageList[messageList.size-1]))
                            // The dialog is dismissed on the UI thread because this code runs on
                            // the worker thread.
                            runOnUiThread { loadingDialog?.dismiss() }
                            // Also closes ForwardActivity if it is still alive, then closes this
                            // screen.
                            val activity: SuperStatusActivity? = ForwardActivity.getActivity()
                            activity?.finish()
                            this@ForwardNewChatActivity.finish()
                        }

                    }
                        .start()

                } catch (ignored: Exception) {
                }
            }
        loadingDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference so getActivity stops returning this destroyed screen.
        instance = null
    }

}
