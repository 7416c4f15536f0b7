/*
 * Lists the members of one group, taken from the "gid" extra, in a letter-grouped list with sticky
 * letter headers and a side letter bar, and lets the user filter them by keyword. initListeners
 * builds the adapter and calls request, whose success handler saves the members to the local
 * database and fills mData. Each change in the search box then runs searchByTag, which reads that
 * database rather than the server. Both paths sort mData with the same letter order, and tapping a
 * row opens SearchChatByMemberActivity for that member.
 */
package org.ixtetia.livePlay.module.chat.chatHistory

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.mylibrary.widget.TransLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.media.AppUtils
import app.res.attrs.ViewIds
import app.login.ChatMessageUtils
import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.TimeUtils
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import org.jetbrains.anko.startActivity
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupUserTable
import org.ixtetia.livePlay.entity.group.GroupUserTableData
import org.ixtetia.livePlay.widget.SideBar
import org.ixtetia.livePlay.widget.SpanTextView
import java.util.Collections

/**
 * desc   :  群消息记录
 */
class SearchGroupChatActivity : BaseAct() {

    /**
     * Read from the "gid" extra in initListeners. request builds its URL from it, and both
     * database calls force-unwrap it, so a missing extra throws there.
     */
    private var groupId: String? = null
    /**
     * The adapter, the sticky header, the side bar and the click handler all read this list.
     * request and searchByTag clear and refill this same list object in place.
     */
    private val mData by lazy { ArrayList<GroupUserTable>() }
    /**
     * Assigned only in initListeners, and initData registers the click listener on it, so
     * initListeners must run before initData or the lateinit access throws.
     */
    private lateinit var adapter: BaseListAdapter2<GroupUserTable>
    /**
     * The last text passed to searchByTag. convert highlights it inside each name, so it is set
     * before adapter.refresh runs.
     */
    private var searchKeyword: String = ""

    override fun getLayoutId(): Int = R.layout.activity_group_at_list

