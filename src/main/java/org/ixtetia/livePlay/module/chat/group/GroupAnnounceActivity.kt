/*
 * Shows a group announcement and lets a group owner edit it and send it to the server, while other
 * members get a read-only view. initListeners reads the group id, current text, remark and owner
 * flag from the Intent and picks the editable field or the scrolling text view. initData wires the
 * back button, the save button and a live character counter. Save passes the trimmed text to
 * sendNotice. On a 200 reply the returned message is stored locally as a group notice, the group's
 * latest notice id is updated, a ForwardEvent is posted, and the new text goes back to the caller
 * with RESULT_OK before the screen closes.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.media.AppUtils
import com.galnera.mylibrary.widget.TransLayout
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.SingleMsgData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import app.res.attrs.ViewIds
import app.ui.callback.SimpleTextWatcher
import app.live.event.ForwardEvent
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.PrefsUtil

/**
 * 群公告
 */
class GroupAnnounceActivity : BaseAct() {

    /**
     * Filled from the "gid", "content" and "userRemark" extras. announcementContent is the
     * baseline that save compares against, and groupId is dereferenced with !! when sending.
     */
    private var groupId: String? = null
    private var announcementContent: String? = null
    private var userRemark: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_announce_group
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        groupId = intent.getStringExtra("gid")
        announcementContent = intent.getStringExtra("content")
        userRemark = intent.getStringExtra("userRemark")
        val isOwner = intent.getBooleanExtra("isOwner", false)
        // Non-owners get a disabled, unfocusable edit field, with the save button, hint and edit
        // container hidden. The announcement is shown as plain text in the scroll view instead.
        if (!isOwner) {
            findViewById<TextView>(ViewIds.tvSave).visibility = View.VISIBLE
            findViewById<EditText>(ViewIds.etContent).isEnabled = false
            findViewById<EditText>(ViewIds.etContent).clearFocus()
            findViewById<EditText>(ViewIds.etContent).isFocusableInTouchMode = false
            findViewById<TextView>(ViewIds.tvSave).visibility = View.GONE
            findViewById<TextView>(ViewIds.tvHint).visibility = View.GONE
            findViewById<NestedScrollView>(ViewIds.nsvContent).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.rlEdit).visibility = View.GONE
            findViewById<TextView>(ViewIds.tvContent).text = announcementContent
        } else {
            findViewById<TextView>(ViewIds.tvCount).visibility = View.VISIBLE
        }
        // The edit field and counter are preloaded for both roles, so a 45-character announcement
        // shows "45/200".
        if (!TextUtils.isEmpty(announcementContent)) {
            findViewById<EditText>(ViewIds.etContent).setText(announcementContent)
            findViewById<TextView>(ViewIds.tvCount).text = "${announcementContent!!.length}/200"
        }
    }

    override fun initWidgets() {
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.tvSave).setOnClickListener {
            // When the helper reports the field as below the minimum length, a prompt toast is
            // shown. Otherwise the trimmed field text is compared with the original announcement,
            // so unchanged text is never sent and a "not modified" toast appears instead.
            if (AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etContent), 0)) {
                showToast("请输入群公告")
            } else if (announcementContent != findViewById<EditText>(ViewIds.etContent).text.toString().trim()) {
                sendNotice(0)
            } else {
                showToast("未做修改")
            }
        }
        findViewById<EditText>(ViewIds.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Counts the raw length, including whitespace that is trimmed before sending, so
                // "abc " shows 4/200.
                findViewById<TextView>(ViewIds.tvCount).text = "${s?.length}/200"
            }
        })
    }

    /**
     * Shows the loading state, then posts gid and content to "send_notice" and parses the reply as
     * SingleMsgData. The content is trimmed and every run of exactly four newlines is removed, so
     * "a" followed by five newlines and "b" becomes "a", one newline, "b".
     */
    private fun sendNotice(type: Int) {
        findViewById<TransLayout>(ViewIds.transLayout).showLoading()
        HttpClient.postTagged(
            this,
            "send_notice",
            FormBody.Builder().add("gid", groupId!!)
                .add("content", findViewById<EditText>(ViewIds.etContent).text.toString().trim().replace("\n\n\n\n", "")).build(),
            SingleMsgData::class.java,
            object : ResponseHandler {
                // On failure the loading overlay is cleared and the screen stays open so the user
                // can retry.
                override fun onError(data: Any?) {
                    showToast(ApiErrorHelper.getErrorMessage(data))
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }

                override fun onReadData(data: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    data as SingleMsgData
                    if (data.code == 200) {
                        // The cached user under "userCache" supplies the sender fields, and the
                        // non-null cast requires that entry to exist.
                        val logBean = PrefsUtil.getObject(
                            this@GroupAnnounceActivity,
                            "userCache",
                            ExtUserBean::class.java,
                        ) as ExtUserBean
                        // Builds the local copy of the sent notice from the current user to the
                        // group, with orientation 1 and content type "group_notice". The mid,
                        // content and timestamp come from the server reply so the local record
                        // matches the server's.
                        val msgBean = MsgBean()
                        msgBean.to = groupId
                        msgBean.to_avatar = ""
                        msgBean.to_name = ""
                        msgBean.type = "group"
                        msgBean.mid = data.data.mid
                        msgBean.from = logBean.uid
                        msgBean.avatar = logBean.avatar
                        msgBean.nickname = logBean.nickname
                        msgBean.sub_type = "message"
                        msgBean.content_type = "group_notice"
                        msgBean.content = data.data.content
                        msgBean.timestamp = data.data.timestamp
                        msgBean.from_name_remark = userRemark
                        msgBean.orientation = 1

                        // Messages are keyed by "group" plus the id, so group "17" is stored under
                        // "group17". A null DAO skips the save.
                        DbDao.init(applicationContext)?.saveMessage("group$groupId", msgBean)

                        // Records the new mid as the group's latest notice. If the group is not in
                        // the local database, nothing is updated.
                        DbDao.init(applicationContext)?.let {
                            it.getGroup(groupId!!)?.let { group ->
                                group.nearbyNoticeMid = data.data.mid
                                DbDao.init(this@GroupAnnounceActivity.applicationContext)?.updateGroup(group)
                            }
                        }
                        // Lets other subscribers show the new notice message.
                        EventBus.getDefault().post(ForwardEvent(msgBean))

                        // Returns the trimmed text, not the newline-stripped text that was sent.
                        setResult(RESULT_OK, Intent().putExtra("content", findViewById<EditText>(ViewIds.etContent).text.toString().trim()))
                        finish()
                    } else {
                        // Any non-200 code shows the server message and keeps the screen open.
                        showToast(data.msg)
                    }
                }
            },
        )
    }
}
