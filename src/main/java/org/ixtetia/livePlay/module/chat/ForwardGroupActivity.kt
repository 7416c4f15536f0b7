/*
 * Lets the user pick one or more chat groups and forward the messages passed in the "data" intent
 * extra to them. Groups come from the "lists_group" request and fill two lists: originalRes keeps
 * every loaded group, and mData holds what the main list shows after a search. In normal mode,
 * tapping a row forwards straight to that group. The confirm button switches to multi-select mode,
 * where taps toggle groups in selectedList, which also backs the horizontal avatar strip. Both
 * paths open a ForwardDialog, and its confirm starts a background thread that copies each message
 * for each group, saves the copies, posts EventBus events and closes the forward screens.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.SimpleTextWatcher
import app.login.ChatMessageUtils
import app.ui.dialog.ForwardDialog
import app.live.event.ForwardEvent
import app.live.event.MessageBatch
import app.live.event.MessageRecord
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.PrefsUtil
import app.media.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.SuperStatusActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.group.GroupListData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.ExtUserBean

class ForwardGroupActivity : BaseAct() {

    /**
     * Main list adapter; it draws from mData, so mData must be changed before refresh() is called.
     */
    private lateinit var adapter: BaseListAdapter2<GroupDetailsBean>
    /**
     * Visible rows, either every group or the result of the last search.
     */
    private val mData by lazy { arrayListOf<GroupDetailsBean>() }
    /**
     * True means a row tap forwards at once; false means multi-select mode, where taps toggle
     * selection.
     */
    private var normalMode = true // 默认为普通模式
    /**
     * Groups chosen as targets; it is also the backing list of selectedAdapter, so each change
     * here needs selectedAdapter.refresh() to show.
     */
    private val selectedList by lazy { arrayListOf<GroupDetailsBean>() }
    private lateinit var selectedAdapter: BaseListAdapter2<GroupDetailsBean>
    /**
     * Restored into mData when the search text is cleared.
     */
    private val originalRes by lazy { arrayListOf<GroupDetailsBean>() } // 原始数据,无过滤
    /**
     * The ForwardDialog last shown, kept so sendMessages can dismiss it after sending.
     */
    private var sendingDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forword
    }

    override fun initListeners() {
        // The messages to forward; every send path needs this list to be non-empty.
        messages = intent.getSerializableExtra("data") as ArrayList<MsgBean>
        adapter = object : BaseListAdapter2<GroupDetailsBean>(
            this,
            R.layout.item_contact, mData
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: GroupDetailsBean?) {
                // The checkbox is shown only in multi-select mode and is disabled, so the row
                // click listener below is the only thing that changes selection.
                holder!!.getView(R.id.checkbox).visibility =
                    if (normalMode) View.GONE else View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                Glide.with(this@ForwardGroupActivity).asBitmap()
                    .load(ChatMessageUtils.rewriteCdnUrl(item!!.avatar))
                    .apply(
                        RequestOptions().placeholder(R.mipmap.icon_default_group_avatar)
                            .placeholder(R.mipmap.icon_default_group_avatar)
                    )
                    .into(holder.getImageView(R.id.ivAvatar))
                // Shows the member count after the name, for example "Team (12)".
                holder.getTextView(R.id.tvName).text = item.groupname + " (" + item.total + ")"
                holder.getView(R.id.checkbox).isSelected = item.isSelected
                holder.itemView.setOnClickListener {
                    if (!normalMode) {
                        if (selectedList.contains(item)) {
                            selectedList.remove(item)
                        } else {
                            // Caps the selection at 20 groups; a 21st tap shows a toast and leaves
                            // both the list and the checkbox unchanged.
                            if (selectedList.size >= 20) {
                                showToast("最多选择20条")
                                return@setOnClickListener
                            } else {
                                selectedList.add(item)
                                // Scrolls the avatar strip to the avatar just appended.
                                findViewById<RecyclerView>(R.id.rvSelectedContacts).smoothScrollToPosition(
                                    selectedList.size - 1
                                )
                            }
                        }
                        // The flag is toggled only after the list update, so a refused add keeps
                        // the old state.
                        item.isSelected = !item.isSelected
                        holder.getView(R.id.checkbox).isSelected = item.isSelected
                        // The button shows the selection count, for example 发送(3) for three
                        // groups, and falls back to 单选 when nothing is selected.
                        findViewById<TextView>(R.id.btnConfirm).text =
                            if (selectedList.isNotEmpty()) "发送(" + selectedList.size + ")" else "单选"
                        selectedAdapter.refresh()
                    } else {
                        // In normal mode the tapped group becomes the only target, so any earlier
                        // selection is dropped first.
                        if (selectedList.isNotEmpty()) {
                            selectedList.clear()
                        }
                        if (!messages.isNullOrEmpty()) {
                            selectedList.add(item)
                            showForwardDialog()
                        } else {
                            showToast("转发失败")
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        selectedAdapter = object : BaseListAdapter2<GroupDetailsBean>(
            this,
            R.layout.item_circle_avatar, selectedList
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: GroupDetailsBean?) {
                Glide.with(this@ForwardGroupActivity)
                    .load(ChatMessageUtils.rewriteCdnUrl(item!!.avatar))
                    .apply(
                        RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_group_avatar)
                            .error(R.mipmap.icon_default_group_avatar)
                    )
                    .into(holder!!.getImageView(R.id.ivAvatar))
                // Tapping an avatar in the strip deselects that group and redraws both lists so
                // its row checkbox clears as well.
                holder.itemView.setOnClickListener {
                    item.isSelected = false
                    selectedList.remove(item)
                    selectedAdapter.refresh()
                    adapter.refresh()
                    findViewById<TextView>(R.id.btnConfirm).text =
                        if (selectedList.isNotEmpty()) "发送(" + selectedList.size + ")" else "单选"
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvSelectedContacts).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvSelectedContacts).adapter = selectedAdapter

        // The page argument is not used by the request in loadGroups.
        loadGroups(0)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            onBackClick(
                it
            )
        }
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            onSelectClick(
                it
            )
        }
        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        // Typing does not filter the list; only the search action does. Emptying the field
        // restores the full list and hides the empty view. Exceptions here are ignored.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    findViewById<ImageView>(R.id.ivClear).visibility =
                        if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
                    if (s.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        findViewById<TextView>(R.id.tvEmptyView).visibility = View.GONE
                        adapter.refresh()
                    }
                } catch (e: Exception) {

                }
            }
        })
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            onClearSearchClick(
                it
            )
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tvTitle).text = "选择群"
        // The selected-groups container starts hidden.
        findViewById<RelativeLayout>(R.id.rlSelectedRecyclerViewContainer).visibility = View.GONE
        findViewById<TextView>(R.id.btnConfirm).visibility = View.VISIBLE
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Acts as a three-way toggle. In normal mode it enters multi-select mode with an empty
     * selection. In multi-select mode with nothing selected it clears all row flags and returns to
     * normal mode. With groups selected it opens the forward dialog.
     */
    private fun onSelectClick(view: View) {
        if (!normalMode) {
            if (selectedList.isEmpty()) {
                mData.forEach {
                    it.isSelected = false
                }
                normalMode = true
                findViewById<TextView>(R.id.btnConfirm).text = "多选"
                findViewById<RecyclerView>(R.id.rvSelectedContacts).visibility = View.GONE
            } else {
                if (messages.isNullOrEmpty()) {
                    showToast("分享失败")
                    return
                }
                showForwardDialog()
            }
        } else {
            findViewById<RecyclerView>(R.id.rvSelectedContacts).visibility = View.VISIBLE
            selectedList.clear()
            findViewById<TextView>(R.id.btnConfirm).text = "单选"
            selectedAdapter.refresh()
            // Here normalMode is true, so this sets it to false.
            normalMode = !normalMode
        }
        // Runs on every path so the checkbox visibility and selection flags are redrawn.
        adapter.refresh()
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Filters only on the keyboard search action and only when AppUtils.isTextBelowMinLength
        // with 0 returns false. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !AppUtils.isTextBelowMinLength(
                findViewById(R.id.etContent),
                0
            )
        ) {
            filterContacts(findViewById<EditText>(R.id.etContent).text.toString().trim())
            return true
        }
        return false
    }

    /**
     * Empties the field and restores the full list right away, without waiting for the text
     * watcher.
     */
    private fun onClearSearchClick(view: View) {
        findViewById<EditText>(R.id.etContent).setText("")
        mData.clear()
        mData.addAll(originalRes)
        findViewById<TextView>(R.id.tvEmptyView).visibility = View.GONE
        adapter.refresh()
    }

    /**
     * Called from the dialog's confirm. It clears the row flags, then sends on a new thread so the
     * database writes run off the UI thread.
     */
    private fun onConfirmClick(view: View) {
        mData.forEach {
            it.isSelected = false
        }
        try {
            Thread {
                sendMessages()
            }.start()
        } catch (e: Exception) {

        }
    }

    /**
     * For each selected group, makes one new message per original message. Each copy gets a key
     * made of the gid, the current milliseconds and the original mid; for example, gid "7", 5000
     * ms and mid "m1" give "75000:m1". It then saves the copy under "group" plus the gid. After
     * the group's messages are done, it posts the whole batch and then a MessageRecord for the
     * last copy.
     */
    private fun sendMessages() {
        selectedList.forEach {
            val processedList: ArrayList<MsgBean> = ArrayList(messages!!.size)
            messages!!.forEach { msgBean ->
                val msg =
                    buildForwardMessage("${it.gid}${System.currentTimeMillis()}:${msgBean.mid}", msgBean)
                msg.to = it.gid
                // The group's remark is used as the display name when set; otherwise the group
                // name is used.
                msg.to_name = if (TextUtils.isEmpty(it.remark)) it.groupname else it.remark
                msg.to_avatar = it.avatar
                msg.type = "group"
                // If getInstance returns null, the save is skipped, but the events are still
                // posted.
                DbDao.getInstance(applicationContext)?.saveMsg("group" + it.gid, msg)
                // Only the chat screen currently open for this group gets a ForwardEvent for each
                // copy.
                if (it.gid == TeamChatActivity.currentGid)
                    EventBus.getDefault().post(ForwardEvent(msg))
                processedList.add(msg)
            }
            EventBus.getDefault().post(MessageBatch(processedList, it.gid, "group"))
            // last() needs a non-empty batch; both callers of showForwardDialog check that
            // messages is not empty first.
            val last = processedList.last()
            EventBus.getDefault().post(MessageRecord(last))
        }
        // The dialog is a view, so it is dismissed on the UI thread while this method runs on the
        // worker thread.
        runOnUiThread {
            dismissSendingDialog()
        }
        // Closes the other forward screens, when they exist, so the user returns past the whole
        // forward flow.
        val forwardActivity: SuperStatusActivity? = ForwardActivity.getActivity()
        forwardActivity?.finish()
        val forwardNewChatActivity: SuperStatusActivity? = ForwardNewChatActivity.getActivity()
        forwardNewChatActivity?.finish()
        finish()
    }

    private fun dismissSendingDialog() {
        sendingDialog?.dismiss()
    }

    /**
     * Matches group names containing the keyword, ignoring case, always against originalRes so
     * searches do not narrow the previous result. A null name or an exception counts as no match.
     */
    private fun filterContacts(keyword: String) {
        val searchResult = originalRes.filter { bean ->
            try {
                bean.groupname?.contains(keyword, true) ?: false
            } catch (e: Exception) {
                false
            }
        }
        mData.clear()
        mData.addAll(searchResult)
        adapter.refresh()

        if (mData.isEmpty()) {
            findViewById<TextView>(R.id.tvEmptyView).visibility = View.VISIBLE
            // Fills the keyword into the string resource and renders it as HTML.
            findViewById<TextView>(R.id.tvEmptyView).text =
                Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), keyword))
        } else {
            findViewById<TextView>(R.id.tvEmptyView).visibility = View.GONE
        }
    }

    private fun showForwardDialog() {
        val currentUser: ExtUserBean =
            PrefsUtil.getObject(
                this,
                "userCache",
                ExtUserBean::class.java
            )
        // The dialog gets a message preview only when exactly one message is forwarded. It also
        // gets the avatar of every selected group, the first group's name and the message count.
        val d = ForwardDialog(this).setData(
            if (messages!!.size == 1) messages!![0] else null, selectedList.map { it.avatar }.toTypedArray(),
            selectedList[0].groupname, messages!!.size
        ).setOnClickListener2 {
            onConfirmClick(it)
        }
        sendingDialog = d
        d?.show()
    }

    private var messages: ArrayList<MsgBean>? = null
    /**
     * Builds a copy of the original message as if sent by the cached current user, with the time
     * in epoch seconds.
     */
    private fun buildForwardMessage(key: String, originMsg: MsgBean): MsgBean {
        val currentUser: BaseUserBean =
            PrefsUtil.getObject(
                this,
                "userCache",
                ExtUserBean::class.java
            )

        return MsgBean().apply {
            mid = key
            from = currentUser.uid
            avatar = currentUser.avatar
            nickname = currentUser.nickname
            // If the original has a local audio file, its path becomes the content; otherwise the
            // original content is kept.
            content = if (!TextUtils.isEmpty(originMsg.localAudioPath) && UrlChecks.isLocalFile(originMsg.localAudioPath)) originMsg.localAudioPath else originMsg.content
            timestamp = (System.currentTimeMillis() / 1000).toInt()
            // Text messages get status 0 and an empty remark; every other content type gets status
            // 1 and keeps the original remark.
            msgStatus = if (originMsg.content_type == "txt") 0 else 1
            orientation = 1
            content_type = originMsg.content_type
            remark =
                if (originMsg.content_type == "txt") "" else originMsg.remark
            // sendId combines a "verify:" prefix, the current milliseconds and the original mid.
            sendId = "verify:${System.currentTimeMillis()}:${originMsg.mid}"
            isRead = true
        }
    }

    fun loadGroups(page: Int) {
        HttpClient.getWithActivity(
            this,
            "lists_group",
            GroupListData::class.java,
            object : ResponseHandler {
                // Server groups are added to both lists. When the request fails, onError appends
                // the groups from the local database that are not already listed to both lists.
                override fun onReadData(args: Any?) {
                    (args as GroupListData).data?.let {
                        // Adds the groups to the end of the lists without clearing them first.
                        mData.addAll(it)
                        originalRes.addAll(mData)
                        adapter.refresh()
                    }
                }


                override fun onError(args: Any?) {
                    try {
                        // 从本地数据库读取群列表
                        DbDao.getInstance(applicationContext)?.apply {
                            val groupDetails = getGroupDetails()
                            // Compares by gid, so a group that is already listed is not added a
                            // second time.
                            groupDetails?.filter { g -> mData.none { it.gid == g.gid } }
                                ?.let { mData.addAll(it); originalRes.addAll(it); adapter.refresh() }
                        }
                    } catch (e: Exception) {

                    }
                }
            })
    }
}
