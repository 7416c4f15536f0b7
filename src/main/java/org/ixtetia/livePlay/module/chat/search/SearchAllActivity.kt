/*
 * Runs a combined search over friends, groups and chat history from one text field, and shows each
 * result set in its own SearchContentView section. The keyboard search action calls doSearch,
 * which queries friends from the local database in place, posts a tagged HTTP request for groups,
 * and subscribes to a local message query delivered on the main thread. Each of the three paths
 * stores its results in a field, sets its slot in loadFlags and calls updateEmptyView, which
 * settles the empty message only once all three slots are set. Tapping a section header or a
 * result row opens a follow-up screen with the stored keyword or the item's identifiers.
 */
package org.ixtetia.livePlay.module.chat.search

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.media.AppUtils
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.group.GroupListData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.widget.SearchContentItem
import org.ixtetia.livePlay.widget.SearchContentView
import org.jetbrains.anko.internals.AnkoInternals
import app.res.attrs.ViewIds
import app.ui.callback.SimpleTextWatcher
import app.http.HttpClient
import app.http.ResponseHandler
import rx.android.schedulers.AndroidSchedulers

class SearchAllActivity : BaseAct() {

    private val loadFlags = booleanArrayOf(false, false, false)//是否加载完成,用户、群组、聊天搜索

    private val viewCache = mutableMapOf<Int, View>()

    private fun findViewCached(id: Int): View? {
        // getOrPut is inline, so the return inside the lambda leaves findViewCached itself with
        // null; a missing view is never stored and is looked up again on the next call.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_all
    }

    override fun initWidgets() {

    }

