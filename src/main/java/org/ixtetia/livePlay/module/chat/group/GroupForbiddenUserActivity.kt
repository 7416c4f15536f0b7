/*
 * Lists the members who are muted in a group and lets the user lift a mute. initListeners reads
 * the group id, builds an adapter over the shared mData list and starts the load. initData wires
 * the back button, a confirmation dialog for each row and the error view's retry button.
 * loadForbiddenUsers appends the server list to mData, and cancelForbidden removes an entry after
 * a 200 reply. Both switch the TransLayout between content and empty depending on whether mData
 * has entries.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.ForbiddenListData
import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.chat.api.forbidUserSpeech
import app.ui.dialog.DeleteFriendsDialog
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler

/**
 * 群禁言成员列表
 */
class GroupForbiddenUserActivity : BaseAct() {

    /**
     * The same list instance backs the adapter. It is changed in place and then the adapter is
     * refreshed.
     */
    private val mData: ArrayList<ExtUserBean> by lazy { ArrayList() }

    /**
     * Assigned in initListeners, so initData can only use it after initListeners has run.
     */
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    private var groupId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forbidden
    }

    override fun initListeners() {
        groupId = intent.getStringExtra("gid")
        adapter =
            object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_contact, mData) {
                // Each row shows the avatar with a default placeholder, the nickname, and a fixed
                // unmute label. Both holder and item are assumed non-null.
                override fun convert(holder: SparseViewHolder?, e: ExtUserBean?) {
                    Glide.with(this@GroupForbiddenUserActivity)
                        .asBitmap()
                        .load(e!!.avatar)
                        .apply(RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                        .into(holder!!.getImageView(R.id.ivAvatar))

                    holder.getTextView(R.id.tvName).text = e.nickname

                    holder.getTextView(R.id.tvIdentity).text = "取消禁言"
                }
            }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        loadForbiddenUsers(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        adapter.itemClickListener = object : BaseListAdapter.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The member is read from mData only when the user confirms, using the tapped
                // position.
                DeleteFriendsDialog(this@GroupForbiddenUserActivity)
                    .setTexts("是否取消该成员的禁言?", "确定")
                    .setOnClickListener2 {
                        val ext = mData[position]
                        cancelForbidden(ext)
                    }.show()
            }
        }

        // Retry reruns the same request, which appends its results to mData.
        findViewById<TransLayout>(ViewIds.transLayout).findViewById<View>(R.id.tvRetry).setOnClickListener {
            loadForbiddenUsers(0)
        }
    }

    override fun initWidgets() {
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(this)
        // Gives the screen the divider colour as its background.
        findViewById<ConstraintLayout>(ViewIds.clRoot).setBackgroundColor(ContextCompat.getColor(this, R.color.colorDividing))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun cancelForbidden(item: ExtUserBean) {
        findViewById<TransLayout>(ViewIds.transLayout).showLoading()
        // Sends 0 for this group and the member's uid. The callback's message is shown whatever
        // the result.
        forbidUserSpeech(
            this, groupId!!, uid = item.uid,
            0,
        ) { message, code ->
            findViewById<TransLayout>(ViewIds.transLayout).showContent()
            showToast(message)
            if (code == 200) {
                // Only a 200 code removes the member. The removal matches by the item passed in,
                // not by position.
                mData.remove(item)
                adapter.refresh()
                // Removing the last muted member switches to the empty view.
                if (mData.size == 0)
                    findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
            }
        }
    }

    private fun loadForbiddenUsers(position: Int) {
        // Fetches "get_forbidden_users/" followed by the group id, for example
        // "get_forbidden_users/17", parsed as ForbiddenListData.
        HttpClient.getWithActivity(
            this,
            "get_forbidden_users/$groupId",
            ForbiddenListData::class.java,
            object : ResponseHandler {
                override fun onError(data: Any?) {
                    showToast(ApiErrorHelper.getErrorMessage(data))
                    // On a request failure the error view offers its retry, with or without network.
                    findViewById<TransLayout>(ViewIds.transLayout).showError()
                }

                @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
                override fun onReadData(data: Any?) {
                    data as ForbiddenListData
                    if (data.code == 200) {
                        // A 200 reply with null data adds nothing.
                        data.data?.let {
                            mData.addAll(it.list)
                            adapter.refresh()
                        }
                    } else showToast(data.msg)

                    // Runs after every reply, including non-200 ones. For example, a failed code
                    // with an empty list shows the toast and then the empty view.
                    if (mData.size == 0) {
                        findViewById<TransLayout>(ViewIds.transLayout).showEmpty()
                    } else findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }
            },
        )
    }
}
