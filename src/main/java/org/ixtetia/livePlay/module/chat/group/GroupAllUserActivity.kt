/*
 * Shows one group's members, fetched over HTTP, in three blocks: owners (identity 1), then admins
 * (identity 2), then the other members (identity 0). mData is the list the adapter draws and is
 * reordered in place. originalRes is a snapshot of the full loaded list, which search filters and
 * which clearing the search restores. A long press opens an admin dialog whose actions call the
 * group APIs and then change mData locally. After the first load, a repeating task redraws the
 * list until onDestroy stops it.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.media.AppUtils
import kotlinx.android.synthetic.main.activity_group_all_user.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.group.AllGroupUserData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import app.chat.api.cancelSuperAdmin
import app.chat.api.deleteGroupMembers
import app.chat.api.findFirstMatch
import app.chat.api.forbidUserSpeech
import app.chat.api.setSuperAdmin
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.GroupRequest
import app.login.ChatMessageUtils
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.ui.dialog.AdminOperatorDialog
import app.ui.dialog.DeleteFriendsDialog
import app.util.RepeatingTask
import app.util.TimeUtils

class GroupAllUserActivity : BaseAct() {

    /**
     * Read from the intent, default true, and only passed on to UserDetailsActivity.
     */
    private var allowAdd = false
    /**
     * The current user's role: 0 for an ordinary member, 1 when in the owner list, 2 when in the
     * admin list. It is set in loadMembers and decides what a long press allows.
     */
    private var userRole = 0

    /**
     * True when the current user's uid is in the owner list or the admin list; it is passed to the
     * details page.
     */
    private var isManager: Boolean = false
    private var groupId: String? = null

    private val mData: ArrayList<ExtUserBean> by lazy { ArrayList() }
    private val originalRes: ArrayList<ExtUserBean> by lazy { ArrayList() }

    private val uidList: ArrayList<String> = ArrayList()
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_group_all_user
    }

    override fun initWidgets() {
        tv_public.visibility = View.GONE
        tv_right.visibility = View.VISIBLE
    }

    override fun initListeners() {
        // These extras are read here, before loadMembers(0) at the end of this method, because the
        // request path needs groupId.
        allowAdd = intent.getBooleanExtra("isAllowAdd", true)
        groupId = intent.getStringExtra("gid")
        val context = this
        adapter = object : BaseListAdapter2<ExtUserBean>(context, R.layout.item_contact, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, item: ExtUserBean?) {
                Glide.with(context)
                        .asBitmap()
                        .load(ChatMessageUtils.rewriteCdnUrl(item!!.avatar))
                        .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                        .into(holder!!.getImageView(R.id.ivAvatar))
                // The display name falls back in order: name, then remarks, then user_remark, then
                // nickname.
                holder.getTextView(R.id.tvName).text = if (!item.name.isNullOrEmpty()) item.name else if (!item.remarks.isNullOrEmpty()) item.remarks else if (!item.user_remark.isNullOrEmpty()) item.user_remark else item.nickname
                holder.getView(R.id.viewOnline).visibility = if (item.state == "online") View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvOriginalName).visibility = View.VISIBLE
                // logout_timestamp is compared in seconds, so the current millisecond time is
                // divided by 1000 before subtracting.
                holder.getTextView(R.id.tvOriginalName).text = if (item.state == "online") "在线" else TimeUtils.formatLastOnline(System.currentTimeMillis() / 1000 - item.logout_timestamp)
                holder.getTextView(R.id.tvIdentity).text = if (item.identity == 1) "群主" else if (item.identity == 2) "管理员" else ""
                // The cast expects the row's tag to hold its position as an Int; both neighbour
                // checks below use this position.
                val position = holder.itemView.tag as Int
                try {
                    // A top line shows on the first row and on the first plain member that follows
                    // a staff row. With [owner, admin, m1], the owner (position 0) and m1 show it;
                    // the admin does not, because it is not identity 0. The check on position 0
                    // comes first, so mData[-1] is never read.
                    if (position == 0 || (mData[position - 1].identity != 0 && item.identity == 0))
                        holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                    else
                        holder.getView(R.id.viewTopLine).visibility = View.GONE
                } catch (e: Exception) {
                }

                try {
                    // The divider marks the last staff row before the members. On the last row,
                    // mData[position + 1] is out of range and the catch hides the divider.
                    if (mData[position + 1].identity == 0 && item.identity != 0)
                        holder.getView(R.id.viewSbDividing).visibility = View.VISIBLE
                    else
                        holder.getView(R.id.viewSbDividing).visibility = View.GONE
                } catch (e: Exception) {
                    holder.getView(R.id.viewSbDividing).visibility = View.GONE
                }
                // Every branch returns true, so the long press is always consumed. Ordinary users
                // get nothing, and nobody can act on an owner. Admins (role 2) act only on plain
                // members; owners (role 1) can act on anyone else.
                holder.itemView.setOnLongClickListener { v ->
                    if (userRole == 0 || item.identity == 1) true
                    else if (userRole == 2 && item.identity == 0 || userRole == 1) {
                        AdminOperatorDialog(context)
                                .setOptions(true, userRole, false, 0)
                                .setOnClickListener2 { view ->
                                    when (view.id) {
                                        R.id.tvForbidden -> {
                                            // Int.MAX_VALUE is sent as the mute length in seconds;
                                            // the cancel action below sends 0.
                                            forbidMember(item.uid, Int.MAX_VALUE)
                                        }
                                        R.id.tvCancelForbidden -> {
                                            forbidMember(item.uid, 0)
                                        }
                                        R.id.tvDeleteAdmin -> {
                                            deleteAdmin(item)
                                        }
                                        R.id.tvPutUser -> {
                                            showKickDialog(item)
                                        }
                                        R.id.tvSetAdmin -> {
                                            setAdmin(item)
                                        }
                                    }
                                }
                                .show()
                        true
                    } else true
                }

            }
        }
        recyclerView.setLayoutManager(LinearLayoutManager(this))

        val itemDecoration = object : StickyHeaderDecoration(this) {
            // Staff rows (identity 1 or 2) share one header and everyone else shares the other. An
            // index outside mData returns null from the catch.
            override fun getHeaderTag(i: Int): String? {
                return try {
                    return if (mData[i].identity == 1 || mData[i].identity == 2) "群主、管理员" else "群成员"
                } catch (e: Exception) {
                    null
                }
            }
        }
        itemDecoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
        itemDecoration.setHeaderTextColor(ContextCompat.getColor(this, R.color.color_737d92))
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(itemDecoration)
        // The argument is not part of the request; the path is built from the groupId field set
        // above.
        loadMembers(0)

    }

    override fun initData() {

        rl_back.setOnClickListener { finish() }
        adapter.setOnItemClickListener { _, index ->
            if (mData[index].uid != null) {
                startActivity<UserDetailsActivity>(
                        "uid" to mData[index].uid,
                        "isManager" to isManager,
                        "isAllowAdd" to allowAdd
                )
            } else
                showToast("用户不存在")
        }

        // Retry reissues the same member request.
        transLayout.findViewById<View>(R.id.tvRetry).setOnClickListener {
            loadMembers(0)
        }
        etContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !AppUtils.isTextBelowMinLength(etContent, 0)) {
                searchMembers(etContent.text.toString().trim())
                true
            } else
                false
        }
        etContent.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                try {
                    iv_delete_edit.visibility = if (editable!!.isEmpty()) View.GONE else View.VISIBLE
                    // An empty query puts the full snapshot back and hides the no-result text.
                    if (editable.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        tv_friend_search_related.visibility = View.GONE
                        adapter.refresh()
                    }
                } catch (e: Exception) {
                }

            }
        })
        iv_delete_edit.setOnClickListener {
            // Setting empty text also fires the watcher above, which restores the list as well.
            etContent.setText("")
            tv_friend_search_related.visibility = View.GONE
            mData.clear()
            mData.addAll(originalRes)
            adapter.refresh()
        }
    }

    /**
     * 成员列表
     */
    private fun loadMembers(groupId: Int) {
        HttpClient.getWithActivity(this, "lists_member_group/" + this.groupId, AllGroupUserData::class.java, object : ResponseHandler {

            @SuppressLint("SetTextI18n")
            override fun onReadData(baseResponse: Any?) {
                transLayout.showContent()
                // The response carries four parts: owners (manager), admins (supervise), the
                // general list (lists) and a total. The order in which they are appended to mData
                // sets the block order used by the row decorations.
                val tempData = (baseResponse as AllGroupUserData).data
                if (tempData != null) {
                    try {
                        tempData.manager?.let {

                            uidList.addAll(it.map { it.uid })
                            it.forEach {
                                it.identity = 1
                            }
                            mData.addAll(it)
                            isManager = it.map { it.uid }.contains(App.userId)
                        }

                        tempData.supervise?.let {
                            uidList.addAll(it.map { it.uid })
                            it.forEach {
                                it.identity = 2
                            }
                            mData.addAll(it)
                            // An owner match found above is kept; the admin list can only turn the
                            // flag on.
                            if (!isManager) {
                                isManager = it.map { it.uid }.contains(App.userId)
                            }
                        }

                        tv_friend_quantity.text = "群组成员(" + tempData.total + ")"
                        tempData.lists?.apply {
                            // uids of the owner and, once added below, the admins; these are already listed above
                            var managerUidList = tempData.manager?.map { bean -> bean.uid }
                            // The owner check runs first, so someone in both lists gets role 1.
                            if (managerUidList != null && managerUidList.contains(App.userId)) userRole = 1
                            val supervises = tempData.supervise
                            if (!supervises.isNullOrEmpty()) {
                                // The admin uids are added to the exclusion list. When manager is
                                // null, this list stays null and the admin check is skipped.
                                managerUidList = managerUidList?.plus(supervises.map { bean -> bean.uid })
                                if ((userRole == 0) && managerUidList != null && managerUidList.contains(App.userId))
                                    userRole = 2
                            }

                            // With no uids to exclude, the whole general list is appended as it
                            // is.
                            if (!managerUidList.isNullOrEmpty()) {
                                val members = mutableListOf<ExtUserBean>()
                                forEach {
                                    if (!managerUidList.contains(it.uid))
                                        members.add(it)
                                }
                                mData.addAll(members.toList())
                            } else
                                mData.addAll(this)
                        }
                    } catch (e: Exception) {
                    }
                    // The snapshot is taken only after all three blocks are in place, so search
                    // and restore see the same order.
                    originalRes.addAll(mData)
                    adapter.refresh()
                    refreshTimer.start()
                }
            }

            override fun onError(httpResource: Any?) {
                // The error view appears only when there is no network; other failures leave the
                // screen as it is.
                if (!AppUtils.isNetworkAvailable(this@GroupAllUserActivity))
                    transLayout.showError()
            }
        })
    }

    /**
     * The search is a case-insensitive substring match on nickname, remarks and user_remark, taken
     * from the full snapshot. The name field is not searched.
     */
    private fun searchMembers(keyword: String) {
        val tempList = arrayListOf<ExtUserBean>()
        for (bean in originalRes) {
            try {
                if (bean.nickname?.contains(keyword, true) == true || bean.remarks?.contains(keyword, true) == true || bean.user_remark?.contains(keyword, true) == true)
                    tempList.add(bean)
            } catch (e: Exception) {
            }
        }
        mData.clear()
        mData.addAll(tempList)
        adapter.refresh()
        if (mData.isEmpty()) {
            tv_friend_search_related.visibility = View.VISIBLE
            // The keyword is HTML-encoded before it is put into the format string, so its
            // characters are not read as markup by Html.fromHtml.
            tv_friend_search_related.text = Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), TextUtils.htmlEncode(keyword)))
        } else
            tv_friend_search_related.visibility = View.GONE
    }

    // Redraws the list once a minute so the last-online times stay current
    private val refreshTimer = object : RepeatingTask(1000 * 60) {
        override fun handleMessage(msg: Message) {
            adapter.refresh()
        }
    }

    private fun setAdmin(item: ExtUserBean) {
        // On success, the member moves to the end of the staff block. It is removed first, so the
        // first identity-0 row found is someone else. Example: promoting m2 in [owner, admin, m1,
        // m2] removes it, finds m1 at index 2 and gives [owner, admin, m2, m1]. With no plain
        // members left, it is appended.
        setSuperAdmin(activity = this, uid = item.uid, gid = groupId!!) { code, msg ->
            if (code == 200) {
                showToast("成功设置管理员")
                mData.remove(item)
                val tempBean = mData.findFirstMatch { it.identity == 0 }
                if (tempBean != null) {
                    val index = mData.indexOf(tempBean)
                    item.identity = 2
                    mData.add(index, item)

                } else {
                    mData.add(item)
                    item.identity = 2
                }
                adapter.refresh()
            } else
                showToast(msg)
        }
    }

    private fun deleteAdmin(item: ExtUserBean) {
        // On success, the former admin moves to the end of the list as a plain member, below the
        // divider.
        cancelSuperAdmin(activity = this, uid = item.uid, gid = groupId!!) { code, msg ->
            if (code == 200) {
                showToast("取消管理员成功")
                mData.remove(item)
                mData.add(item)
                item.identity = 0
                adapter.refresh()
            } else
                showToast(msg)
        }
    }

    private fun showKickDialog(item: ExtUserBean) {
        // After confirmation, one uid is sent as a JSON array string.
        val dialog = DeleteFriendsDialog(this).setTexts("是否将用户踢出群聊", "确定").setOnClickListener2 {
            deleteGroupMembers(activity = this@GroupAllUserActivity, gid = groupId!!, uidJSonArrayString = "[\"" + item.uid + "\"]") { code, msg ->
                if (code == 200) {
                    // On success, the member is removed from both the shown list and the snapshot,
                    // and a GroupRequest event is posted. The server message is shown either way.
                    mData.remove(item)
                    originalRes.remove(item)
                    adapter.refresh()
                    EventBus.getDefault().post(GroupRequest(0, null, "group"))
                }
                showToast(msg)
            }
        }
        dialog.show()

    }

    private fun forbidMember(uid: String, time: Int) {
        forbidUserSpeech(activity = this, gid = groupId!!, uid = uid, sec = time) { msg, response ->
            showToast(msg)
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is redrawn on return only when something is loaded, so online text and any
        // changes from other screens show up.
        if (mData.isNotEmpty()) {
            adapter.refresh()
        }
    }

    override fun onDestroy() {
        // The timer is stopped before the activity is torn down, so it does not keep redrawing a
        // destroyed screen.
        refreshTimer.stop()
        super.onDestroy()
    }
}
