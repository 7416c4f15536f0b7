/*
 * Shows a group's members so that ownership can be handed to one of them. requestMembers loads
 * owners, then admins, then the remaining members into mData. It keeps a full copy in originalRes.
 * managerCount tracks how many leading rows are owners or admins, which drives the adapter's
 * divider lines and the sticky header labels. Local search filters originalRes into mData, and
 * clearing the search restores it. Tapping a non-owner opens a confirmation dialog, and
 * transferOwner posts the choice and closes with RESULT_OK on success.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.app.Activity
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
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import app.media.AppUtils
import org.greenrobot.eventbus.EventBus
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.event.PingSignal
import app.login.ChatMessageUtils
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.ui.dialog.ExitLoginDialog
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.TimeUtils
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.group.AllGroupUserData
import org.ixtetia.livePlay.entity.user.ExtUserBean

class GroupTransferActivity : BaseAct() {
    override fun getLayoutId(): Int = R.layout.activity_group_all_user

    /**
     * Read from the "gid" extra in initListeners. transferOwner force-unwraps it, so a missing
     * extra throws there.
     */
    private var groupId: String? = null
    /**
     * Rows currently shown by the adapter. They are either the full list or the latest search
     * result, with owners and admins always first.
     */
    private val mData by lazy { arrayListOf<ExtUserBean>() }
    /**
     * Snapshot of the full ordered list taken after loading. Search filters it, and clearing the
     * search copies it back into mData.
     */
    private val originalRes by lazy { arrayListOf<ExtUserBean>() }

    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    /**
     * Number of leading rows in mData that are owners or admins. The adapter and header decoration
     * use this count to split the list into two groups.
     */
    private var managerCount = 0
    /**
     * managerCount for the full list, kept so that it can be restored when the search is cleared.
     */
    private var allManagerCount = 0

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvRight).visibility = View.GONE
    }

    override fun initListeners() {
        groupId = intent.getStringExtra("gid")
        // The adapter must be assigned here before initData registers its item click listener,
        // because the property is lateinit.
        adapter = object : BaseListAdapter2<ExtUserBean>(
            this, R.layout.item_contact, mData
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                Glide.with(this@GroupTransferActivity)
                    .asBitmap()
                    .load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))
                // Picks the first non-empty field in the order name, remarks, user_remark, and
                // falls back to nickname.
                val name = if (!TextUtils.isEmpty(bean.name)) bean.name
                else if (!TextUtils.isEmpty(bean.remarks)) bean.remarks
                else if (!TextUtils.isEmpty(bean.user_remark)) bean.user_remark
                else bean.nickname
                holder.getTextView(R.id.tvName).text = name
                holder.getView(R.id.viewOnline).visibility =
                    if (bean.state == "online") View.VISIBLE else View.GONE
                holder.getTextView(R.id.tvOriginalName).visibility = View.VISIBLE
                holder.getTextView(R.id.tvOriginalName).text = if (bean.state == "online") "在线"
                else {
                    // The current time is converted to seconds to match logout_timestamp. For
                    // example, now 1000100 and logout 1000000 passes 100 seconds to
                    // formatLastOnline.
                    val currentTime = System.currentTimeMillis() / 1000
                    TimeUtils.formatLastOnline(currentTime - bean.logout_timestamp)
                }
                try {
                    // If the tag is not an Int, the cast throws and the catch leaves both line
                    // views as the recycled row had them.
                    val position = holder.itemView.tag as Int
                    // With managerCount 3, rows 0 and 3 get a top line because each starts a
                    // group. Row 2 gets the dividing view because it is the last owner or admin.
                    if (position == 0 || managerCount == position) {
                        holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                    } else {
                        holder.getView(R.id.viewTopLine).visibility = View.GONE
                    }
                    if (position == managerCount - 1) {
                        holder.getView(R.id.viewSbDividing).visibility = View.VISIBLE
                    } else {
                        holder.getView(R.id.viewSbDividing).visibility = View.GONE
                    }
                } catch (e: Exception) {
                }
                // The identity is set by requestMembers. The value 1 marks owners and 2 marks
                // admins, and all other rows get an empty label.
                val identity = when (bean.identity) {
                    1 -> "群主"
                    2 -> "管理员"
                    else -> ""
                }
                holder.getTextView(R.id.tvIdentity).text = identity
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        val decoration = object : StickyHeaderDecoration(this) {
            override fun getHeaderTag(position: Int): String? {
                try {
                    // Rows before managerCount fall under the owners and admins header, and the
                    // remaining rows fall under the members header.
                    if (position < managerCount) return "群主、管理员"
                    return "群成员"
                } catch (e: Exception) {
                }
                return null
            }
        }
        decoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        decoration.setHeaderTextColor(ContextCompat.getColor(this, R.color.color_737d92))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)

        requestMembers(0);
    }

    override fun initData() {
        adapter.setOnItemClickListener { view, position ->
            if (mData[position].identity != 1) {
                ExitLoginDialog(this@GroupTransferActivity).setLightTitle(mData[position].name).setOnClickListener2 {
                    transferOwner(mData.get(position).uid)
                }.show()
            }
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
        val container = findViewById<TransLayout>(R.id.transLayout)
        container.findViewById<View>(R.id.tvRetry).setOnClickListener { requestMembers(0) }
        findViewById<EditText>(R.id.etContent).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search runs only on the IME search action and only when the length check
                // passes. In that case it returns true to consume the action, and otherwise
                // returns false so the editor's default handling applies.
                if (!AppUtils.isTextBelowMinLength(findViewById<EditText>(R.id.etContent), 0)) {
                    searchUsers(findViewById<EditText>(R.id.etContent).text.toString().trim())
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    findViewById<ImageView>(R.id.ivClear).visibility =
                        if (s!!.isEmpty()) View.GONE else View.VISIBLE
                    // Emptying the field by typing or by the clear button restores the full list
                    // and its manager count. If s is null, the catch swallows the resulting
                    // exception.
                    if (s.isEmpty()) {
                        mData.clear()
                        mData.addAll(originalRes)
                        managerCount = allManagerCount
                        adapter.refresh()
                    }
                } catch (e: Exception) {
                }
            }
        })
        findViewById<ImageView>(R.id.ivClear).setOnClickListener {
            findViewById<EditText>(R.id.etContent).setText("")
            // The search-empty hint is hidden only here, not in the text watcher.
            findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.GONE
            mData.clear()
            mData.addAll(originalRes)
            managerCount = allManagerCount
            adapter.refresh()
        }
    }

    /**
     * Matching is a case-insensitive substring test on nickname, remarks and user_remark, not on
     * name.
     */
    private fun searchUsers(search: String) {
        val matches = arrayListOf<ExtUserBean>()
        var matchedManagers = 0
        for ((index, user) in originalRes.withIndex()) {
            try {
                if (user.nickname?.contains(other = search, ignoreCase = true) == true
                    || user.remarks?.contains(other = search, ignoreCase = true) == true
                    || user.user_remark?.contains(other = search, ignoreCase = true) == true
                ) {
                    matches.add(user)
                    // originalRes keeps owners and admins first, so an index below allManagerCount
                    // means a manager matched. For example, with allManagerCount 2 and matches at
                    // indices 1, 4 and 7, managerCount becomes 1 and only the first shown row
                    // falls under the managers header.
                    if (index < allManagerCount) matchedManagers++
                }
            } catch (e: Exception) {
            }
        }
        mData.clear()
        mData.addAll(matches)
        managerCount = matchedManagers
        adapter.refresh()
        if (mData.isEmpty()) {
            findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.VISIBLE
            // The search text is inserted into the resource pattern, and the result is rendered as
            // HTML.
            findViewById<TextView>(R.id.tvSearchEmpty).text = Html.fromHtml(
                String.format(
                    resources.getString(R.string.string_search_empty_user_regex),
                    search
                )
            )
        } else {
            findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.GONE
        }
    }

    private fun requestMembers(position: Int) {
        val container = findViewById<TransLayout>(R.id.transLayout)
        HttpClient.getWithActivity(this,
            "lists_member_group/" + groupId,
            AllGroupUserData::class.java,
            object : ResponseHandler {
                @SuppressLint("SetTextI18n")
                override fun onReadData(data: Any?) {
                    val body = data as AllGroupUserData
                    container.showContent()
                    body.data?.run {
                        try {
                            // Owners and admins are tagged and appended first. After each block,
                            // managerCount is set to the whole size of mData.
                            if (manager != null) {
                                manager.forEach {
                                    it.identity = 1
                                }
                                mData.addAll(manager)
                                managerCount = mData.size
                            }
                            if (supervise != null) {
                                supervise.forEach {
                                    it.identity = 2
                                }
                                mData.addAll(supervise)
                                managerCount = mData.size
                            }
                            findViewById<TextView>(R.id.tvTitle).text = "群组成员(" + total + ")"
                            if (lists != null) {
                                // Collects the uids of owners and admins so that lists, which can
                                // contain them again, is reduced to plain members before
                                // appending.
                                var managers = manager?.map { it.uid }
                                if (supervise != null && supervise.isNotEmpty()) {
                                    managers = managers?.plus(supervise.map { it.uid })
                                }
                                if (managers.isNullOrEmpty()) {
                                    mData.addAll(lists)
                                } else {
                                    // keep only members that are neither owner nor admin
                                    val realMembers = arrayListOf<ExtUserBean>()
                                    lists.forEach {
                                        if (!managers.contains(it.uid)) {
                                            realMembers.add(it)
                                        }
                                    }
                                    mData.addAll(realMembers)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        // The snapshot runs even if the try block stopped early, so it holds
                        // whatever rows were appended before the failure.
                        originalRes.addAll(mData)
                        allManagerCount = managerCount
                        adapter.refresh()
                    }
                }

                // The offline state is shown only when no network is available, and other failures
                // leave the container as it was.
                override fun onError(data: Any?) {
                    if (!AppUtils.isNetworkAvailable(this@GroupTransferActivity)) {
                        container.showOffline()
                    }
                }
            })
    }

    private fun transferOwner(userId: String) {
        val container = findViewById<TransLayout>(R.id.transLayout)
        // Progress stays visible until one of the handlers calls showContent.
        container.showProgress()

        val formers = FormBody.Builder().add("gid", groupId!!)
            .add("uid", userId)
            .build()
        HttpClient.postTagged(this, "transfer",
            formers, BaseResData::class.java,
            object : ResponseHandler {
                override fun onReadData(data: Any?) {
                    container.showContent()
                    val body = data as BaseResData
                    // Only code 200 counts as success. Any other code shows the server's message
                    // and keeps the screen open.
                    if (body.code == 200) {
                        showToast("群主转让成功")
                        // Posts a PingSignal on the default EventBus and sets RESULT_OK before
                        // finishing, so listeners and the caller can tell that ownership changed.
                        EventBus.getDefault().post(PingSignal())
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast(body.msg)
                    }
                }

                override fun onError(data: Any?) {
                    // On a request failure this only hides the progress, with no message shown.
                    container.showContent()
                }
            })
    }
}
