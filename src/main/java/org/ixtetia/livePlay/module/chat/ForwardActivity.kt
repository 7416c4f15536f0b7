/*
 * Lets the user pick one or more recent chats and forward one message, or a batch of messages,
 * into them. initListeners reads the messages from the launching intent into shareList, builds the
 * contact list adapter and the horizontal strip of picked chats, then fills the list from the
 * local database. initData wires the back, mode, search and clear controls. mData is what the list
 * shows, originalRes keeps the full list for restoring after a search, and both adapters share
 * selectedList, so a tap in either one changes the other. Confirming the dialog builds one copy of
 * each message for each chosen chat on a background thread, saves it, posts events and closes the
 * screen.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Dialog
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
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import app.media.AppUtils
import app.res.attrs.ViewIds
import app.ui.dialog.ForwardDialog
import app.live.event.ForwardEvent
import app.live.event.MessageBatch
import app.live.event.MessageRecord
import app.http.UrlChecks
import app.ui.callback.SimpleTextWatcher
import app.util.PrefsUtil
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.login.ChatMessageUtils
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.RecentChatBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.jetbrains.anko.internals.AnkoInternals

class ForwardActivity : BaseAct() {
    /**
     * Rows currently shown in the contact list; a search replaces its contents with a filtered
     * part of originalRes.
     */
    private val mData by lazy { ArrayList<RecentChatBean>() }
    /**
     * Messages to forward, taken once from the intent in initListeners.
     */
    private val shareList by lazy { ArrayList<MsgBean>() }
    private var sendingDialog: Dialog? = null
    /**
     * Chats picked for forwarding. In multi-select it is capped at 20; in normal mode it holds
     * only the row just tapped.
     */
    private val selectedList by lazy { ArrayList<RecentChatBean>() }
    /**
     * True means a row tap forwards to that chat at once; false means taps toggle the selection
     * and the checkboxes are shown.
     */
    private var normalMode = true
    /**
     * Unfiltered copy of the loaded chats, used to restore mData when the search text is cleared.
     */
    private val originalRes by lazy { ArrayList<RecentChatBean>() }
    override fun getLayoutId(): Int {
        return R.layout.activity_forword
    }

    private lateinit var adapter: BaseListAdapter2<RecentChatBean>
    private lateinit var selectedAdapter: BaseListAdapter2<RecentChatBean>
    /**
     * Must be inflated by initWidgets before initListeners passes it to the list adapter as its
     * header.
     */
    private lateinit var headView: View

    companion object {
        /**
         * Static handle to the live instance. It is set in initListeners and cleared in onDestroy,
         * so getActivity returns null after the screen is destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        private var activity: ForwardActivity? = null
        fun getActivity(): ForwardActivity? = activity
    }

    override fun initListeners() {
        ForwardActivity.activity = this
        // A single message under "data" takes precedence. Otherwise the "forwards" list is
        // required: the unchecked cast to a non-null ArrayList throws if that extra is missing
        // too.
        val msgBean = intent.getParcelableExtra<MsgBean>("data")
        if (msgBean != null) {
            shareList.add(msgBean)
        } else {
            @Suppress("UNCHECKED_CAST")
            val items = intent.getSerializableExtra("forwards") as ArrayList<MsgBean>
            shareList.addAll(items)
            // The batch is reversed, so later messages are built and sent first in the order
            // received.
            shareList.reverse()
        }
        adapter = object : BaseListAdapter2<RecentChatBean>(this, R.layout.item_contact, mData, headView) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: RecentChatBean?) {
                // The checkbox is only an indicator and is disabled, so the row click below
                // handles all toggling.
                holder!!.getView(R.id.checkbox).visibility = if (normalMode) View.GONE else View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                Glide.with(this@ForwardActivity)
                    .asBitmap()
                    .load(ChatMessageUtils.rewriteCdnUrl(item!!.avatar))
                    .apply(RequestOptions()
                        .centerCrop().placeholder(
                            when (item.type) {
                                "friend" -> R.mipmap.icon_default_avatar
                                else -> R.mipmap.icon_default_group_avatar
                            }
                        )
                        .error(when (item.type) {
                            "friend" -> R.mipmap.icon_default_avatar
                            else -> R.mipmap.icon_default_group_avatar
                        }))
                    .into(holder.getImageView(R.id.ivAvatar))
                holder.getTextView(R.id.tvName).text = item.name
                // Rows are recycled, so the selected look is restored from item.isSelected on
                // every bind.
                holder.getView(R.id.checkbox).isSelected = item.isSelected
                holder.itemView.setOnClickListener {
                    if (!normalMode) {
                        // Toggle: remove the chat if it is already picked, otherwise add it under
                        // the cap. With 20 already picked, a 21st tap shows a toast and returns
                        // before the flag flips, so the list and the flags stay in step.
                        if (selectedList.contains(item)) {
                            selectedList.remove(item)
                        } else {
                            if (selectedList.size >= 20) return@setOnClickListener showToast("最多选择20条")
                            selectedList.add(item)
                            // Scrolls the strip to the avatar just added at the end.
                            findViewById<RecyclerView>(ViewIds.rvSelected).smoothScrollToPosition(selectedList.size - 1)
                        }
                        item.isSelected = !item.isSelected
                        holder.getView(R.id.checkbox).isSelected = item.isSelected
                        // The action label shows the pick count, for example 发送(3) for three
                        // chats. It falls back to the single-select label when nothing is picked.
                        if (selectedList.isNotEmpty()) {
                            findViewById<TextView>(ViewIds.tvAction).text = "发送(${selectedList.size})"
                        } else {
                            findViewById<TextView>(ViewIds.tvAction).text = "单选"
                        }
                        selectedAdapter.refresh()
                    } else {
                        // Normal mode: the selection becomes exactly this chat before the dialog
                        // reads selectedList.
                        selectedList.clear()
                        if (shareList.isNotEmpty()) {
                            selectedList.add(item)
                            showForwardDialog()
                        } else {
                            showToast("转发失败")
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter


        // The strip's data is selectedList itself, so each change to that list only needs a
        // refresh here.
        selectedAdapter = object : BaseListAdapter2<RecentChatBean>(this, R.layout.item_circle_avatar, selectedList) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: RecentChatBean?) {
                Glide.with(this@ForwardActivity).load(ChatMessageUtils.rewriteCdnUrl(item!!.avatar)).apply(RequestOptions()
                    .centerCrop().placeholder(
                        when (item.type) {
                            "friend" -> R.mipmap.icon_default_avatar
                            else -> R.mipmap.icon_default_group_avatar
                        }
                    )
                    .error(when (item.type) {
                        "friend" -> R.mipmap.icon_default_avatar
                        else -> R.mipmap.icon_default_group_avatar
                    })).into(holder!!.getImageView(R.id.ivAvatar))
                // Tapping an avatar in the strip unselects that chat. The main list is refreshed
                // too, because its checkboxes read item.isSelected.
                holder.itemView.setOnClickListener {
                    item.isSelected = false
                    selectedList.remove(item)
                    selectedAdapter.refresh()
                    adapter.refresh()
                    if (selectedList.isNotEmpty()) {
                        findViewById<TextView>(ViewIds.tvAction).text = "发送(${selectedList.size})"
                    } else {
                        findViewById<TextView>(ViewIds.tvAction).text = "单选"
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.rvSelected).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.rvSelected).adapter = selectedAdapter
        loadRecentChats()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        // Resets to normal mode and clears every selection, then opens ForwardNewChatActivity with
        // shareList under "data".
        findViewById<RelativeLayout>(ViewIds.rlMultiSelect).setOnClickListener {
            normalMode = true
            findViewById<TextView>(ViewIds.tvAction).text = "多选"
            mData.forEach {
                it.isSelected = false
            }
            selectedList.clear()
            selectedAdapter.refresh()
            findViewById<RecyclerView>(ViewIds.rvSelected).visibility = View.GONE
            adapter.refresh()
            AnkoInternals.internalStartActivity(this, ForwardNewChatActivity::class.java, arrayOf("data" to shareList))
        }
        // Three cases. In normal mode, enter multi-select with an empty strip. In multi-select
        // with nothing picked, return to normal mode. In multi-select with picks, open the forward
        // dialog. The closing refresh redraws checkbox visibility for the new mode.
        findViewById<TextView>(ViewIds.tvAction).setOnClickListener {
            if (!normalMode) {
                if (selectedList.isEmpty()) {
                    mData.forEach {
                        it.isSelected = false
                    }
                    normalMode = true
                    findViewById<TextView>(ViewIds.tvAction).text = "多选"
                    findViewById<RecyclerView>(ViewIds.rvSelected).visibility = View.GONE
                } else {
                    showForwardDialog()
                }
            } else {
                findViewById<RecyclerView>(ViewIds.rvSelected).visibility = View.VISIBLE
                selectedList.clear()
                selectedAdapter.refresh()
                findViewById<TextView>(ViewIds.tvAction).text = "单选"
                // This branch only runs when normalMode is true, so this always sets it to false.
                normalMode = !normalMode
            }
            adapter.refresh()
        }
        // Filtering happens only on the keyboard search action, not while typing. Returning true
        // consumes the action; false lets the default handling run.
        findViewById<EditText>(ViewIds.etContent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etContent), 0)) {
                    filterContacts(findViewById<EditText>(ViewIds.etContent).text.toString().trim())
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    val view = findViewById<ImageView>(ViewIds.ivClear)
                    // The clear icon shows only while there is text. Emptying the field by any
                    // means restores the full list and hides the empty-result message.
                    view.visibility = if (s!!.isEmpty()) View.GONE else View.VISIBLE
                    if (s.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
                        adapter.refresh()
                    }
                } catch (e: Exception) {
                }
            }
        })

        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener {
            // Setting empty text also triggers the watcher above; the restore that follows repeats
            // the same steps.
            findViewById<EditText>(ViewIds.etContent).setText("")
            mData.clear()
            mData.addAll(originalRes)
            findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
            adapter.refresh()
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        // Inflated against the RecyclerView for layout params but not attached, because the
        // adapter places it as the header row.
        headView = LayoutInflater.from(this).inflate(R.layout.head_layout_create_new_chat, findViewById<RecyclerView>(ViewIds.recyclerView), false)
        findViewById<TextView>(ViewIds.tvAction).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.rlMultiSelect).visibility = View.VISIBLE
    }

    /**
     * Builds the outgoing copy with the cached current user as sender. Audio sends localAudioPath
     * when it is non-empty and a valid path, otherwise the original content. Non-text messages get
     * msgStatus 1 and keep their remark; text gets 0 and an empty remark.
     */
    private fun buildForwardMessage(mid: String, message: MsgBean): MsgBean {
        val user = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java)
        return MsgBean().apply {
            this.mid = mid
            from = user.uid
            avatar = user.avatar
            nickname = user.nickname
            content = if (TextUtils.isEmpty(message.localAudioPath) || !UrlChecks.isValidPath(message.localAudioPath)) message.content else message.localAudioPath
            // Timestamp is in whole seconds, for example 1234567 ms becomes 1234.
            timestamp = (System.currentTimeMillis() / 1000).toInt()
            msgStatus = if (message.content_type != "txt") 1 else 0
            orientation = 1
            content_type = message.content_type
            remark = if (message.content_type != "txt") message.remark else ""
            // sendId joins the current millis with the source message id, so each copy gets its
            // own sendId.
            this.sendId = "verify:${System.currentTimeMillis()}:${message.mid}"
            isRead = true
        }
    }


    /**
     * Skips the user's own chat. Unpinned chats are appended in database order, then pinned chats
     * are inserted at the front, newest topTime first (topTime 80 before 50). It adds to mData and
     * originalRes without clearing either.
     */
    fun loadRecentChats() {
        findViewById<TransLayout>(ViewIds.transLayout).showProgress()
        val dao = DbDao.getInstance(applicationContext)
        dao?.recentChats?.let { contacts ->
            mData.addAll(contacts.filter { mContact -> mContact.id != App.userId }.filter { contact -> contact.is_top == 0 })
            mData.addAll(0, contacts.filter { mContact -> mContact.id != App.userId }.filter { contact -> contact.is_top != 0 }.sortedWith { p0, p1 -> (p1.topTime - p0.topTime).toInt() })
            // Clears any stored selection flag so no row starts checked.
            mData.forEach { it.isSelected = false }
            originalRes.addAll(mData)
        }
        findViewById<TransLayout>(ViewIds.transLayout).showContent()
    }

    /**
     * Case-insensitive substring match on the name against originalRes. A name that throws, such
     * as a null one, counts as no match.
     */
    private fun filterContacts(search: String) {
        val filterList = originalRes.filter {
            var length = false
            try {
                length = it.name.contains(search, true)
            } catch (e: Exception) {
            }
            length
        }
        mData.clear()
        mData.addAll(filterList)
        adapter.refresh()
        if (mData.isEmpty()) {
            findViewById<TextView>(ViewIds.tvEmpty).run {
                visibility = View.VISIBLE
                // The search text is HTML-escaped before it goes into the formatted string that
                // Html.fromHtml parses, so markup typed by the user shows as plain text.
                text = Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), TextUtils.htmlEncode(search)))
            }
        } else {
            findViewById<TextView>(ViewIds.tvEmpty).visibility = View.GONE
        }
    }

    /**
     * The dialog gets the message itself only when there is exactly one; otherwise it gets null
     * plus the count. It also gets every picked avatar and the first picked chat's name.
     */
    private fun showForwardDialog() {
        sendingDialog = ForwardDialog(this).setData(if (shareList.size == 1) shareList[0] else null, selectedList.map { chat ->
            chat.avatar
        }.toTypedArray(), selectedList[0].name, shareList.size).setOnClickListener2 {
            try {
                // The database writes run off the UI thread, so the dialog is dismissed through
                // runOnUiThread.
                Thread {
                    selectedList.forEach { chat ->
                        val dest = shareList.map { msg ->
                            val mid: String = chat.id + System.currentTimeMillis() + ":" + msg.mid
                            buildForwardMessage(mid, msg).apply {
                                to = chat.id
                                from_anchor = chat.from_anchor
                                to_name = chat.name
                                to_avatar = chat.avatar
                                type = chat.type
                                // Stored under the chat type followed by its id, for example
                                // "friend" then "42" gives "friend42".
                                DbDao.getInstance(applicationContext)?.saveMsg(chat.type + chat.id, this)
                                // When the target chat is the one open in P2PActivity or
                                // TeamChatActivity, a ForwardEvent lets that screen show the copy
                                // straight away.
                                if (chat.id == P2PActivity.chatId) {
                                    EventBus.getDefault().post(ForwardEvent(this))
                                }
                                if (chat.id == TeamChatActivity.chatId) {
                                    EventBus.getDefault().post(ForwardEvent(this))
                                }
                            }
                        }
                        // One batch event per chat, then a record event for the last copy built,
                        // which follows shareList order.
                        EventBus.getDefault().post(MessageBatch(dest, chat.id, chat.type))
                        EventBus.getDefault().post(MessageRecord(dest[dest.size - 1]))
                    }
                    runOnUiThread {
                        sendingDialog?.dismiss()
                    }
                    finish()
                }.start()
            } catch (e: Exception) {
            }
        }
        sendingDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static handle so getActivity no longer returns this destroyed screen.
        ForwardActivity.activity = null
    }
}
