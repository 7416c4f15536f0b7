/*
 * Shows the members of one group so the user can pick someone to mention, and hands the choice
 * back to the caller as uid and name extras through setResult. filterUsers fills the list first
 * from the local DbDao cache and runs again on every search edit. loadMembers then replaces the
 * list with the server copy and writes that copy back to the cache. Both paths drop the current
 * user and blank uids, sort with LetterComparator and refresh the adapter that reads mData. The
 * side bar and the sticky headers both navigate by each member's letter.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.media.AppUtils
import app.chat.api.findFirstMatch
import app.http.HttpClient
import app.http.ResponseHandler
import app.ui.callback.SimpleTextWatcher
import app.ui.callback.StickyHeaderDecoration
import app.util.TimeUtils

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupUserTable
import org.ixtetia.livePlay.entity.group.GroupUserTableData
import org.ixtetia.livePlay.widget.SideBar
import org.ixtetia.livePlay.widget.SpanTextView

class GroupAtActivity : BaseAct() {
    /**
     * Shared backing list for the adapter, the decoration, the side bar and the click handler;
     * each load clears and refills it in place.
     */
    private val mData: ArrayList<GroupUserTable> by lazy { ArrayList<GroupUserTable>() }
    private lateinit var adapter: BaseListAdapter2<GroupUserTable>
    /**
     * Current search text, set by filterUsers and passed to each row's name highlight.
     */
    private var keyword = ""
    /**
     * Set only from the server reply: true when the current user's uid is among the manager uids,
     * or among the supervisor uids once manager uids exist.
     */
    private var isManager = false
    /**
     * Inflated in initWidgets; initData and initListeners both read it, so initWidgets must run
     * before them or the lateinit access throws.
     */
    private lateinit var headView: View
    /**
     * Group id from the intent extra; filterUsers and the cache write read it with !!.
     */
    private var gid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_at_list
    }

    override fun initData() {
        gid = intent.getStringExtra("gid")

        // The adapter gets headView as its header row; loadMembers later turns that header off for
        // non-managers.
        adapter = object : BaseListAdapter2<GroupUserTable>(this, R.layout.item_group_at_details, mData, headView) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: SparseViewHolder?, table: GroupUserTable?) {
                Glide.with(this@GroupAtActivity)
                    .asBitmap()
                    .load(table!!.avatar)
                    .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))

                (holder.getTextView(R.id.tvName) as SpanTextView).setHighlightText(
                    if (TextUtils.isEmpty(table.name)) {
                        // The display name falls back from name to remarks to user_remark to
                        // nickname, taking the first non-empty one, with keyword highlighted
                        // inside it.
                        if (TextUtils.isEmpty(table.remarks)) {
                            if (TextUtils.isEmpty(table.user_remark)) table.nickname
                            else table.user_remark
                        } else table.remarks
                    } else table.name, keyword)
                // logout_timestamp is taken as seconds: with now at 1000 s and logout at 400 s,
                // formatLastOnline receives 600.
                holder.getTextView(R.id.tvOriginalName).text =
                    if (table.state == "online") {
                        "在线"
                    } else TimeUtils.formatLastOnline(System.currentTimeMillis() / 1000 - table.logout_timestamp)


                holder.getView(R.id.viewOnline).visibility = if (table.state == "online")
                    View.VISIBLE else View.GONE

                // The top line is hidden when the previous item shares the same letter
                try {
                    // The tag must hold this row's position as an Int; a missing or non-Int tag,
                    // or an index outside mData, goes to the catch, which hides the line.
                    val position = holder.itemView.tag as Int
                    if (position != 0) {
                        if (mData[position - 1].letter == table.letter) holder.getView(R.id.viewTopLine).visibility = View.GONE
                        else holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                    } else holder.getView(R.id.viewTopLine).visibility = View.VISIBLE
                } catch (e: Exception) {
                    holder.getView(R.id.viewTopLine).visibility = View.GONE
                }
            }

        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Shows cached members at once, before loadMembers fetches the server copy at the end of
        // this method.
        filterUsers("")

        class MyDecoration : StickyHeaderDecoration(this@GroupAtActivity) {
            override fun getHeaderTag(position: Int): String? {
                return try {
                    // Header rows get no sticky label; other positions are shifted by one to index
                    // mData, so position 1 maps to mData[0], and an index out of range yields
                    // null.
                    if (adapter.isHeaderPosition(position)) null
                    else mData[position - 1].letter
                } catch (e: Exception) {
                    null
                }
            }
        }

        val decoration = MyDecoration()
        decoration.setHeaderHeight(AppUtils.impl.dpToPx(this, 29.0F).toInt())
        decoration.setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.color_new_bg))

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)

        loadMembers(0)
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener { finish() }

        // The returned name prefers user_remark over nickname, which differs from the fallback
        // order shown in the list.
        // initData, which makes the adapter, runs after this hook
        findViewById<RecyclerView>(R.id.recyclerView).post { adapter.setOnItemClickListener { _, i ->
            setResult(Activity.RESULT_OK, Intent().putExtra("uid", mData[i].uid)
                .putExtra("name", if (TextUtils.isEmpty(mData[i].user_remark)) mData[i].nickname
                else mData[i].user_remark))

            finish()
        } }

        findViewById<SideBar>(R.id.sideBar)
            .setOnTouchingLetterChangedListener(object : SideBar.SideBarListener {
                override fun onTouchReleased(letter: String?) {
                }

                override fun onTouchingLetterChanged(letter: String?) {
                    val bean = findFirstMatch(mData) { bean -> bean.letter == letter }
                    if (bean != null)
                        // Scrolls to the member's index in mData; a letter with no member leaves
                        // the list where it is.
                        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(mData.indexOf(bean))
                }
            })

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the search hides the empty hint; a non-empty query leaves the hint to
                // filterUsers.
                if (s.isNullOrEmpty()) findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.GONE
                filterUsers(s!!.toString())
            }
        })

        headView.setOnClickListener {
            // The all-members choice returns uid "0" with a fixed label as the name.
            setResult(Activity.RESULT_OK, Intent().putExtra("uid", "0").putExtra("name", "所有人"))
            finish()
        }
    }

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = "选择要提醒的人"


        findViewById<SideBar>(R.id.sideBar).visibility = View.VISIBLE
        findViewById<SideBar>(R.id.sideBar).setTextView(findViewById<TextView>(R.id.tvHint))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Inflated without attaching; passing the RecyclerView as parent gives it layout params
        // that fit the list.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_at_head, findViewById<RecyclerView>(R.id.recyclerView), false)
    }

    private fun filterUsers(filter: String) {
        keyword = filter
        // A null DbDao or a null query result skips the whole block, leaving mData, the adapter
        // and the hint unchanged.
        DbDao.getInstance(applicationContext)?.queryGroupMembers(gid!!, filter)?.let {
            val list = it.filter { item -> item.uid != App.userId && !item.uid.isNullOrBlank() }
            mData.clear()
            mData.addAll(list)
            mData.sortWith(LetterComparator())
            adapter.refresh()

            // The hint becomes visible only for a non-empty query, but its text is set on every
            // empty result.
            if (mData.isEmpty()) {
                if (filter.isNotEmpty())
                    findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSearchEmpty).text = Html.fromHtml(String.format(resources.getString(R.string.string_search_empty_user_regex), filter))
            } else
                findViewById<TextView>(R.id.tvSearchEmpty).visibility = View.GONE
        }
    }

    fun loadMembers(gid: Int) {
        findViewById<TransLayout>(R.id.transLayout).showProgress()

        // The request path uses the gid field; the progress view goes back to content on both
        // error and success.
        HttpClient.getWithActivity(this, "lists_member_group/${this.gid}", GroupUserTableData::class.java, object : ResponseHandler {
            override fun onError(o: Any?) {
                findViewById<TransLayout>(R.id.transLayout).showContent()
            }

            @SuppressLint("SetTextI18n")
            override fun onReadData(o: Any?) {
                (o as GroupUserTableData).data?.let {

                    mData.clear()
                    // Replaces whatever filterUsers produced, search results included, with the
                    // full server list minus the current user and blank uids.
                    mData.addAll(it.lists.filter { item -> item.uid != App.userId && !item.uid.isNullOrBlank() })

                    // Managers, plus supervisors when there are managers, may mention everyone
                    isManager = try {
                        // A null manager list keeps list null, so supervisors are not added and
                        // the result is false; any exception also gives false.
                        var list = it.manager?.map { bean -> bean.uid }
                        if (!it.supervise.isNullOrEmpty()) {
                            list = list?.plus(it.supervise.map { bean -> bean.uid })
                        }
                        list?.contains(App.userId) ?: false
                    } catch (e: Exception) {
                        false
                    }

                    if (isManager) {
                        headView.visibility = View.VISIBLE
                    } else {
                        // Non-managers lose the header row, so the all-members choice cannot be
                        // picked.
                        adapter.setHeaderEnabled(false)
                    }

                    mData.sortWith(LetterComparator())

                    adapter.refresh()

                    Thread {
                        // The cache write runs off the main thread and stores the unfiltered list,
                        // current user included; filterUsers filters again when it reads.
                        DbDao.getInstance(applicationContext)?.saveGroupMembers(this@GroupAtActivity.gid!!, it.lists)
                    }.start()
                }
                // Runs even when data is null, so the progress view is always dismissed after a
                // reply.
                findViewById<TransLayout>(R.id.transLayout).showContent()
            }
        })
    }

    // Sorts "@" first and "#" last, the rest by letter
    class LetterComparator : Comparator<GroupUserTable> {
        /**
         * The "@" or "#" test comes before the reverse test, so "@" against "#" gives -1 and "#"
         * against "@" gives 1; other letters use String.compareTo, so "A" against "B" is negative.
         */
        override fun compare(o1: GroupUserTable?, o2: GroupUserTable?): Int {
            return try {
                // A null member throws and is treated as equal. Two entries with the same
                // letter compare as equal.
                if (o1!!.letter == o2!!.letter) {
                    0
                } else if (o1.letter == "@" || o2.letter == "#") {
                    -1
                } else if (o1.letter == "#" || o2.letter == "@") {
                    1
                } else o1.letter.compareTo(o2.letter)
            } catch (e: Exception) {
                0
            }
        }
    }
}
