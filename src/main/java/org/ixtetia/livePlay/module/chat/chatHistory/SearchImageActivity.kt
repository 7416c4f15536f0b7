/*
 * Shows the image and video messages of one chat, named by the "key" extra, in a four-column grid
 * grouped under date headers. loadMessages reads them from the local database and writes a
 * formatted date into each message's groupname. The sticky header decoration groups rows by that
 * field. Tapping a cell opens MediaShowPicActivity for the same chat at a mirrored index.
 */
package org.ixtetia.livePlay.module.chat.chatHistory

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galnera.mylibrary.widget.TransLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import app.res.attrs.ViewIds
import app.login.ChatMessageUtils
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.DateFormats
import app.ui.callback.StickyHeaderDecoration
import org.jetbrains.anko.startActivity
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.other.MediaShowPicActivity

class SearchImageActivity : BaseAct() {

    /**
     * Names the chat for both the database query and the viewer opened on tap. Without it,
     * loadMessages loads nothing and shows the empty state.
     */
    private var chatKey: String? = null
    private val mData by lazy { ArrayList<MsgBean>() }
    private lateinit var adapter: BaseListAdapter2<MsgBean>

    override fun getLayoutId(): Int = R.layout.activity_normal_recycler

    override fun initListeners() {
        findViewById<TextView>(ViewIds.tvTitle).text = "图片和视频"
        chatKey = intent.getStringExtra("key")
        adapter = object :
            BaseListAdapter2<MsgBean>(this, R.layout.item_album_history, mData) {
            override fun convert(helper: SparseViewHolder, item: MsgBean) {
                // Each cell is decoded at 120 px and center-cropped. For videos the remark field
                // is loaded as the picture instead of content.
                Glide.with(this@SearchImageActivity).applyDefaultRequestOptions(
                    RequestOptions().override(120).centerCrop()
                )
                    .asBitmap().load(
                        ChatMessageUtils.rewriteCdnUrl(if (item.content_type == "video") item.remark else item.content)
                    )
                    .transition(BitmapTransitionOptions.withCrossFade()).into(helper.getImageView(R.id.iv_album))
                val isVideo: Boolean = item.content_type == "video"
                helper.getView(R.id.ivVideo).visibility =
                    if (isVideo) View.VISIBLE else View.GONE
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        val stickyHeaderDecoration: StickyHeaderDecoration =
            object : StickyHeaderDecoration(this@SearchImageActivity) {
                // Returns the date string set in loadMessages, so messages from the same day share
                // one header. A position outside mData yields null.
                override fun getHeaderTag(position: Int): String? {
                    try {
                        return mData[position].groupname
                    } catch (e: Exception) {
                    }
                    return null
                }
            }
        stickyHeaderDecoration.setHeaderTextColor(
            ContextCompat.getColor(this, R.color.color_575757)
        )
        stickyHeaderDecoration.setHeaderBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        )
        findViewById<RecyclerView>(ViewIds.recyclerView).addItemDecoration(
            stickyHeaderDecoration
        )
        loadMessages(0)
    }

    override fun initData() {
        // The index is mirrored: with 10 items, tapping position 0 passes 9 and tapping position 9
        // passes 0.
        adapter.setOnItemClickListener { view, i ->
            startActivity<MediaShowPicActivity>(
                "key" to chatKey, "index" to mData.size - i - 1
            )
            overridePendingTransition(R.anim.act_enter_alpha, 0)
        }
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { finish() }
    }

    override fun initWidgets() {
        // Pull-to-refresh is turned off, and the grid shows four cells per row.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isEnabled = false
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            GridLayoutManager(this, 4)
    }


    fun loadMessages(pageIndex: Int) {
        val key = chatKey
        if (key != null) {
            val mDatabase: DbDao? = DbDao.getDatabase(this)
            if (mDatabase != null) {
                val msgs: List<MsgBean>? = mDatabase.queryImageMsgs(key)
                if (msgs != null) {
                    for (i in msgs.indices) {
                        val item =
                            msgs[i]
                        // timestamp is in seconds and is scaled to milliseconds before formatting,
                        // so 86400 becomes 86,400,000.
                        item.groupname =
                            DateFormats.formatDate(item.timestamp * 1000L)
                    }
                    // Results are appended to mData without clearing it first, and then the grid
                    // scrolls to the last loaded row.
                    mData.addAll(msgs)
                    adapter.refresh()
                    findViewById<RecyclerView>(ViewIds.recyclerView).scrollToPosition(
                        msgs.size - 1
                    )
                }
            }
        }
        // The empty view appears whenever mData ends up empty, including when the key or the
        // database is missing.
        if (mData.isEmpty()) {
            findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
        }
    }
}