    override fun initListeners() {
        (findViewCached(ViewIds.tvCancel) as TextView).setOnClickListener {
            finish()
        }

        (findViewCached(ViewIds.etContent) as EditText).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!AppUtils.impl.isTextBelowMinLength((findViewCached(ViewIds.etContent) as EditText), 0)) {
                    // Trimmed, so the stored keyword and every query below carry no surrounding
                    // spaces; the keyboard is hidden only after a search has been started.
                    val content = (findViewCached(ViewIds.etContent) as EditText).text.toString().trim()
                    doSearch(content)
                    hideKeyboard()
                }
                // Returning true consumes the search action whether or not a search ran; returning
                // false for any other action leaves it to the default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        (findViewCached(ViewIds.contactView) as SearchContentView).setOnClickListener {
            // keyword holds the query of the last doSearch call, not the current field text, so
            // the follow-up screen repeats the submitted search.
            AnkoInternals.internalStartActivity(this, SearchMoreContactActivity::class.java, arrayOf("tag" to keyword))
        }
        (findViewCached(ViewIds.groupView) as SearchContentView).setOnClickListener {
            AnkoInternals.internalStartActivity(this, SearchMoreGroupActivity::class.java, arrayOf("tag" to keyword))
        }
        (findViewCached(ViewIds.chatHistoryView) as SearchContentView).setOnClickListener {
            AnkoInternals.internalStartActivity(this, SearMoreChatHistoryActivity::class.java, arrayOf("tag" to keyword))
        }
        (findViewCached(ViewIds.ivClear) as ImageView).setOnClickListener {
            (findViewCached(ViewIds.etContent) as EditText).setText("")
            (findViewCached(ViewIds.chatHistoryView) as SearchContentView).visibility = View.GONE
            (findViewCached(ViewIds.contactView) as SearchContentView).visibility = View.GONE
            (findViewCached(ViewIds.groupView) as SearchContentView).visibility = View.GONE
            hideKeyboard()
        }
        (findViewCached(ViewIds.etContent) as EditText).addTextChangedListener(object : SimpleTextWatcher() {
            // s!! throws on a null Editable and the catch swallows it, leaving the clear icon as
            // it was; otherwise the icon shows only while the field has text.
            override fun afterTextChanged(s: Editable?) {
                try {
                    (findViewCached(ViewIds.ivClear) as ImageView).visibility = if (s!!.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } catch (_: Exception) {

                }
            }
        })
    }

    override fun initData() {

    }

    private var users: List<BaseUserBean>? = null
    private var groups: List<GroupDetailsBean>? = null
    private var chatGroups: List<List<MsgBean>>? = null
    private var keyword: String? = null

    private fun updateEmptyView() {
        // Until all three searches have reported, the empty message keeps its previous state, so a
        // partly finished round never shows or hides it.
        if (loadFlags[0] && loadFlags[1] && loadFlags[2]) {
            // Null and empty lists both count as no results: users empty, groups null after an
            // error and chatGroups null together show the message. The keyword is HTML-escaped
            // before being formatted into the resource string and parsed by Html.fromHtml, so a
            // query like <b> is shown as typed rather than read as markup.
            if (users.isNullOrEmpty() && groups.isNullOrEmpty() && chatGroups.isNullOrEmpty()) {
                (findViewCached(ViewIds.tvEmpty) as TextView).visibility = View.VISIBLE
                (findViewCached(ViewIds.tvEmpty) as TextView).text = Html.fromHtml(
                    String.format(
                        resources.getString(R.string.string_search_empty_user_regex),
                        keyword?.let { TextUtils.htmlEncode(it) }
                    )
                )
                return
            }

            (findViewCached(ViewIds.tvEmpty) as TextView).visibility = View.GONE
        }
    }

    /**
     * Groups messages by key, keeping the order in which each key first appears, since toSet keeps
     * insertion order. Example: messages A1, B2, A3 give [[A1, A3], [B2]]. Each distinct key is
     * filtered over the whole list, so the cost grows with keys times messages.
     */
    private fun groupMessagesByKey(messages: List<MsgBean>): List<List<MsgBean>> {
        /*先提取 key 的集合，然后根据 key 来分组*/
        val keys = messages.map { it.key }.toSet()
        val groupedMessages = mutableListOf<List<MsgBean>>()

        for (key in keys) {
            val group = messages.filter { it.key == key }
            // Every key was taken from some message, so this check is always true.
            if (group.isNotEmpty()) {
                groupedMessages.add(group)
            }
        }

        return groupedMessages
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (findViewCached(ViewIds.etContent) as EditText).windowToken,
            0
        )
    }

    private fun doSearch(
        content: String
    ) {
        /*搜索用户*/
        loadFlags[0] = false
        // Resetting all three flags first makes updateEmptyView wait for the new round, so flags
        // from the previous query can't satisfy it.
        loadFlags[1] = false
        loadFlags[2] = false
        // Stored before any result arrives, so the empty message and the section click handlers
        // use this query.
        keyword = content

        // The friend search returns synchronously here; loadFlags[0] is set only inside this let
        // block, that is, when both DbDao.init and searchFriends give a non-null value.
        DbDao.init(applicationContext)?.searchFriends(content)?.let {
            users = it
            (findViewCached(ViewIds.contactView) as SearchContentView).visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE
            (findViewCached(ViewIds.contactView) as SearchContentView).fillItems(it) { item ->
                val view = SearchContentItem(this)
                // The title is the remark only when it is non-empty and contains the query
                // ignoring case, otherwise the nickname. Example: with remark "Bob" and nickname
                // "Robert", query "rob" shows Robert and query "bo" shows Bob.
                view.bindContent(
                    item.avatar,
                    if (TextUtils.isEmpty(item.remark) || (item.remark?.contains(
                            content,
                            ignoreCase = true
                        ) == false)
                    ) {
                        item.nickname
                    } else {
                        item.remark
                    },
                    ("H球号：" + item.username),
                    content,
                    R.mipmap.icon_default_avatar,
                    false
                )
                // The chat screen gets the remark whenever one is set, whether or not it matched
                // the query.
                view.setOnClickListener {
                    AnkoInternals.internalStartActivity(
                        this, P2PActivity::class.java, arrayOf(
                            "uid" to item.uid,
                            "name" to if (TextUtils.isEmpty(item.remark)) item.nickname else item.remark
                        )
                    )
                }

                view
            }

            loadFlags[0] = true
            updateEmptyView()
        }

        /*搜索群聊*/
        searchGroups(content)

        /*搜索聊天记录*/

        DbDao.init(applicationContext)?.searchMessages(content)?.list()?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            // Cleared on each emission so that an empty result leaves chatGroups null and counts
            // as empty in updateEmptyView.
            chatGroups = null
            (findViewCached(ViewIds.chatHistoryView) as SearchContentView).visibility =
                if (it.isNotEmpty()) View.VISIBLE else View.GONE

            if (it.isNotEmpty()) {
                groupMessagesByKey(it).let {
                    chatGroups = it
                    (findViewCached(ViewIds.chatHistoryView) as SearchContentView).fillItems(
                        it
                    ) { item ->
                        val view = SearchContentItem(this)
                        // The first message of each group stands for the whole conversation. For
                        // group chats and for messages the current user sent, the row shows the
                        // target's to_avatar and to_name; for other messages it shows the sender's
                        // avatar and nickname, falling back to the to_ fields when those are null.
                        view.bindContent(
                            if (item[0].type == "group" || item[0].from == App.userId) item[0].to_avatar else if(item[0].avatar!=null) item[0].avatar else item[0].to_avatar,
                            if (item[0].type == "group" || item[0].from == App.userId) item[0].to_name else if(item[0].nickname!=null) item[0].nickname else item[0].to_name,
                            (item.size.toString() + "条相关聊天记录"),
                            "",
                            if (item[0].type == "friend") R.mipmap.icon_default_avatar else R.mipmap.icon_default_group_avatar, true
                        )
                        // Only the group's first message is passed, together with the query, to
                        // the result screen.
                        view.setOnClickListener {
                            AnkoInternals.internalStartActivity(
                                this, SearchChatResultActivity::class.java, arrayOf(
                                    "data" to item[0],
                                    "tag" to content
                                )
                            )
                        }

                        view
                    }
                }

            }

            /*搜索聊天记录完成*/
            loadFlags[2] = true
            updateEmptyView()
        }
    }

    private fun searchGroups(content: String) {
        // The earlier search is cancelled under the same tag the new request is posted with, and
        // groups is cleared so an earlier query's groups are not counted by updateEmptyView before
        // this response arrives.
        HttpClient.cancelByTag("search_group")
        groups = null
        HttpClient.postTagged(
            this,
            "search_group",
            FormBody.Builder()
                .add("keyword", content)
                .build(),
            GroupListData::class.java,
            object : ResponseHandler {
                override fun onReadData(data: Any?) {
                    val obj = data as GroupListData
                    val groupData = obj.data

                    // A null or empty list hides the section and leaves groups null, so it counts
                    // as empty.
                    if (groupData.isNullOrEmpty()) {
                        (findViewCached(ViewIds.groupView) as SearchContentView).visibility = View.GONE
                    } else {
                        (findViewCached(ViewIds.groupView) as SearchContentView).visibility = View.VISIBLE
                        groups = groupData
                        (findViewCached(ViewIds.groupView) as SearchContentView).fillItems(
                            groupData!!
                        ) { item ->
                            val view = SearchContentItem(this@SearchAllActivity)
                            // The title appends the total in brackets unless it is zero: groupname
                            // "Team" with total 5 becomes "Team(5)", with total 0 just "Team". The
                            // subtitle is null when name is empty.
                            view.bindContent(
                                item.avatar,
                                item.groupname + if (item.total == 0) "" else "(${item.total})",
                                if (TextUtils.isEmpty(item.name)) null else "包含：${item.name}",
                                content,
                                R.mipmap.icon_default_group_avatar, true
                            )
                            view.setOnClickListener {
                                AnkoInternals.internalStartActivity(
                                    this@SearchAllActivity, TeamChatActivity::class.java, arrayOf("gid" to item.gid)
                                )
                            }

                            view
                        }
                    }
                    loadFlags[1] = true
                    updateEmptyView()
                }

                // A failed request still sets the group flag, so the empty message can be settled
                // from the other two searches.
                override fun onError(data: Any?) {
                    (findViewCached(ViewIds.groupView) as SearchContentView).visibility = View.GONE
                    loadFlags[1] = true
                    updateEmptyView()
                }

            })
    }

    override fun finish() {
        super.finish()
        // Called after super.finish: no enter animation for the screen shown next, and the alpha
        // exit animation for this one.
        overridePendingTransition(0, R.anim.act_exit_alpha)
    }
}
