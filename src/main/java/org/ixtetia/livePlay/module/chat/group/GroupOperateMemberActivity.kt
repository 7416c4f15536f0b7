/*
 * Lets the user pick people to add to or remove from a group chat, then submits the picks. The
 * intent's type sets the mode. In add mode the friend list loads first, and the group's member
 * list then marks friends who are already in the group. In remove mode the member list itself
 * fills the rows, minus the first manager and, for some roles, the supervisors. mData holds the
 * rows on screen, originalRes keeps the full sorted list that search filters and restores, and
 * selectedList holds the picks that drive the avatar strip and the confirm button.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import app.media.AppUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.group.AllGroupUserData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.FriendsRequestData
import org.ixtetia.livePlay.widget.CustomCheckImageView
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.GroupRequest
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.login.ChatMessageUtils
import app.chat.api.findFirstMatch
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.util.LetterComparator
import app.util.Prefs
import app.util.TimeUtils

class GroupOperateMemberActivity : BaseAct() {

    /**
     * Rows currently shown; either all of originalRes or a search subset of it, always in
     * LetterComparator order so the sticky headers group correctly.
     */
    private val mData by lazy { arrayListOf<ExtUserBean>() }
    /**
     * Picks in the order they were made; it is the avatar strip's backing list and the source of
     * the uids sent to the server.
     */
    private val selectedList by lazy { arrayListOf<ExtUserBean>() }
    /**
     * Full sorted list kept so search can filter it and clearing the search can restore mData from
     * it.
     */
    private val originalRes by lazy { ArrayList<ExtUserBean>() }

    private lateinit var topAdapter: BaseListAdapter2<ExtUserBean>
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    private var operateType: Int = 0  // 0 添加 1 删除
    /**
     * Group size reported by the member list; the add-mode limit checks add the pick count to it.
     */
    private var totalMemberCount = 0
    /**
     * Compared against 1 when building the remove list: any other value also hides the group's
     * supervisors.
     */
    private var role = 1
    private var groupId: String? = null

    override fun getLayoutId() = R.layout.activity_operator_friend_with_search

    override fun initWidgets() {
        findViewById<RecyclerView>(R.id.rvAvatars).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlSearchLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSure).visibility = View.VISIBLE
        // The picked avatars scroll sideways in a single row.
        findViewById<RecyclerView>(R.id.rvAvatars).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    override fun initListeners() {
        // Extras are read before the adapters are built, because convert and the first load step
        // both read operateType.
        role = intent.getIntExtra("role", 1)
        groupId = intent.getStringExtra("gid")
        operateType = intent.getIntExtra("type", 0)

        // The title reads "Add members" in mode 0 and "Remove members" otherwise.
        findViewById<TextView>(R.id.tvTopMenuText).text = if (operateType == 0) "添加成员" else "删除成员"

        // Bound to selectedList itself, so the strip changes only when selectedList is modified
        // and the adapter is notified.
        topAdapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_circle_avatar, selectedList) {
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                Glide.with(this@GroupOperateMemberActivity).asBitmap().load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar)).apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar)).into(holder!!.getImageView(R.id.ivAvatar))
            }
        }

        findViewById<RecyclerView>(R.id.rvAvatars).adapter = topAdapter

        // Bound to mData itself, so replacing mData's contents followed by refresh changes what
        // the list shows.
        adapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_contact, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                // The checkbox is only an indicator and cannot be tapped; the row's click listener
                // below does the toggling.
                holder!!.getView(R.id.checkbox).visibility = View.VISIBLE
                holder.getView(R.id.checkbox).isEnabled = false
                holder.getView(R.id.tvOriginalName).visibility = View.VISIBLE
                Glide.with(this@GroupOperateMemberActivity).asBitmap().load(bean!!.avatar).apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar)).into(holder.getImageView(R.id.ivAvatar))
                // The elapsed time is in seconds. For example, now = 1,000,600 s and
                // logout_timestamp = 1,000,000 gives 600 seconds to formatLastOnline.
                holder.getTextView(R.id.tvOriginalName).text = if (bean.state == "online") "在线" else TimeUtils.formatLastOnline(System.currentTimeMillis() / 1000 - bean.logout_timestamp)
                holder.getView(R.id.viewOnline).visibility = if (bean.state == "online") View.VISIBLE else View.GONE
                // In add mode the label is remark, falling back to nickname. Otherwise it is name,
                // then remarks, then user_remark, then nickname, taking the first one that is not
                // empty.
                holder.getTextView(R.id.tvName).text = if (operateType == 0) if (!TextUtils.isEmpty(bean.remark)) bean.remark else bean.nickname else if (!TextUtils.isEmpty(bean.name)) bean.name else if (!TextUtils.isEmpty(bean.remarks)) bean.remarks else if (!TextUtils.isEmpty(bean.user_remark)) bean.user_remark else bean.nickname
                // Rows already in the group, which checkUidInGroup flagged, are drawn as checked
                // with a different unchecked state than ordinary rows.
                if (bean.isGroupMenu) {
                    holder.getView(R.id.checkbox).isSelected = true
                    (holder.getView(R.id.checkbox) as CustomCheckImageView).setUnCheckState(1)
                } else {
                    (holder.getView(R.id.checkbox) as CustomCheckImageView).setUnCheckState(0)
                    holder.getView(R.id.checkbox).isSelected = bean.isSelected
                }
                // A disabled view does not fire its click listener, so rows already in the group
                // cannot be picked.
                holder.itemView.isEnabled = !bean.isGroupMenu
                holder.itemView.setOnClickListener {
                    // Whether the row is already in selectedList decides between picking and
                    // unpicking.
                    val isChecked = selectedList.contains(bean)
                    if (!isChecked) {
                        // A new pick is refused once picks plus members reach the limit. With a
                        // limit of 1000, 998 members and 2 picks, 1000 >= 1000 blocks a third
                        // pick.
                        if (operateType == 0 && (selectedList.size + totalMemberCount) >= Prefs.getInt2(applicationContext, "group_member_limit", 1000)) {
                            showToast("群聊人数已达上限,无法添加新成员")
                            return@setOnClickListener
                        }
                        bean.isSelected = true
                        selectedList.add(bean)
                        holder.getView(R.id.checkbox).isSelected = true
                        // A new pick is appended to selectedList, so it is reported as an insert at
                        // the last avatar position.
                        topAdapter.notifyItemInserted(topAdapter.itemCount - 1)
                    } else {
                        bean.isSelected = false
                        selectedList.remove(bean)
                        holder.getView(R.id.checkbox).isSelected = false
                        // The unpick path removes by object and has no index at hand, so the strip
                        // is refreshed as a whole.
                        topAdapter.refresh()
                    }
                    findViewById<TextView>(R.id.tvSure).isSelected = selectedList.size != 0
                    // With no picks this gives "确定(0)", and the replace strips the "(0)", leaving
                    // the plain label.
                    findViewById<TextView>(R.id.tvSure).text = "确定(${selectedList.size})".replace("(0)", "")
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvContactMembers).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvContactMembers).adapter = adapter
        val stickyHeaderDecoration: StickyHeaderDecoration = object : StickyHeaderDecoration(this) {
            override fun getHeaderTag(pos: Int): String {
                // Each header label is the row's letter, so rows sharing a letter must stay
                // adjacent in mData.
                return mData[pos].letter
            }
        }
        stickyHeaderDecoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        findViewById<RecyclerView>(R.id.rvContactMembers).addItemDecoration(stickyHeaderDecoration)
        // The mode doubles as the first load step: 0 loads friends and then members, while 1 loads
        // members only.
        dispatchMemberAction(operateType)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlBackward).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            // The button's selected flag is set only while there are picks, so a tap with nothing
            // picked does nothing.
            if (!it.isSelected) {
                return@setOnClickListener
            }
            // Add mode submits through step 3 and remove mode through step 2.
            dispatchMemberAction(if (operateType == 0) {
                // At submit time the total may equal the limit but not exceed it, so 998 members
                // plus 2 picks still passes a limit of 1000.
                if ((selectedList.size + totalMemberCount) > Prefs.getInt2(applicationContext, "group_member_limit", 1000)) {
                    showToast("群聊人数已达上限,无法添加新成员")
                    return@setOnClickListener
                }
                3
            } else 2)
        }

        // Tapping an avatar in the strip unpicks that person.
        topAdapter.setOnItemClickListener { _: View?, pos ->
            selectedList[pos].isSelected = false
            // The row is looked up while selectedList[pos] still exists, so it must be notified
            // before removeAt.
            adapter.notifyItemChanged(mData.indexOf(selectedList[pos]))
            selectedList.removeAt(pos)
            topAdapter.notifyItemRemoved(pos)
            topAdapter.refresh()
            findViewById<TextView>(R.id.tvSure).isSelected = selectedList.size > 0
            findViewById<TextView>(R.id.tvSure).text = "确定" + if (selectedList.size > 0) "(${selectedList.size})" else ""
        }

        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning false leaves the search action to the default handling when the helper
                // rejects the text.
                if (AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(R.id.etContent), 0)) {
                    return@setOnEditorActionListener false
                }
                // The search runs only when the keyboard's search action fires, not on each
                // keystroke.
                searchMembers(findViewById<EditText>(R.id.etContent).text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }

        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            @SuppressLint("NotifyDataSetChanged")
            override fun afterTextChanged(s: Editable?) {
                try {
                    findViewById<ImageView>(R.id.ivClear).visibility = if (s!!.isEmpty()) View.GONE else View.VISIBLE
                    // Emptying the field by typing restores the full list, the same way the clear
                    // icon does.
                    if (s.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        findViewById<TextView>(R.id.tvSearchEmptyUser).visibility = View.GONE
                        adapter.refresh()
                    }
                } catch (e: Exception) {
                }
            }
        })

        // Clearing the text also triggers the watcher above; this handler restores the list itself
        // as well.
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etContent).setText("")
            findViewById<TextView>(R.id.tvSearchEmptyUser).visibility = View.GONE
            mData.clear()
            mData.addAll(originalRes)
            adapter.refresh()
        }
    }

    /**
     * Flags the first row with the target's uid that is not yet flagged as a group member, and
     * redraws that row. The ?.let runs only when a match comes back, so the row's index is looked
     * up in mData, which is the list passed in by step 1.
     */
    private fun checkUidInGroup(members: ArrayList<ExtUserBean>, targetUser: ExtUserBean) {
        findFirstMatch(members) {
            it.uid == targetUser.uid && !it.isGroupMenu
        }?.let { foundUser ->
            foundUser.isGroupMenu = true
            adapter.notifyItemChanged(mData.indexOf(foundUser))
        }
    }

    /**
     * Builds a JSON array of the picked uids in pick order, sent as the "members" form field.
     */
    private fun getSelectedUidsJson(): String = JSONArray().apply {
        selectedList.forEach { add(it.uid) }
    }.toJSONString()

    /**
     * Matches the keyword case-insensitively against nickname, remarks and user_remark; a null
     * field does not match because the comparison must equal true. Filtering originalRes keeps its
     * sorted order, so headers still group correctly.
     */
    private fun searchMembers(keyword: String) {
        val filtered = originalRes.filter { member ->
            try {
                listOf(member.nickname, member.remarks, member.user_remark).any {
                    it?.contains(keyword, true) == true
                }
            } catch (_: Exception) {
                false
            }
        }
        mData.clear()
        mData.addAll(filtered)
        adapter.refresh()

        if (mData.isEmpty()) {
            findViewById<TextView>(R.id.tvSearchEmptyUser).visibility = View.VISIBLE
            // the keyword is typed by the user, so it is escaped before being rendered as HTML
            findViewById<TextView>(R.id.tvSearchEmptyUser).text = Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), TextUtils.htmlEncode(keyword)))
        } else {
            findViewById<TextView>(R.id.tvSearchEmptyUser).visibility = View.GONE
        }
    }

    /**
     * Steps: 0 loads friends and chains into 1, 1 loads the group's members, 2 posts a removal and
     * 3 posts an addition. Steps 2 and 3 both send the group id and the picked uids.
     */
    fun dispatchMemberAction(step: Int) {
        when (step) {
            0 -> HttpClient.getWithActivity(this, "get_friend_lists", FriendsRequestData::class.java, object : ResponseHandler {
                @SuppressLint("NotifyDataSetChanged")
                override fun onReadData(result: Any?) {
                    (result as FriendsRequestData).data?.let {
                        // Friends are sorted before being copied into originalRes, so search works
                        // on the sorted order. Step 1 runs only after this, so the friend rows
                        // exist before members are matched against them.
                        mData.addAll(it)
                        mData.sortWith(LetterComparator())
                        originalRes.addAll(mData)
                        adapter.refresh()
                        dispatchMemberAction(1)
                    }
                }

                override fun onError(error: Any?) {

                }
            })
            1 -> HttpClient.getWithActivity(this, "lists_member_group/$groupId", AllGroupUserData::class.java, object : ResponseHandler {
                @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
                override fun onReadData(result: Any?) {
                    (result as AllGroupUserData).data?.let {
                        // Stored in both modes because the add-mode limit checks depend on it.
                        totalMemberCount = it.total
                        it.lists?.let { users ->
                            if (operateType == 0) {
                                // Each member other than the current user flags the matching
                                // friend row as already in the group.
                                users.forEach { user ->
                                    if (user.uid != App.userId) {
                                        checkUidInGroup(mData, user)
                                    }
                                }
                            }
                            if (operateType == 1) {
                                // The first entry in the manager list is left out of the removable
                                // rows.
                                val creatorUid = it.manager?.let { managers -> managers[0]?.uid }
                                val filteredUsers = users.filterNot { user -> user.uid == creatorUid }
                                mData.addAll(
                                    if (role != 1 && it.supervise?.isNotEmpty() == true) {
                                        filteredUsers.filterNot { user ->
                                            it.supervise?.map { sup -> sup.uid }?.contains(user.uid) == true
                                        }
                                    } else {
                                        filteredUsers
                                    }
                                )
                                // Rows are sorted before they are copied into originalRes so that
                                // search and restore keep the letter grouping.
                                mData.sortWith(LetterComparator())
                                adapter.refresh()
                                originalRes.addAll(mData)
                            }
                        }
                    }
                }

                override fun onError(error: Any?) {

                }
            })
            2 -> {
                // A progress view covers the screen until the request answers, whatever the
                // outcome.
                findViewById<TransLayout>(R.id.translayout).showProgress()
                HttpClient.postTagged(this, "del_member_group", FormBody.Builder()
                    .add("gid", groupId.toString())
                    .add("members",getSelectedUidsJson()).build(),
                    BaseResData::class.java, object : ResponseHandler {
                        override fun onReadData(result: Any?) {
                            // On success, a GroupRequest event is posted for other screens, the
                            // removed people leave the list, and the screen closes. Any other code
                            // only shows the server message and keeps the picks.
                            if ((result as BaseResData).code == 200) {
                                EventBus.getDefault().post(GroupRequest(0, null, "group"))
                                mData.removeAll(selectedList)
                                adapter.refresh()
                                showToast(result.msg)
                                finish()
                            } else {
                                showToast(result.msg)
                            }
                            // The progress view is hidden after both branches, including after
                            // finish.
                            findViewById<TransLayout>(R.id.translayout).showContent()
                        }

                        override fun onError(error: Any?) {
                            findViewById<TransLayout>(R.id.translayout).showContent()
                            showToast(ApiErrorHelper.getErrorMessage(error))
                        }

                    })
            }
            3 -> {
                findViewById<TransLayout>(R.id.translayout).showProgress()
                HttpClient.postTagged(this, "add_member_group", FormBody.Builder()
                    .add("gid", groupId.toString())
                    .add("members",getSelectedUidsJson()).build(),
                    BaseResData::class.java, object : ResponseHandler {
                        override fun onReadData(result: Any?) {
                            findViewById<TransLayout>(R.id.translayout).showContent()
                            // Success posts the same GroupRequest event as removal, shows "invite
                            // successful" and closes; any other code shows the server message and
                            // keeps the picks.
                            if ((result as BaseResData).code == 200) {
                                EventBus.getDefault().post(GroupRequest(0, null, "group"))
                                showToast("邀请成功")
                                finish()
                            } else {
                                showToast(result.msg)
                            }
                        }

                        override fun onError(error: Any?) {
                            showToast(ApiErrorHelper.getErrorMessage(error))
                            findViewById<TransLayout>(R.id.translayout).showContent()

                        }

                    })
            }
        }
    }
}
