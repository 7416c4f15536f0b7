/*
 * Shows a profile page for another user or for the local user, and drives the friend lifecycle
 * from it: loading the profile, agreeing to or refusing a pending request, deleting a friend and
 * editing the remark. initListeners reads the uid, nid and display-restriction extras, adjusts the
 * buttons, then starts either doAction(5) for the local user or doAction(0) for anyone else.
 * initData wires the buttons, whose meaning at click time depends on the isFriend and nid fields
 * that the loads and later responses keep updating. Every network step goes through doAction,
 * which either issues a GET itself and returns, or fills in url, body, class and callback and
 * falls through to one shared tagged POST. EventBus delivers socket and online-state events
 * between the register call in initListeners and the unregister call in onDestroy, and successful
 * changes are written to the DbDao cache and broadcast as UserProfile events with an operation
 * code.
 */
package org.ixtetia.livePlay.module.contact

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.login.ChatMessageUtils
import app.live.event.SocketEventEnvelope
import app.live.event.UserProfile
import app.live.event.UserTypeKey
import app.res.attrs.ViewIds
import app.ui.dialog.DeleteFriendsDialog
import app.util.Prefs
import app.util.PrefsUtil
import app.util.TimeUtils
import com.galnera.mylibrary.widget.TransLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals
import okhttp3.FormBody
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.UserFriendTable
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.msg.SingleMsgData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.module.chat.P2PDetailsActivity
import org.ixtetia.livePlay.module.chat.ShowPicActivity
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.module.user.EditNameActivity
import org.ixtetia.livePlay.widget.LinearImgAndText
import org.ixtetia.livePlay.widget.RectRelativeView
import org.ixtetia.livePlay.widget.ViewMoreGroupView

class UserDetailsActivity : BaseAct() {
    companion object {
    }

    private var type = 0
    /**
     * Id of the profiled user from the "uid" extra. It is used in every request path and every
     * DbDao key, and it is compared with the stored "userId" preference to tell the local user's
     * own page apart.
     */
    private var uid: String? = null
    /**
     * Id of a pending friend request, from the "nid" extra. While it is non-empty and the user is
     * not a friend, the primary button agrees (action 3) and the secondary button refuses (action
     * 4). It is set to null after an agree, after a refusal, after an "addFriend" socket event for
     * this uid, and after an apply response with code 3005.
     */
    private var nid: String? = null

