/*
 * Shows a single group notice passed in as a MsgBean under the "data" extra, with the sender's
 * avatar, nickname, text and relative time, and then labels the sender's role in the group.
 * initWidgets binds the message, stores its to field as uid, and then calls loadGroupDetails. That
 * method requests detail_group/<uid> and compares the group's owner and admin ids against the
 * message's from and uid fields.
 */
package org.ixtetia.livePlay.module.chat.group

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.group.GroupInfoData
import org.ixtetia.livePlay.entity.msg.MsgBean
import app.http.HttpClient
import app.http.ResponseHandler
import app.time.TimeFormatter
import org.ixtetia.livePlay.widget.CustomRoundImageView

class GroupNoticeDetailsActivity : BaseEmptyActivity() {

    private val viewCache = mutableMapOf<Int, View>()

    private var msg: MsgBean? = null
    /**
     * The group id for the detail request, taken from msg.to; it stays null if the extra is
     * missing or binding fails before it is set.
     */
    private var uid: String? = null

    fun onBackClick(v: View) {
        finish()
    }

    override fun initListeners() {

    }

    override fun initData() {
        (findCachedView(R.id.rl_back) as RelativeLayout).
            setOnClickListener(::onBackClick)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_notice_details
    }

    override fun initWidgets() {
        msg = intent.getParcelableExtra("data")
        msg?.let { msg ->
            try {
                // The time shown falls back to msg.time when msg.timestamp is 0.
                Glide.with(this)
                    .asBitmap()
                    .load(msg.avatar)
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_avatar))
                    .into(findCachedView(R.id.iv_avatar) as CustomRoundImageView)
                (findCachedView(R.id.tv_nickname) as TextView).text = msg.nickname
                (findCachedView(R.id.tv_content) as TextView).text = msg.content
                (findCachedView(R.id.tv_time) as TextView).text =
                    TimeFormatter.formatRelativeTime(if (msg.timestamp == 0) msg.time else msg.timestamp)
                uid = msg.to
            } catch (e: Exception) { }

        }
        loadGroupDetails(0)
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun loadGroupDetails(page: Int) {
        HttpClient.getWithActivity(this, "detail_group/$uid", GroupInfoData::class.java, object: ResponseHandler {
            // Errors are ignored, so the role label keeps whatever text the layout gives it.
            override fun onError(response: Any) {
            }
            override fun onReadData(httpResp: Any) {
                val groupInfoData = httpResp as GroupInfoData
                groupInfoData.getData()?.let {
                    // Checks run in order, owner before admin and from before uid, so a sender who
                    // is both owner and admin is labeled owner; a null or empty admin list skips
                    // both admin checks.
                    it.getGroup()?.let { groupInfo ->
                        // Shows the sender's role in the group: owner, admin or ordinary member
                        if (groupInfo.owner_uid == msg?.from) {
                            (findCachedView(R.id.tv_role) as TextView)
                                .text = "群主"
                        } else if (groupInfo.owner_uid == msg?.uid) {
                            (findCachedView(R.id.tv_role) as TextView)
                                .text = "群主"
                        } else if (!it.getSupervise_uid().isNullOrEmpty() == true && it.getSupervise_uid().contains(msg?.from)) {
                            (findCachedView(R.id.tv_role) as TextView)
                                .text = "管理员"
                        } else if (!it.getSupervise_uid().isNullOrEmpty() == true && it.getSupervise_uid().contains(msg?.uid)) {
                            (findCachedView(R.id.tv_role) as TextView)
                                .text = "管理员"
                        } else {
                            (findCachedView(R.id.tv_role) as TextView)
                                .text = "普通"
                        }
                    }
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen with no exit transition.
        overridePendingTransition(0, 0)
    }
}