    override fun initListeners() {
        groupId = intent.getStringExtra("gid")
        adapter = object :
            BaseListAdapter2<GroupUserTable>(this, R.layout.item_group_at_details, mData) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: SparseViewHolder, item: GroupUserTable) {
                Glide.with(this@SearchGroupChatActivity)
                    .asBitmap()
                    .load(ChatMessageUtils.rewriteCdnUrl(item.avatar))
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                    .into(helper.getImageView(R.id.ivAvatar))
                try {
                    val tvName: SpanTextView = helper.getTextView(R.id.tvName) as SpanTextView
                    // The display name falls back in order: remarks, then user_remark, then
                    // nickname. An empty remarks with a non-empty user_remark shows user_remark
                    // even when nickname is set.
                    val name: String = if (!TextUtils.isEmpty(item.remarks)) {
                        item.remarks
                    } else if (!TextUtils.isEmpty(item.user_remark)) {
                        item.user_remark
                    } else {
                        item.nickname
                    }
                    tvName.setHighlightText(name, searchKeyword)
                } catch (e: Exception) {
                }
                // Offline members show the time since their last logout: current epoch seconds
                // minus logout_timestamp. For example, 1,000,600 − 1,000,000 passes 600 seconds to
                // formatLastOnline.
                helper.getTextView(R.id.tvOriginalName).text =
                    if (item.state == "online") "在线" else TimeUtils.formatLastOnline(
                        System.currentTimeMillis() / 1000 - item.logout_timestamp
                    )
                helper.getView(R.id.viewOnline)
                    .visibility =
                    if (item.state == "online") View.VISIBLE else View.GONE
                try {
                    // The divider is hidden when the previous row has the same letter, so it only
                    // appears on the first row of each letter group. Letters A, A, B show it on
                    // rows 0 and 2. If the tag is not an Int, the cast throws and the divider is
                    // hidden.
                    val position = helper.itemView.tag as Int
                    if (position != 0 && mData[position - 1].letter == item.letter) {
                        helper.getView(R.id.viewTopLine).visibility = View.GONE
                    } else {
                        helper.getView(R.id.viewTopLine).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    helper.getView(R.id.viewTopLine).visibility = View.GONE
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        val stickyHeaderDecoration: StickyHeaderDecoration =
            object : StickyHeaderDecoration(this@SearchGroupChatActivity) {
                // Rows with the same letter share one header. position indexes mData directly, so
                // mData must match what the adapter currently shows.
                override fun getHeaderTag(position: Int): String? = mData[position].letter
            }
        // The header is 29dp high, converted to pixels for the current screen density.
        stickyHeaderDecoration.setHeaderHeight(
            AppUtils.dp2px(this, 29f).toInt()
        )
        stickyHeaderDecoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(stickyHeaderDecoration)
        // Runs once the adapter and decoration are attached, so the success callback can refresh
        // them.
        request(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }
        findViewById<SideBar>(ViewIds.sideBar).setOnTouchingLetterChangedListener(object :
            SideBar.SideBarListener {
            override fun onTouchReleased(s: String) {}
            // Scrolls to the first member whose letter equals the touched one, and does nothing if
            // no member has it. Because mData is sorted by letter, that row starts the letter
            // group.
            override fun onTouchingLetterChanged(s: String) {
                val table: GroupUserTable =
                    mData.findFirstMatch { bean -> bean.letter == s } ?: return
                findViewById<RecyclerView>(ViewIds.recyclerView).smoothScrollToPosition(
                    mData.indexOf(table)
                )
            }
        })
        findViewById<EditText>(ViewIds.etSearch).addTextChangedListener(object : SimpleTextWatcher() {
            // Searches the database on every change, even when the text becomes empty. An empty
            // box also forces the content view back, replacing any empty state left by an earlier
            // search.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    searchByTag(editable.toString())
                }
                if (editable == null || editable.isEmpty()) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }
            }
        })
        // Opens the per-member history search with key "group" plus the group id (gid 42 gives
        // "group42"). It passes the uid of the tapped row as it stands in the current, possibly
        // filtered, mData.
        adapter.setOnItemClickListener { view, i ->
            startActivity<SearchChatByMemberActivity>(
                "key" to "group$groupId", "uid" to mData[i].uid
            )
        }
    }

    override fun initWidgets() {
        findViewById<SideBar>(ViewIds.sideBar).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ViewIds.rlAction).visibility = View.GONE
        findViewById<SideBar>(ViewIds.sideBar).setTextView(findViewById<TextView>(ViewIds.tvLetter))
        findViewById<TextView>(ViewIds.tvTitle).text = "按群成员查找"
    }

    /**
     * Fetches the full member list for groupId. On error only the content view is shown and mData
     * is left as it was.
     */
    fun request(pageNo: Int) {
        HttpClient.getWithActivity(
            this, "lists_member_group/$groupId", GroupUserTableData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }

                @SuppressLint("SetTextI18n")
                override fun onReadData(data: Any?) {
                    val group: GroupUserTableData = data as GroupUserTableData
                    if (group.data != null) {
                        val mDatabase: DbDao? = DbDao.getDatabase(applicationContext)
                        // Saved before the list is shown, so searchByTag, which reads only the
                        // database, can find these members.
                        mDatabase?.saveGroupMembers(groupId!!, group.data.lists)
                        mData.clear()
                        mData.addAll(group.data.lists)
                        // "@" sorts to the front, "#" to the end
                        Collections.sort(mData) { o1, o2 ->
                            try {
                                // For example, B, #, @, A sorts to @, A, B, #. Any exception while
                                // comparing two members makes them count as equal.
                                if (o1.letter == o2.letter) 0 else if (o1.letter == "@" || o2.letter == "#") -1 else if (o1.letter == "#" || o2.letter == "@") 1 else o1.letter.compareTo(
                                    o2.letter
                                )
                            } catch (e: Exception) {
                                0
                            }
                        }
                        adapter.refresh()
                    }
                    // Reached whether or not the response carried data, so a null payload leaves
                    // the previous list on screen.
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }
            }
        )
    }

    /**
     * Filters members from the local database only, so results reflect the last successful
     * request. If the database or the query result is null, the list and view stay unchanged.
     */
    private fun searchByTag(keyword: String) {
        searchKeyword = keyword
        val database: DbDao? = DbDao.getDatabase(applicationContext)
        if (database != null) {
            val lists: List<GroupUserTable>? = database.queryGroupMembers(groupId!!, searchKeyword)
            if (lists != null) {
                val new: MutableList<GroupUserTable> = ArrayList()
                for (i in lists.indices) {
                    val item =
                        lists[i]
                    // Drops the current user and rows with a blank uid, filtering that request
                    // does not apply to the server list.
                    val isCanSee =
                        if (item.uid == App.userId) false else if (item.uid.isNullOrBlank()) false else true
                    if (isCanSee) new.add(item)
                }
                mData.clear()
                mData.addAll(new)
                // "@" sorts to the front, "#" to the end
                Collections.sort(mData) { o1, o2 ->
                    try {
                        if (o1.letter == o2.letter) 0 else if (o1.letter == "@" || o2.letter == "#") -1 else if (o1.letter == "#" || o2.letter == "@") 1 else o1.letter.compareTo(
                            o2.letter
                        )
                    } catch (e: Exception) {
                        0
                    }
                }
                adapter.refresh()
                if (mData.isEmpty()) {
                    findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                    // The message uses the trimmed search box text, HTML-encoded so characters
                    // like < or & in the query appear as typed after Html.fromHtml parses the
                    // formatted string.
                    findViewById<TransLayout>(ViewIds.transLayout).findViewById<TextView>(R.id.tvEmpty).text =
                        Html.fromHtml(
                            String.format(
                                resources.getString(R.string.string_search_empty_user),
                                TextUtils.htmlEncode(findViewById<EditText>(ViewIds.etSearch).text.toString().trim()))
                        )
                } else {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }
            }
        }
    }
}