    /**
     * Avatar path from the last successful load. The avatar tap opens the picture viewer only when
     * this is non-empty, so the tap does nothing before a load completes.
     */
    private var avatar: String? = null
    /**
     * Checked before nid in both button handlers. When it is true, primary opens the chat and
     * secondary asks to delete, whatever nid holds.
     */
    private var isFriend = false
    /**
     * Name passed to the chat screen: the remark when set, otherwise the nickname. It is assigned
     * only when a load of another user reports a friendship.
     */
    private var friendName: String? = null
    /**
     * Last profile returned by action 0. updateRemark, onResume and userOffline read or change it
     * in place, so the remark and online state stay current without a reload.
     */
    private var userBean: ExtUserBean? = null
    /**
     * Username from the last load. The copy action does nothing while this is null.
     */
    private var username: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_details
    }

    override fun initWidgets() {
    }

    override fun initListeners() {
        EventBus.getDefault().register(this)
        // isAllowAdd defaults to true. Only the combination of isAllowAdd=false and
        // isManager=false hides both action buttons plus the username line and its copy link. With
        // isManager=true, or with the extra absent, everything stays visible.
        val isAllowAdd = intent.getBooleanExtra("isAllowAdd", true)
        if (!isAllowAdd) {
            val manager = intent.getBooleanExtra("isManager", false)
            if (!manager) {
                findViewById<LinearImgAndText>(ViewIds.primaryButton).visibility = View.GONE
                findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                findViewById<TextView>(ViewIds.usernameText).visibility = View.GONE
                findViewById<TextView>(ViewIds.copyUsernameText).visibility = View.GONE
            }
        }
        type = intent.getIntExtra("type", 0)
        nid = intent.getStringExtra("nid")
        uid = intent.getStringExtra("uid")
        val msg = intent.getStringExtra("msg")
        // Uses an empty-string default for the stored id, so a missing "userId" preference can
        // only match an empty uid, and a null uid never matches.
        val isLocalUser = Prefs.getString2(this, "userId", "") == uid
        if (isLocalUser) {
            findViewById<View>(ViewIds.onlineDot).visibility = View.VISIBLE
            findViewById<LinearImgAndText>(ViewIds.primaryButton).visibility = View.GONE
            findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
            // Own profile: friend actions make no sense here, so the buttons are hidden, the dot
            // is shown, and get_user is loaded. The early return skips both the request-mode setup
            // and action 0.
            doAction(5)
            return
        }
        // Request mode: relabel the buttons as agree/refuse without icons. The applicant's "msg"
        // extra is shown only when it is non-empty. A later action 0 response may relabel the
        // buttons again if the user turns out to be a friend.
        if (!TextUtils.isEmpty(nid)) {
            findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "同 意"
            findViewById<LinearImgAndText>(ViewIds.secondaryButton).text = "拒 绝"
            findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(false)
            findViewById<LinearImgAndText>(ViewIds.secondaryButton).setIconVisible(false)
            if (!TextUtils.isEmpty(msg)) {
                findViewById<TextView>(ViewIds.applyMsgText).text = msg
                findViewById<TextView>(ViewIds.applyMsgText).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.applyMsgLayout).visibility = View.VISIBLE
            }
        }
        doAction(0)
    }

    override fun initData() {
        // Opens the full-screen picture viewer with the raw avatar path, using a fade-in enter
        // animation and no exit animation for this page.
        findViewById<RectRelativeView>(ViewIds.avatarLayout).setOnClickListener {
            if (!TextUtils.isEmpty(avatar)) {
                AnkoInternals.internalStartActivity(
                    this,
                    ShowPicActivity::class.java,
                    arrayOf("path" to avatar)
                )

                overridePendingTransition(R.anim.act_enter_alpha, 0)
            }
        }
        findViewById<RelativeLayout>(ViewIds.backLayout).setOnClickListener { finish() }
        // For a friend, the tap only opens a confirmation dialog, and delete (action 2) runs from
        // the dialog's callback. Otherwise it refuses only when a request id is present; with
        // neither condition the tap does nothing.
        findViewById<LinearImgAndText>(ViewIds.secondaryButton).setOnClickListener {
            if (isFriend) {
                DeleteFriendsDialog(this).setOnClickListener2 { doAction(2) }.show()
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(nid)) {
                doAction(4)
            }
        }
        // For a friend, this opens the chat. Otherwise it agrees to the pending request when nid
        // is set, and if not, it opens the screen for composing a friend request.
        findViewById<LinearImgAndText>(ViewIds.primaryButton).setOnClickListener {
            if (isFriend) {
                // Finishes any open group chat, one-to-one chat and chat-details screens first, so
                // the chat started below does not stack on top of an earlier chat screen.
                val teamChatActivity = TeamChatActivity.getInstance()
                if (teamChatActivity != null) {
                    teamChatActivity.finish()
                }
                val p2PActivity = P2PActivity.getInstance()
                if (p2PActivity != null) {
                    p2PActivity.finish()
                }
                val p2PDetailsActivity = P2PDetailsActivity.getActivity()
                if (p2PDetailsActivity != null) {
                    p2PDetailsActivity.finish()
                }
                AnkoInternals.internalStartActivity(
                    this,
                    P2PActivity::class.java,
                    arrayOf("uid" to uid, "name" to friendName)
                )

                // After the chat starts, the new-notification list and this page are also closed,
                // so going back from the chat skips both.
                val newNotifyActivity = NewNotifyActivity.instance
                if (newNotifyActivity != null) {
                    newNotifyActivity.finish()
                }
                finish()
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(nid)) {
                doAction(3)
            } else {
                AnkoInternals.internalStartActivity(
                    this,
                    RequestNewFriendActivity::class.java,
                    arrayOf("uid" to uid)
                )
            }
        }
        // Request code 5 is the value onActivityResult matches to apply the edited remark. Type 1
        // and the current remark (null before a load) are passed to the editor.
        findViewById<ViewMoreGroupView>(ViewIds.remarkItem).setOnClickListener {
            AnkoInternals.internalStartActivityForResult(
                this,
                EditNameActivity::class.java,
                5,
                arrayOf("type" to 1, "name" to userBean?.remark)
            )
        }

        // Copies the username as plain text with a fixed label. A null username copies nothing,
        // and any exception from the clipboard service is swallowed without a toast.
        findViewById<TextView>(ViewIds.copyUsernameText).setOnClickListener {
            try {
                username?.also {
                    val copy = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val data = ClipData.newPlainText("Label", it)
                    copy.setPrimaryClip(data)
                    showToast("复制成功")
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Re-runs action 0 for three socket event types: "addFriend" for this uid, which also clears
     * nid first because the request is no longer pending; "removeFriend" for this uid; and "init",
     * unless this page shows the local user. Any other type returns at once. For example, an
     * "addFriend" event carrying another uid leaves the page untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addFriendEvent(event: SocketEventEnvelope) {
        if (event.type == "addFriend") {
            if (event.event?.uid != uid) {
                return
            }
            nid = null
        } else if (event.type == "removeFriend") {
            if (event.event?.uid != uid) {
                return
            }
        } else if (event.type == "init") {
            if (Prefs.getString2(this, "userId", "") == uid) {
                return
            }
        } else {
            return
        }
        doAction(0)
    }

    // 0: load the user's profile, 1: send a friend request, 2: delete the friend,
    // 3: agree to a request, 4: refuse a request, 5: load the own profile
    private fun doAction(action: Int) {
        // Each POST branch (1–4) assigns all four locals before the shared call at the end.
        // Branches 0 and 5 do their own GET and return early, and any other code returns without a
        // request.
        val url: String
        var body: FormBody
        val clazz: Class<*>
        var callback: ResponseHandler
        when (action) {
            0 -> {
                // GET get_friend_info/<uid>. A code-200 response with a non-null body fills the
                // page and decides the button mode. A 200 response with null data only hides the
                // loading state.
                HttpClient.getWithActivity(this, "get_friend_info/$uid", UserInfoData::class.java, object : ResponseHandler {
                    // onError carries an error message here, not data. The buttons are hidden so
                    // no action can run against an unloaded profile.
                    override fun onError(msg: Any?) {
                        showToast(ApiErrorHelper.message(msg))
                        findViewById<LinearImgAndText>(ViewIds.primaryButton).visibility = View.GONE
                        findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        val userInfoData = data as UserInfoData
                        if (userInfoData.code == 200) {
                            val baseUserBean = userInfoData.data
                            if (baseUserBean != null) {
                                // Offline text is built from elapsed seconds. For example, a clock
                                // of 5000 s and a logout_timestamp of 4400 give 600, which
                                // TimeUtils.formatLastOnline turns into the displayed text. The
                                // dot is shown only for the exact state "online".
                                findViewById<TextView>(ViewIds.onlineStateText).text = (if (baseUserBean.state == "online") "在线" else TimeUtils.formatLastOnline(
                                    System.currentTimeMillis() / 1000 - baseUserBean.logout_timestamp
                                ))
                                findViewById<View>(ViewIds.onlineDot).visibility =
                                    (if (baseUserBean.state == "online") View.VISIBLE else View.GONE)
                                userBean = baseUserBean

                                username = baseUserBean.username
                                avatar = baseUserBean.avatar
                                Glide.with(this@UserDetailsActivity).asBitmap()
                                    .load(ChatMessageUtils.rewriteCdnUrl(baseUserBean.avatar)).apply(RequestOptions()
                                    .placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar)
                                    ).into(findViewById<ImageView>(ViewIds.avatarImage))
                                findViewById<TextView>(ViewIds.nameText).setText(baseUserBean.nickname)
                                findViewById<TextView>(ViewIds.usernameText).text = "H球号：" + baseUserBean.username
                                findViewById<ViewMoreGroupView>(ViewIds.signItem).msgCount = baseUserBean.sign
                                // The server's friendship flag replaces any earlier value,
                                // including one that action 3 set locally.
                                isFriend = baseUserBean.isIs_friend
                                if (baseUserBean.isIs_friend) {
                                    findViewById<ViewMoreGroupView>(ViewIds.remarkItem).visibility = View.VISIBLE
                                    // Display name rule: an empty or null remark falls back to the
                                    // nickname. For example, remark "" and nickname "Tom" give
                                    // "Tom". With a remark, the title shows the remark and the
                                    // separate nickname line shows the nickname.
                                    friendName = (if (TextUtils.isEmpty(
                                            baseUserBean.remark
                                        )
                                    ) baseUserBean.nickname else baseUserBean.remark)
                                    if (!TextUtils.isEmpty(baseUserBean.remark)) {
                                        findViewById<TextView>(ViewIds.nicknameText).visibility = View.VISIBLE
                                        findViewById<TextView>(ViewIds.nicknameText).text =
                                            "昵称：" + baseUserBean.nickname
                                    }
                                    findViewById<ViewMoreGroupView>(ViewIds.remarkItem).msgCount =
                                        baseUserBean.remark
                                    findViewById<TextView>(ViewIds.nameText).text = friendName
                                    findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.VISIBLE
                                    findViewById<LinearImgAndText>(ViewIds.primaryButton).visibility = View.VISIBLE
                                    findViewById<LinearImgAndText>(ViewIds.secondaryButton).text = "删 除 好 友"
                                    findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "发 起 聊 天"
                                    findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(true)
                                    findViewById<LinearImgAndText>(ViewIds.secondaryButton).setIconVisible(true)
                                    // For a friend, the cached user row is updated with remark,
                                    // nickname and avatar, so other screens reading DbDao show the
                                    // same names.
                                    val dbDao = DbDao.init(applicationContext)
                                    dbDao?.updateUser(
                                        uid!!,
                                        baseUserBean.remark,
                                        baseUserBean.nickname,
                                        baseUserBean.avatar
                                    )
                                    findViewById<TextView>(ViewIds.usernameText).visibility = View.VISIBLE
                                    findViewById<TextView>(ViewIds.copyUsernameText).visibility = View.VISIBLE
                                } else {
                                    // For a non-friend, the user row is stored through saveUser
                                    // instead. A null avatar becomes an empty string, and the last
                                    // argument is true.
                                    val dbDao2 = DbDao.init(applicationContext)
                                    dbDao2?.saveUser(
                                        uid!!,
                                        baseUserBean.avatar ?: "",
                                        baseUserBean.nickname,
                                        baseUserBean.remark,
                                        true
                                    )
                                    // Non-friend mode: primary offers add-friend without an icon.
                                    // Secondary stays hidden unless a request id is pending, in
                                    // which case primary is relabelled as agree and secondary,
                                    // labelled earlier in initListeners, is shown.
                                    findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "添 加 好 友"
                                    findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(false)
                                    if (TextUtils.isEmpty(nid)) {
                                        findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                                    } else {
                                        findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.VISIBLE
                                        findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "同 意"
                                        findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(false)
                                    }
                                }
                            }
                        } else {
                            // A non-200 response hides both buttons and falls back to the cached
                            // row from findUserCache for the avatar and name. Any exception in
                            // that fallback is swallowed, leaving the page as it was.
                            showToast(userInfoData.msg)
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).visibility = View.GONE
                            findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                            try {
                                val dbDao3 = DbDao.init(applicationContext)
                                val baseUserBean2 = dbDao3?.findUserCache(uid!!)
                                if (baseUserBean2 != null) {
                                    Glide.with(this@UserDetailsActivity).asBitmap()
                                        .load(ChatMessageUtils.rewriteCdnUrl(baseUserBean2.avatar)).apply(RequestOptions()
                                            .placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar)
                                        ).into(findViewById<ImageView>(ViewIds.avatarImage))
                                    findViewById<TextView>(ViewIds.nameText).setText(baseUserBean2.name)
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }
                })
                return
            }
            1 -> {
                // Actions 1–4 show the loading layer before posting. Each of their callbacks calls
                // showContent, on error and on data alike.
                findViewById<TransLayout>(ViewIds.transLayout).showLoading()
                url = "apply_friend/$uid"
                body = FormBody.Builder().build()
                clazz = BaseResData::class.java
                callback = object : ResponseHandler {
                    override fun onError(msg: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.message(msg))
                    }

                    override fun onReadData(data: Any?) {
                        val baseResData = data as BaseResData
                        // Code 3005 is the only non-200 code that changes state here: it clears
                        // nid and reloads with action 0. The server message is shown for every
                        // non-200 code.
                        if (baseResData.code == 200) {
                            showToast("好友请求发送成功")
                        } else {
                            if (baseResData.code == 3005) {
                                nid = null
                                doAction(0)
                            }
                            showToast(baseResData.msg)
                        }
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }
                }
            }
            2 -> {
                findViewById<TransLayout>(ViewIds.transLayout).showLoading()
                // Delete posts del_friend/<uid> with an empty form body.
                url = "del_friend/$uid"
                body = FormBody.Builder().build()
                clazz = BaseResData::class.java
                callback = object : ResponseHandler {
                    override fun onError(msg: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.message(msg))
                    }

                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        val baseResData = data as BaseResData
                        if (baseResData.code == 200) {
                            // After a delete: reset to add-friend mode, remove the friend row and
                            // the messages stored under key "friend"+uid, broadcast operation 1
                            // with tag "friend", close the chat screen only if it belongs to this
                            // uid, then finish this page.
                            isFriend = false
                            showToast("删除成功")
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "添 加 好 友"
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(false)
                            findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                            val dbDao = DbDao.init(applicationContext)
                            dbDao?.deleteFriend(uid!!)
                            val dbDao2 = DbDao.init(applicationContext)
                            dbDao2?.deleteMsgsByKey("friend" + uid)
                            EventBus.getDefault().post(UserProfile(1, uid!!, null, "friend"))
                            val p2PActivity = P2PActivity.getInstance()
                            if (p2PActivity != null && P2PActivity.getUid() == uid) {
                                p2PActivity.finish()
                            }
                            finish()
                        } else {
                            showToast(baseResData.msg)
                        }
                    }
                }
            }
            3 -> {
                findViewById<TransLayout>(ViewIds.transLayout).showLoading()
                // Agree and refuse address the request id (nid) in the path, not the user id.
                url = "apply_friend_agree/$nid"
                body = FormBody.Builder().build()
                clazz = SingleMsgData::class.java
                callback = object : ResponseHandler {
                    override fun onError(msg: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.message(msg))
                    }

                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        val singleMsgData = data as SingleMsgData
                        // On success, the page is first switched to friend mode, then the chat
                        // opens and this page and the notification list finish. Other screens
                        // receive UserProfile operation 6 for this uid.
                        if (singleMsgData.code == 200) {
                            findViewById<TextView>(ViewIds.applyMsgText).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.applyMsgLayout).visibility = View.GONE
                            nid = null
                            isFriend = true
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "发 起 聊 天"
                            findViewById<LinearImgAndText>(ViewIds.secondaryButton).text = "删 除 好 友"
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(true)
                            findViewById<LinearImgAndText>(ViewIds.secondaryButton).setIconVisible(true)
                            findViewById<ViewMoreGroupView>(ViewIds.remarkItem).visibility = View.VISIBLE
                            AnkoInternals.internalStartActivity(
                                this@UserDetailsActivity,
                                P2PActivity::class.java,
                                arrayOf("uid" to uid, "name" to friendName)
                            )

                            finish()
                            val newNotifyActivity = NewNotifyActivity.instance
                            newNotifyActivity?.finish()
                            showToast("已同意")
                            EventBus.getDefault().post(UserProfile(6, uid!!))
                        } else {
                            showToast(singleMsgData.msg)
                        }
                    }
                }
            }
            4 -> {
                findViewById<TransLayout>(ViewIds.transLayout).showLoading()
                // Refuse posts apply_friend_refuse/<nid> with an empty form body.
                url = "apply_friend_refuse/$nid"
                body = FormBody.Builder().build()
                clazz = BaseResData::class.java
                callback = object : ResponseHandler {
                    override fun onError(msg: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.message(msg))
                    }

                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        val baseResData = data as BaseResData
                        // After a refusal, the page falls back to the add-friend state with the
                        // secondary button hidden. Other screens get operation 5, while an agree
                        // sends operation 6.
                        if (baseResData.code == 200) {
                            findViewById<TextView>(ViewIds.applyMsgText).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.applyMsgLayout).visibility = View.GONE
                            nid = null
                            showToast("已拒绝")
                            findViewById<LinearImgAndText>(ViewIds.secondaryButton).visibility = View.GONE
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).text = "添 加 好 友"
                            findViewById<LinearImgAndText>(ViewIds.primaryButton).setIconVisible(false)

                            EventBus.getDefault().post(UserProfile(5, uid!!))
                        } else {
                            showToast(baseResData.msg)
                        }
                    }
                }
            }
            5 -> {
                // GET get_user loads the local user's own data. On code 200, the whole data object
                // is also stored under the "userCache" preference.
                HttpClient.getWithActivity(this, "get_user", UserInfoData::class.java, object : ResponseHandler {
                    override fun onError(msg: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        showToast(ApiErrorHelper.message(msg))
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onReadData(data: Any?) {
                        val personalDatasData = data as UserInfoData
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        // A non-200 code leaves the page as it is, with no toast. Only the loading
                        // layer is removed.
                        if (personalDatasData.code == 200) {
                            val datasBean = personalDatasData.data
                            this@UserDetailsActivity.avatar = datasBean.avatar
                            PrefsUtil.putObject(this@UserDetailsActivity, "userCache", personalDatasData.data)
                            this@UserDetailsActivity.username = datasBean.username
                            Glide.with(this@UserDetailsActivity).asBitmap()
                                .load(ChatMessageUtils.rewriteCdnUrl(datasBean.avatar)).apply(RequestOptions()
                                    .placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar)
                                ).into(findViewById<ImageView>(ViewIds.avatarImage))
                            findViewById<TextView>(ViewIds.nameText).setText(datasBean.nickname)
                            findViewById<TextView>(ViewIds.usernameText).text = "H球号：" + datasBean.username
                            findViewById<ViewMoreGroupView>(ViewIds.signItem).msgCount = datasBean.sign
                        }
                    }
                })
                return
            }
            else -> return
        }
        // The one shared POST for actions 1–4. Each of them sends an empty form body, and the
        // response is parsed into the class chosen by its branch.
        HttpClient.postTagged(this, url, body, clazz, callback)
    }

    /**
     * Posts friend_uid and the new remark, where an empty name clears the remark. On success, it
     * updates userBean, the title, the nickname line, the cached user row and the friend row's
     * mixName and remark, then broadcasts operation 2 with the name now shown. On error, only the
     * loading layer is removed, with no toast.
     */
    fun updateRemark(name: String) {
        findViewById<TransLayout>(ViewIds.transLayout).showLoading()

        HttpClient.postTagged(
            this,
            "remark_friend",
            FormBody.Builder().add("friend_uid", uid!!).add("remark", name).build(),
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(msg: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                }

                @SuppressLint("SetTextI18n")
                override fun onReadData(data: Any?) {
                    findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    val baseResData: BaseResData = data as BaseResData
                    if (baseResData.code != 200) {
                        showToast(baseResData.msg)
                    } else {
                        if (userBean != null) {
                            userBean!!.remark = name
                        }
                        // Example: name "Bob" with nickname "Tom" sets the title to "Bob" and
                        // shows the nickname line with "Tom". An empty name hides that line and
                        // puts the nickname back as the title.
                        if (!TextUtils.isEmpty(name)) {
                            findViewById<TextView>(ViewIds.nicknameText).visibility = View.VISIBLE
                            findViewById<TextView>(ViewIds.nicknameText).text =
                                "昵称：" + userBean?.nickname
                            findViewById<TextView>(ViewIds.nameText).text = name
                        } else {
                            findViewById<TextView>(ViewIds.nicknameText).visibility = View.GONE
                            findViewById<TextView>(ViewIds.nicknameText).text = ""
                            findViewById<TextView>(ViewIds.nameText).text = userBean?.nickname.toString()
                        }
                        // The user row is updated with the new remark and the current nickname.
                        var dbDao: DbDao? = DbDao.init(this@UserDetailsActivity)
                        dbDao?.updateUser(uid!!, name, userBean?.nickname)
                        dbDao = DbDao.init(applicationContext)
                        val baseFriendBean: UserFriendTable? = dbDao?.getFriend(uid!!)
                        if (baseFriendBean != null) {
                            // mixName joins remark and nickname with one space, for example "Bob
                            // Tom". With an empty remark it starts with that space.
                            baseFriendBean.mixName = "$name ${userBean?.nickname}"
                            baseFriendBean.bean.remark = name
                            val dbDao = DbDao.init(applicationContext)
                            dbDao?.updateFriendRow(baseFriendBean)
                        }
                        EventBus.getDefault()
                            .post(UserProfile(2, uid!!, if (TextUtils.isEmpty(name)) userBean?.nickname.toString() else name))
                        findViewById<ViewMoreGroupView>(ViewIds.remarkItem).msgCount = name
                    }
                }
            }
        )
    }

    /**
     * Only request code 5 with RESULT_OK and a non-null "content" extra applies a remark. A
     * cancelled editor or a missing extra changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 5 && data != null) {
                data.getStringExtra("content")?.also { updateRemark(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initListeners, so events stop reaching this page once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Recomputes the "last online" text on every resume, because the elapsed time grows while the
     * page is in the background. This applies only to another user whose loaded state is
     * "offline"; an online or not-yet-loaded profile is left as it is.
     */
    override fun onResume() {
        super.onResume()
        if (Prefs.getString2(this, "userId", "") != uid) {
            val baseUserBean = userBean
            if (baseUserBean != null && baseUserBean.state == "offline") {
                findViewById<TextView>(ViewIds.onlineStateText).text =(TimeUtils.formatLastOnline(
                    System.currentTimeMillis() / 1000 - baseUserBean.logout_timestamp)
                )
            }
        }
    }

    /**
     * Online-state updates for this uid. Type 1 marks the user online in the view and in userBean.
     * Any other type marks the user offline with a fixed label and sets logout_timestamp to the
     * current time in seconds, so a later onResume computes the elapsed time from this moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userOffline(event: UserTypeKey) {
        if (uid == event.userId) {
            if (event.type == 1) {
                findViewById<TextView>(ViewIds.onlineStateText).text = "在线"
                findViewById<View>(ViewIds.onlineDot).visibility = View.VISIBLE
                if (userBean != null) {
                    userBean?.state = "online"
                }
                return
            }
            if (userBean != null) {
                val baseUserBean = userBean!!
                baseUserBean.state = "offline"
                baseUserBean.logout_timestamp = (System.currentTimeMillis() / 1000).toInt()
            }
            findViewById<View>(ViewIds.onlineDot).visibility = View.GONE
            findViewById<TextView>(ViewIds.onlineStateText).text = "刚刚在线"
        }
    }
}
