/*
 * Lists messages from the local database for one group member, queried by a keyword and a member
 * uid, one page at a time. initListeners reads the key and uid extras, builds the adapter over
 * mData and runs the first query. initData wires item clicks and load-more only once that adapter
 * exists. Each result is appended to mData, and a page size of 20 decides whether more loads are
 * offered. Tapping a row opens SearchChatListActivity with the keyword and the tapped message.
 */
package org.ixtetia.livePlay.module.chat.chatHistory

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.login.ChatMessageUtils
import app.time.TimeFormatter

import app.util.ActivityNavigator

import kotlinx.android.synthetic.main.activity_normal_recycler.*

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.core.adapter.ELoadState
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.chat.saerchResult.SearchChatListActivity
import org.ixtetia.livePlay.widget.SpanTextView

import rx.android.schedulers.AndroidSchedulers

class SearchChatByMemberActivity : BaseAct() {
    private var pageNum: Int = 0
    /**
     * Id of the last loaded message, passed to the query with pageNum; null until the first
     * load-more.
     */
    private var lastId: Long? = null
    private lateinit var adapter: BaseListAdapter2<MsgBean>
    private var keyword: String? = ""
    private var memberUid: String? = ""

    private val mData by lazy { ArrayList<MsgBean>() }

    override fun getLayoutId(): Int {
        return R.layout.activity_normal_recycler
    }

    override fun initListeners() {
        keyword = intent.getStringExtra("key")
        memberUid = intent.getStringExtra("uid")
        // Both extras are required; without them the activity finishes before adapter is assigned.
        if (keyword.isNullOrEmpty() || memberUid.isNullOrEmpty()) {
            finish()
            return
        }
        adapter = object : BaseListAdapter2<MsgBean>(this, R.layout.item_search_content, mData) {
            override fun convert(holder: SparseViewHolder?, bean: MsgBean?) {
                Glide.with(this@SearchChatByMemberActivity).asBitmap().load(ChatMessageUtils.rewriteCdnUrl(bean!!.avatar))
                    .into(holder!!.getImageView(R.id.ivAvatar))
                holder.getTextView(R.id.tvName).text = bean.nickname
                holder.getTextView(R.id.tvContent).text = ""
                (holder.getTextView(R.id.tvContent) as SpanTextView).setHighlightText(
                    when (bean.content_type) {
                        "img" -> "[图片]"
                        "file" -> "[文件]"
                        "video" -> "[视频]"
                        "voice" -> "[语音]"
                        else -> bean.content
                    }, ""
                )
                holder.getTextView(R.id.tvTime).text = TimeFormatter.formatRelativeTime(bean.timestamp)
            }
        }

        val loadView = LayoutInflater.from(this).inflate(R.layout.view_loadmore, rv, false)
        rv.adapter = adapter
        adapter.attachLoadMore(rv, rv.getLayoutManager(), loadView)
        // Load-more starts as EMPTY; onQueryResult switches it to READY only after a full page
        // arrives.
        adapter.setLoadState(ELoadState.EMPTY)
        queryMessages(0)
    }

    override fun initData() {
        llBack.setOnClickListener(::onBackClick)
        // If initListeners returned early, adapter is unset, and touching it would throw
        // UninitializedPropertyAccessException.
        if (!::adapter.isInitialized) return
        adapter.setOnItemClickListener(::onItemClick)
        adapter.setLoadMoreListener{ onLoadMore() }
    }

    override fun initWidgets() {
        tvTitle.text = "按群成员查找"
        rl.isEnabled = false
        rv.setLayoutManager(LinearLayoutManager(this))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(view: View, position: Int) {
        ActivityNavigator.start(
            this,
            SearchChatListActivity::class.java, *arrayOf("key" to keyword, "data" to mData[position])
        )
    }

    private fun onLoadMore() {
        // Advances the page and takes the id of the last message currently in mData as lastId.
        pageNum++
        lastId = (mData[mData.size - 1]).id
        queryMessages(0)
    }

    private fun onQueryResult(list: List<MsgBean>) {
        mData.addAll(list)
        adapter.refresh()
        // Fewer than 20 rows is treated as the last page. For example, 7 rows gives EMPTY, while
        // exactly 20 gives READY, so another page can be requested.
        val state = if (list.size < 20) ELoadState.EMPTY else ELoadState.READY
        adapter.setLoadState(state)
        if (mData.isEmpty()) {
            llContainer.showEmpty()
        }
    }

    /**
     * The result is delivered on the main thread because onQueryResult updates the adapter and
     * views. If getInstance returns null, no query runs.
     */
    private fun queryMessages(type: Int) {
        DbDao.getInstance(this)?.queryMsgsByFrom(keyword!!, memberUid!!, pageNum, lastId)
            ?.list()?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(::onQueryResult)
    }
}
