/*
 * Shows a group reached by its id and lets the user join it. On start, the group id comes from the
 * "gid" extra, and a GET loads the avatar, name and member count. The loaded bean is kept in
 * groupDetails, and the join button sends nothing until it is set. Joining posts an empty form. On
 * a 200 reply the screen posts a group event and a message event, adds a push tag, stores a notice
 * message in the local database and closes. A 201 reply only reports that the request awaits
 * review.
 */
package org.ixtetia.livePlay.module.other

import android.annotation.SuppressLint
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galnera.mylibrary.widget.TransLayout
import com.mob.pushsdk.MobPush
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.CreateGroupData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.widget.CustomRoundImageView
import app.res.attrs.ViewIds
import app.live.event.GroupCreatedEvent
import app.live.event.MessageWithType
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.PrefsUtil

class ScanGroupDetailsActivity : BaseAct() {

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_group_details
    }

    override fun initListeners() {
        // When the extra is missing, groupId stays null, and the string templates in both request
        // paths then carry the text "null".
        groupId = intent.getStringExtra("gid")
        // The details request starts as soon as the id is read, so the join click handler set in
        // initData depends on its result.
        requestGroup(0)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.backLayout).setOnClickListener {
            finish()
        }
        findViewById<TextView>(ViewIds.joinButton).setOnClickListener {
            // groupDetails is set only by a successful load, so a tap before the details arrive,
            // or after a failed load, sends nothing.
            if (groupDetails != null) {
                requestGroup(1)
            }
        }
    }

    override fun initWidgets() {

    }

    private var groupId: String? = null
    private var groupDetails: GroupDetailsBean? = null

    // 0 loads the group details, 1 sends the join request
    fun requestGroup(i: Int) {
        when (i) {
            0 -> {
                HttpClient.getWithActivity(this, "get_group/$groupId",
                    CreateGroupData::class.java, object : ResponseHandler {
                        override fun onError(result: Any?) {
                            showToast(ApiErrorHelper.errorMessage(result))
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onReadData(result: Any?) {
                            // The cast relies on getWithActivity delivering an instance of the
                            // class passed to it, CreateGroupData here.
                            val data = result as CreateGroupData
                            when (data.code) {
                                200 -> {
                                    val bean = data.data
                                    // A 200 reply with a null data field leaves the screen and
                                    // groupDetails untouched, so joining stays disabled.
                                    if (bean != null) {
                                        groupDetails = bean
                                        Glide.with(this@ScanGroupDetailsActivity).load(bean.avatar)
                                            .into(findViewById<CustomRoundImageView>(ViewIds.groupAvatar))
                                        // Name and size are joined as name(count); for example,
                                        // "Chess" with 12 members shows "Chess(12)".
                                        findViewById<TextView>(ViewIds.groupNameText).text =
                                            bean.groupname + "(" + bean.num + ")"
                                    }
                                }
                                else -> showToast(data.msg)
                            }
                        }
                    })
            }
            1 -> {
                // The progress view covers the content until either callback calls showContent.
                findViewById<TransLayout>(ViewIds.transLayout).showProgress()
                HttpClient.postTagged(this, "join_group/$groupId", FormBody.Builder().build(),
                    BaseResData::class.java, object : ResponseHandler {
                        override fun onError(result: Any?) {
                            showToast(ApiErrorHelper.errorMessage(result))
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }

                        override fun onReadData(result: Any?) {
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                            val data = result as BaseResData
                            when (data.code) {
                                200 -> {
                                    showToast("加群成功")
                                    // Listeners receive the conversation key "group-" plus the id,
                                    // for example "group-42".
                                    EventBus.getDefault().post(GroupCreatedEvent("group-$groupId"))
                                    // The cached user supplies the nickname used in both join
                                    // messages below.
                                    val userCache = PrefsUtil.getObject(
                                        this@ScanGroupDetailsActivity,
                                        "userCache",
                                        ExtUserBean::class.java
                                    ) as ExtUserBean
                                    // The push tag is built from the id, for example "prod_g_42"
                                    // for group 42.
                                    MobPush.addTags(arrayOf("prod_g_${groupId}"))
                                    // This copy goes to live listeners with content type "txt".
                                    // The stored copy below uses "notice" and the key "group" plus
                                    // the id, with no dash.
                                    val bean = MsgBean()
                                    bean.type = "group"
                                    // Timestamps are whole seconds, so 12_345_678 ms becomes
                                    // 12_345.
                                    bean.timestamp = (System.currentTimeMillis() / 1000).toInt()
                                    bean.to = groupId
                                    bean.to_name = groupDetails?.groupname
                                    bean.to_avatar = groupDetails?.avatar
                                    bean.content = userCache.nickname + "加入群聊"
                                    bean.content_type = "txt"
                                    bean.sub_type = "txt"
                                    bean.unread_count = 0
                                    EventBus.getDefault().post(MessageWithType(bean, 0))
                                    // When getInstance gives null the notice is not stored, but
                                    // the screen still closes.
                                    DbDao.getInstance(applicationContext)?.let { dao ->
                                        val key = "group" + groupId
                                        val msg = MsgBean()
                                        msg.type = "group"
                                        msg.timestamp =
                                            (System.currentTimeMillis() / 1000).toInt()
                                        msg.to = groupId
                                        msg.to_name = groupDetails?.groupname
                                        msg.to_avatar = groupDetails?.avatar
                                        msg.content = userCache.nickname + "加入群聊"
                                        msg.content_type = "notice"
                                        msg.sub_type = "notice"
                                        msg.mid = msg.gid + System.currentTimeMillis()
                                        msg.unread_count = 0
                                        msg.avatar = ""
                                        msg.name = ""
                                        dao.saveMsg(key, msg)
                                    }
                                    // Closing happens only on 200. A 201 or any other code keeps
                                    // the screen open, and the join button can be tapped again.
                                    finish()
                                }
                                201 -> showToast("申请已发送,待审核...")
                                else -> showToast(data.msg)
                            }
                        }
                    })
            }
        }
    }

}
