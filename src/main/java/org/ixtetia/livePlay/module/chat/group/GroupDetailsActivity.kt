/*
 * Shows and edits one group chat's settings screen. It reads the group id from the "gid" extra,
 * fills toggles and names from the local database and prefs, then reloads the full details from
 * the server on every onResume through performAction(1). That load refreshes the cached group row,
 * the role-dependent buttons and a five-column member grid whose last two cells may be add and
 * delete tiles. Click handlers either open other screens, whose results return through
 * onActivityResult keyed by request code, or post forms through HttpClient.postTagged and, on code
 * 200, update the views and publish EventBus events. The fields groupDetails, isOwner, allowAdd,
 * notice and totalMembers are filled by that load and read by the handlers, so most handlers act
 * on the last loaded state.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import com.mob.pushsdk.MobPush
import app.media.AppUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import app.chat.api.requestOssToken
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import app.ui.dialog.OperatorGroupDialog
import app.ui.dialog.PhotoSelectorDialog
import app.ui.dialog.SnapDialog
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.group.GroupInfoData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import app.live.event.DialogOption
import app.live.event.GroupInfo
import app.live.event.GroupRename
import app.live.event.GroupRequest
import app.live.event.StringListHolder
import app.live.event.UserProfile
import org.ixtetia.livePlay.module.chat.ShowPicActivity
import org.ixtetia.livePlay.module.chat.TeamChatActivity
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import org.ixtetia.livePlay.module.user.CropActivity
import org.ixtetia.livePlay.module.user.EditNameActivity
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UploadListener
import app.http.UploadQueue
import app.util.Prefs
import app.util.PrefsUtil
import app.login.ChatMessageUtils
import org.ixtetia.livePlay.widget.CustomRoundImageView
import org.ixtetia.livePlay.widget.ToggleLayoutView
import org.ixtetia.livePlay.widget.ViewMoreGroupView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 群详情
 */
class GroupDetailsActivity : BaseAct() {

    /**
     * Grid adapter over mData. It is assigned in initListeners, so initListeners must run before
     * initData attaches the item click listener to it.
     */
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    /**
     * True when the last detail load found the user to be owner or to have role 2. It gates
     * renaming, avatar changes and the quit or dissolve choice.
     */
    private var isOwner = false
    /**
     * Group id from the "gid" extra. It is used bare in request paths and prefixed as "group<id>"
     * for local chat keys and message deletion.
     */
    private var groupId: String? = null
    /**
     * Group row from the last server load, null until the server answers. Several handlers do
     * nothing or fall back to defaults while it is null.
     */
    private var groupDetails: GroupDetailsBean? = null
    /**
     * True when the server's add_friend value is anything but "on", null included. It is forwarded
     * to member screens as "isAllowAdd".
     */
    private var allowAdd = false
    /**
     * Notice object from the last load, handed unchanged to the announcement screen.
     */
    private var notice: MsgBean? = null
    /**
     * Member total reported by the server, not the grid size. It is compared against the member
     * limit before the add tile opens its screen.
     */
    private var totalMembers = 0
    /**
     * Absolute path of the file the camera writes to. It is read back when request code 2 returns,
     * to start cropping.
     */
    private var imagePath: String? = null

    /**
     * Holds manager_uid followed by every supervise_uid from the last load. It is cleared before
     * each refill so repeated reloads do not pile up entries.
     */
    private val adminUids = ArrayList<String>()

    /**
     * Backing list of the grid. It is rebuilt on each load with member cells first and, for
     * managing users, the add and delete tiles last.
     */
    private val mData by lazy {
        ArrayList<ExtUserBean>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_details
    }

    /**
     * Runs the offline part of setup. It registers for EventBus, which onDestroy undoes, reads the
     * id, and fills toggles and the remark row from the database and prefs before any server data
     * arrives.
     */
    override fun initListeners() {
        EventBus.getDefault().register(this)
        groupId = intent.getStringExtra("gid")
        // The pref is a comma-joined list written by onSilentToggleClick, e.g. ",group5,group9".
        // Split gives ["", "group5", "group9"], so the match is exact per entry. Any exception
        // leaves the toggle off.
        val isSelected = try {
            Prefs.getString2(this, "releaseautoCleanArrays" + App.userId, "").split(",").contains("group" + groupId)
        } catch (e: Exception) {
            false
        }
        findViewById<ToggleLayoutView>(R.id.tvReleaseCache).isSelected = isSelected
        // Both lookups assert non-null, so the screen needs a logged-in user id and a "gid" extra.
        val cacheBean = DbDao.init(applicationContext)?.findUserCache(App.userId!!)
        val groupDetailsCache = DbDao.init(applicationContext)?.getGroup(groupId!!)
        // Pin and do-not-disturb start from the local chat relation keyed "group<id>". A missing
        // relation leaves both toggles unselected.
        DbDao.init(applicationContext)?.getChatRelation("group" + groupId)?.let {
            findViewById<ToggleLayoutView>(R.id.tvSetTop).isSelected = it.isTop == 1
        }
        DbDao.init(applicationContext)?.getChatRelation("group" + groupId)?.let {
            findViewById<ToggleLayoutView>(R.id.lvSilent).isSelected = it.isDisturb == 1
        }
        // The remark row shows the user's remark for the group when set, otherwise the user's own
        // cached name. Nothing is set if the group is not cached yet.
        groupDetailsCache?.let {
            findViewById<ViewMoreGroupView>(R.id.tvGroupName).setMsgCount(
                    if (!TextUtils.isEmpty(it.user_remark)) {
                        it.user_remark
                    } else {
                        cacheBean?.name
                    }
            )
        }
        adapter = object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_group_user, mData) {
            // Menu tiles load the drawable id held in resource, and member cells load the avatar
            // through the CDN rewrite. Both are circle-cropped, with the default avatar as
            // placeholder.
            override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                Glide.with(this@GroupDetailsActivity)
                        .asBitmap()
                        .load(if (bean!!.isGroupMenu) bean.resource else ChatMessageUtils.rewriteCdnUrl(bean.avatar))
                        .apply(RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.icon_default_avatar))
                        .into(holder!!.getImageView(R.id.ivAvatar))
                // The overlay layer only covers real member cells.
                holder.getView(R.id.viewLayer).visibility = if (bean.isGroupMenu) View.GONE else View.VISIBLE
                // Name order: the remark filled in during loading from the local contact name,
                // else the user's group nickname when non-empty, else the account nickname. Menu
                // tiles end with their empty nickname.
                holder.getTextView(R.id.tvName).text = bean.remark ?: if (TextUtils.isEmpty(bean.user_remark)) bean.nickname else bean.user_remark
            }
        }
        findViewById<RecyclerView>(R.id.recyclerMembers).adapter = adapter
    }

    /**
     * Binds every click handler. No data is fetched here; the first server load happens in
     * onResume.
     */
    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { onBackClick(it) }
        adapter.setOnItemClickListener { _, position -> onMemberItemClick(position) }
        findViewById<TextView>(R.id.tvViewMember).setOnClickListener { onAllUsersClick(it) }
        findViewById<ViewMoreGroupView>(R.id.tvAnnounceConfig).setOnClickListener { onAnnounceClick(it) }
        findViewById<RelativeLayout>(R.id.rlQrCode).setOnClickListener { onQrCodeClick(it) }
        findViewById<ToggleLayoutView>(R.id.lvSilent).setOnClickListener { onNoDisturbClick(it) }
        findViewById<ToggleLayoutView>(R.id.tvSetTop).setOnClickListener { onTopChatClick(it) }
        findViewById<TextView>(R.id.tvDeleteOrLeave).setOnClickListener { onQuitOrDissolveClick(it) }
        findViewById<ViewMoreGroupView>(R.id.tvClearHistory).setOnClickListener { onClearHistoryClick(it) }
        //编辑名字
        findViewById<ViewMoreGroupView>(R.id.vmEditName).setOnClickListener { onEditNameClick(it) }
        findViewById<ViewMoreGroupView>(R.id.tvSearchHistory).setOnClickListener { onSearchHistoryClick(it) }
        //备注
        findViewById<ViewMoreGroupView>(R.id.tvGroupName).setOnClickListener { onRemarkClick(it) }
        // This toggle only edits the local pref list read in initListeners; no request is sent.
        findViewById<ToggleLayoutView>(R.id.tvReleaseCache).setOnClickListener { onSilentToggleClick(it) }
        findViewById<RelativeLayout>(R.id.rlCustomerInfo).setOnClickListener { onAvatarClick(it) }
        findViewById<CustomRoundImageView>(R.id.ivProfile).setOnClickListener { onAvatarPreviewClick(it) }
        //群可管理
        findViewById<ViewMoreGroupView>(R.id.vmManager).setOnClickListener { onManagerClick(it) }
        findViewById<ViewMoreGroupView>(R.id.switchSnap).setOnClickListener { onSnapClick(it) }
        findViewById<ToggleLayoutView>(R.id.is_show).setOnClickListener { onShowNameToggleClick(it) }
        //群昵称
        findViewById<ViewMoreGroupView>(R.id.tvGroupNickName).setOnClickListener { onNicknameClick(it) }
    }

    override fun initWidgets() {
        // Five columns, so the at most ten cells a load produces fill exactly two rows.
        findViewById<RecyclerView>(R.id.recyclerMembers).layoutManager = GridLayoutManager(this, 5)
    }

    /**
     * Creates the target file, keeps its path in imagePath for onActivityResult, and starts the
     * camera with request code 2.
     */
    private fun openCamera() {
        AppUtils.also {
            val file = it.createImageFile2(this)
            this.imagePath = file.absolutePath
            it.startCamera(this, 2, file)
        }
    }

    // 0 解散群，1 加载群详情，2 退出群，3 置顶，4 免打扰
    private fun performAction(type: Int) {
        // Pin and do-not-disturb fill url, body and handler, then share the post at the end.
        // Loading, leaving and dissolving issue their own request and return early, and any other
        // type does nothing.
        val url: String
        val body: FormBody
        val handler: ResponseHandler
        when (type) {
            4 -> {
                findViewById<TransLayout>(R.id.layout).showProgress()
                url = "disturb_chat"
                // Both pin and do-not-disturb send type "2" and the group id only. The toggle
                // state is not sent, so on success the screen just inverts its toggle.
                body = FormBody.Builder().add("type", "2").add("id", groupId.toString()).build()
                handler = object : ResponseHandler {

                    override fun onError(data: Any?) {
                        findViewById<TransLayout>(R.id.layout).showContent()
                    }

                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(R.id.layout).showContent()
                        // Only code 200 flips the toggle and posts UserProfile(4, id). Any other
                        // code shows the server message and leaves the toggle as it was.
                        if ((data as BaseResData).code == 200) {
                            findViewById<ToggleLayoutView>(R.id.lvSilent).also {
                                it.isSelected = !it.isSelected
                            }
                            EventBus.getDefault().post(UserProfile(4, groupId!!))
                        } else {
                            showToast(data.msg)
                        }
                    }
                }
            }

            3 -> {
                findViewById<TransLayout>(R.id.layout).showProgress()
                url = "top_chat"
                body =
                    FormBody.Builder().add("type", "2").add("id", groupId.toString()).build()
                handler = object : ResponseHandler {

                    override fun onError(data: Any?) {
                        findViewById<TransLayout>(R.id.layout).showContent()
                    }

                    override fun onReadData(data: Any?) {
                        findViewById<TransLayout>(R.id.layout).showContent()
                        // Success posts UserProfile(3, id), using the same number as the action
                        // type, after inverting the pin toggle.
                        if ((data as BaseResData).code == 200) {
                            findViewById<ToggleLayoutView>(R.id.tvSetTop).also {
                                it.isSelected = !it.isSelected
                            }
                            EventBus.getDefault().post(UserProfile(3, groupId!!))
                        } else {
                            showToast(data.msg)
                        }
                    }
                }
            }
            1 -> {
                // Loads detail_group/<id> tied to this activity. Errors are ignored, so the screen
                // keeps whatever it showed from the cache.
                HttpClient.getWithActivity(
                    this,
                    "detail_group/$groupId",
                    GroupInfoData::class.java,
                    object : ResponseHandler {
                        override fun onError(data: Any?) {
                        }

                        @SuppressLint("SetTextI18n")
                        override fun onReadData(data: Any?) {
                            // A null data body leaves the grid and all fields untouched. Otherwise
                            // mData is cleared first, so the list is rebuilt rather than appended
                            // to.
                            val body = (data as GroupInfoData).data
                            if (body != null) {
                                mData.clear()
                                notice = body.noticeBean
                                totalMembers = body.total
                                body.group?.let { group ->
                                    findViewById<ToggleLayoutView>(R.id.is_show).also {
                                        it.isSelected = group.is_show == 1
                                    }
                                    Glide.with(this@GroupDetailsActivity).load(
                                        group.avatar
                                    ).apply(RequestOptions().centerCrop())
                                        .into(
                                            findViewById<CustomRoundImageView>(
                                                R.id.ivProfile
                                            )
                                        )
                                    // Refreshes the local group row. An existing row keeps its
                                    // other columns and takes avatar, name, manager list, is_show
                                    // and remark from the server. With no row, the server group is
                                    // saved with is_owner and the manager list set. managerId
                                    // joins supervise_uid with commas: ["7", "9"] becomes "7,9",
                                    // and null becomes an empty string.
                                    DbDao.init(applicationContext)?.getGroup(
                                        group.gid
                                    )?.let {
                                        if (!TextUtils.isEmpty(it.nearbyNoticeMid)) {
                                            it.nearbyNoticeMid = it.nearbyNoticeMid
                                        }
                                        it.avatar = group.avatar
                                        it.groupname = group.groupname
                                        it.managerId =  body.supervise_uid?.joinToString(",") ?: ""
                                        it.is_show = group.is_show
                                        it.remark = group.remark
                                        DbDao.init(applicationContext)?.updateGroup(
                                            it
                                        )
                                    } ?: DbDao.init(applicationContext)?.let {
                                        group.setIs_owner(body.isIs_owner)
                                        group.managerId =  body.supervise_uid?.joinToString(",") ?: ""
                                        it.saveGroup(group)
                                    }
                                    // The server value can only turn do-not-disturb on here. A
                                    // toggle already selected from the local relation is kept.
                                    if (!findViewById<ToggleLayoutView>(R.id.lvSilent).isSelected) {
                                        findViewById<ToggleLayoutView>(R.id.lvSilent).isSelected =
                                                group.is_disturb == 1
                                    }
                                    groupDetails = group
                                    allowAdd = group.add_friend != "on"
                                    findViewById<ViewMoreGroupView>(R.id.tvCreateTime).setMsgCount(group.gaccount)
                                    findViewById<ViewMoreGroupView>(R.id.tvAnnounceConfig).setMsgCount(group.groupnotice)
                                    findViewById<ViewMoreGroupView>(R.id.vmEditName).setMsgCount(group.groupname)
                                    findViewById<ViewMoreGroupView>(R.id.tvGroupNickName).setMsgCount(group.remark)
                                    // tvNickname shows the group name only when the user has a
                                    // group remark, which then fills the nickname row. Otherwise
                                    // it is hidden.
                                    if (!TextUtils.isEmpty(
                                            group.remark
                                        )
                                    ) {
                                        findViewById<TextView>(R.id.tvNickname).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tvNickname).text = group.groupname
                                    } else {
                                        findViewById<TextView>(R.id.tvNickname).visibility =
                                            View.GONE
                                    }
                                    adminUids.clear()
                                    adminUids.add(body.manager_uid)
                                    body.supervise_uid?.let { adminUids.addAll(it) }
                                    // Role 1 gets the dissolve label here. The branch below may
                                    // overwrite the label for other roles.
                                    if (groupDetails?.role == 1) {
                                        findViewById<TextView>(R.id.tvDeleteOrLeave).text = "解散群"
                                    }
                                }
                                // The count shows body.total, even though the grid holds at most
                                // ten cells.
                                findViewById<TextView>(R.id.tvMemberCount).text =
                                    "详细资料(" + body.total + ")"
                                // Owners and role 2 both get the manager entry and isOwner = true.
                                // Role 2 users therefore also get owner-gated actions such as
                                // renaming and changing the avatar, while keeping the leave label.
                                // Everyone else gets the leave label and no manager entry.
                                if (body.isIs_owner || groupDetails?.role == 2) {
                                    findViewById<ViewMoreGroupView>(R.id.vmManager).visibility = View.VISIBLE
                                    isOwner = true
                                    if (groupDetails?.role == 2) {
                                        findViewById<TextView>(R.id.tvDeleteOrLeave).text = "退出群"
                                    }
                                } else {
                                    findViewById<ViewMoreGroupView>(R.id.vmManager).visibility = View.GONE
                                    isOwner = false
                                    findViewById<TextView>(R.id.tvDeleteOrLeave).text = "退出群"
                                }
                                // Managing users see up to 8 members plus the add and delete
                                // tiles, others up to 10 members. E.g. 12 members give 8 + 2 = 10
                                // cells for an owner and 10 cells for a plain member. The tiles
                                // are marked by isGroupMenu and a state of "add" or "delete".
                                body.members?.let { members ->
                                    mData.addAll(if (isOwner || groupDetails!!.role == 2) {
                                        if (members.size > 8) members.subList(0, 8) else members
                                    } else {
                                        if (members.size > 10) members.subList(0, 10) else members
                                    })
                                    if (isOwner || groupDetails!!.role == 2) {
                                        mData.add(ExtUserBean().also {
                                            it.nickname = ""
                                            it.isGroupMenu = true
                                            it.resource = R.mipmap.icon_group_add_user_1
                                            it.state = "add"
                                        })
                                        mData.add(ExtUserBean().also {
                                            it.nickname = ""
                                            it.isGroupMenu = true
                                            it.state = "delete"
                                            it.resource = R.mipmap.icon_group_delete_user_1
                                        })
                                    }
                                    // Only member cells, whose state is empty, can get a remark.
                                    // It is the local contact name from the database, used when it
                                    // exists and differs from the nickname. The grid is refreshed
                                    // only when members is non-null.
                                    mData.filter { it -> TextUtils.isEmpty(it.state) }.forEach {
                                        val remarkName = DbDao.init(
                                            applicationContext
                                        )
                                            ?.getNameFromUid(it.uid)
                                        if (remarkName != null && it.nickname != remarkName) it.remark =
                                            remarkName
                                    }
                                    adapter.refresh()
                                }
                            }
                        }
                    })
                return
            }
            // Leave and dissolve both show progress and post an empty form to a path carrying the
            // id. On 200 they clear local messages and the group row, close the open group chat,
            // remove the push tag "prod_g_<id>" and finish.
            2, 0 -> {
                val groupUrl: String
                findViewById<TransLayout>(R.id.layout).showProgress()
                if (type != 0) {
                    groupUrl = "leave_group/$groupId"
                    body = FormBody.Builder().build()
                    handler = object : ResponseHandler {
                        override fun onError(p0: Any?) {
                            findViewById<TransLayout>(R.id.layout).showContent()
                        }

                        override fun onReadData(data: Any?) {
                            findViewById<TransLayout>(R.id.layout).showContent()
                            if ((data as BaseResData).code == 200) {
                                DbDao.init(applicationContext)?.deleteMsgsByKey("group" + groupId)
                                DbDao.init(applicationContext)?.deleteGroup(groupId!!)
                                TeamChatActivity.getInstance()?.finish()
                                // Leaving posts StringListHolder with "group-<id>" besides
                                // UserProfile(0, id, null, "group"). Dissolving posts only the
                                // latter, and posts it before deleting local data.
                                EventBus.getDefault()
                                        .post(UserProfile(0, groupId!!, null, "group"))
                                EventBus.getDefault()
                                        .post(StringListHolder(arrayOf("group-$groupId"), 1))
                                MobPush.deleteTags(arrayOf("prod_g_$groupId"))
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    }
                } else {
                    groupUrl = "delete_group/$groupId"
                    body = FormBody.Builder().build()
                    handler = object : ResponseHandler {

                        override fun onError(p0: Any?) {
                            findViewById<TransLayout>(R.id.layout).showContent()
                        }

                        override fun onReadData(data: Any?) {
                            findViewById<TransLayout>(R.id.layout).showContent()
                            if ((data as BaseResData).code == 200) {
                                EventBus.getDefault().post(
                                        UserProfile(
                                                0,
                                                groupId!!,
                                                null,
                                                "group"
                                        )
                                )
                                DbDao.init(applicationContext)?.deleteMsgsByKey("group" + groupId)
                                TeamChatActivity.getInstance()?.finish()
                                DbDao.init(applicationContext)?.deleteGroup(groupId!!)
                                MobPush.deleteTags(arrayOf("prod_g_$groupId"))
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    }
                }
                // Leave and dissolve return here so they skip the shared post at the end.
                HttpClient.postTagged(this, groupUrl, body, BaseResData::class.java, handler)
                return
            }
            else -> return
        }

        // Reached only by types 3 and 4, which both assigned url, body and handler above.
        HttpClient.postTagged(this, url, body, BaseResData::class.java, handler)
    }

    /**
     * 上传群头像
     */
    private fun uploadAvatar(path: String) {
        // Progress stays up across the whole upload chain. It is hidden on upload failure, when no
        // storage token comes back, or by updateGroupAvatar's response handler after a successful
        // upload.
        findViewById<TransLayout>(R.id.layout).showProgress()
        requestOssToken(
            this
        ) { response ->
            if (response != null) {
                // Uploads the single cropped file under the "avatar" folder, using the endpoint
                // and bucket named in the token response.
                UploadQueue(
                    this,
                    response.getEndpoint(),
                    response.getBucketName(),
                    "avatar",
                    response,
                    object : UploadListener {
                        override fun onFailure() {
                            runOnUiThread {
                                findViewById<TransLayout>(R.id.layout).showContent()
                            }
                        }

                        override fun onFinished() {

                        }

                        // The new image is shown and stored in groupDetails before the server
                        // confirms it. A null url stops the chain before the server update.
                        override fun onFileUploaded(url: String?, index: Int) {

                            runOnUiThread {
                                Glide.with(this@GroupDetailsActivity).load(
                                    ChatMessageUtils.rewriteCdnUrl(url)
                                ).into(
                                    findViewById<CustomRoundImageView>(R.id.ivProfile)
                                )
                                groupDetails?.avatar = url
                                url?.let { updateGroupAvatar(it) }
                            }
                        }
                    }, arrayListOf(path)
                )
            } else {
                findViewById<TransLayout>(R.id.layout).showContent()
            }
        }
    }

    /**
     * Saves the uploaded url as the group avatar and hides the progress that uploadAvatar showed.
     * On 200 it posts UserProfile(13, id, url); otherwise it shows the server message.
     */
    private fun updateGroupAvatar(url: String) {
        HttpClient.postTagged(
            this,
            "group_portrait",
            FormBody.Builder().add("gid", groupId!!).add("avatar", url).build(),
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(p0: Any?) {
                    findViewById<TransLayout>(R.id.layout).showContent()
                }

                override fun onReadData(data: Any?) {
                    data as BaseResData
                    findViewById<TransLayout>(R.id.layout).showContent()
                    if (data.code == 200) {
                        EventBus.getDefault().post(UserProfile(13, groupId!!, url))
                    } else {
                        showToast(data.msg)
                    }
                }

            }
        )
    }

    private fun checkCameraPermission() {
        // Below API 23, permissions are granted at install, so the camera opens at once. 0 is
        // PackageManager.PERMISSION_GRANTED. Otherwise the permission is requested with code 6.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(
                this,
                "android.permission.CAMERA"
            ) == 0
        ) {
            openCamera()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.CAMERA"), 6)
        }
    }

    /**
     * Posts a new group name. On 200 it publishes GroupInfo carrying the user's group remark when
     * one is set, else the new name; e.g. remark "Team" and new name "Alpha" publish "Team".
     * Progress is hidden in both outcomes.
     */
    private fun updateGroupName(body: FormBody, name: String?) {
        findViewById<TransLayout>(R.id.layout).showProgress()
        HttpClient.postTagged(
            this,
            "update_group",
            body,
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(p0: Any?) {
                    findViewById<TransLayout>(R.id.layout).showContent()
                }

                override fun onReadData(data: Any?) {
                    if ((data as BaseResData).code != 200) {
                        showToast(data.msg)
                    } else {
                        EventBus.getDefault().post(
                            GroupInfo(
                                groupId!!,
                                if (!TextUtils.isEmpty(
                                        groupDetails?.remark
                                    )
                                ) {
                                    groupDetails!!.remark
                                } else {
                                    name!!
                                }
                            )
                        )
                    }
                    findViewById<TransLayout>(R.id.layout).showContent()
                }
            })
    }

    /**
     * Posts to remark_group for two callers: type 0 with flag from the is_show toggle, and any
     * other type with the new remark in name. On 200, type 0 posts DialogOption(id, null, flag).
     * Other types post DialogOption(id, name, null), with the group name used when name is empty.
     */
    private fun updateRemark(
        body: FormBody,
        type: Int,
        name: String? = null,
        flag: Boolean? = null
    ) {
        findViewById<TransLayout>(R.id.layout).showProgress()
        HttpClient.postTagged(
            this, "remark_group", body, BaseResData::class.java, object : ResponseHandler {
                // onError here is handled as a failure path, and the message comes from
                // ApiErrorHelper.
                override fun onError(data: Any?) {
                    findViewById<TransLayout>(R.id.layout).showContent()
                    showToast(ApiErrorHelper.parseError(data))
                }

                override fun onReadData(data: Any?) {
                    findViewById<TransLayout>(R.id.layout).showContent()
                    if ((data as BaseResData).code == 200) {
                        if (type == 0) {
                            EventBus.getDefault().post(
                                DialogOption(groupId, null, flag)
                            )
                        } else {
                            EventBus.getDefault().post(
                                DialogOption(
                                    groupId,
                                    if (TextUtils.isEmpty(
                                            name
                                        )
                                    ) groupDetails!!.groupname else name, null
                                )
                            )
                        }
                    } else {
                        showToast(data.msg)
                    }
                }
            })
    }

    /**
     * Unregisters the subscriber registered in initListeners, so EventBus no longer holds this
     * finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads details on every resume, so changes made on screens opened from here show up when
     * the user returns.
     */
    override fun onResume() {
        super.onResume()
        performAction(1)
    }

    private fun onBackClick(v: View) {
        this.finish()
    }

    private fun onAllUsersClick(v: View) {
        startActivity<GroupAllUserActivity>("gid" to groupId, "isAllowAdd" to allowAdd)
    }

    private fun onAnnounceClick(v: View) {
        // Passes the current notice text and object. The edited text comes back under request code
        // 0.
        startActivityForResult<GroupAnnounceActivity>(0, "content" to groupDetails?.groupnotice, "gid" to groupId, "isOwner" to isOwner, "userRemark" to groupDetails?.user_remark, "notice" to notice)
    }

    private fun onQrCodeClick(v: View) {
        startActivity<ShowQRCodeActivity>("gid" to groupId, "groupId" to groupDetails?.gaccount)
    }

    private fun onNoDisturbClick(v: View) {
        // When the "isSilent" pref is true, the toggle is refused with a toast and no request is
        // sent.
        if (Prefs.getBoolean2(this, "isSilent", false)) {
            showToast("无效操作")
        } else {
            performAction(4)
        }
    }

    /**
     * Pinning goes to the server through performAction(3), which flips the toggle and posts the
     * event once it answers; it is ignored until the details have loaded.
     */
    private fun onTopChatClick(v: View) {
        if (groupDetails != null) {
            performAction(3)
        }
    }

    private fun onQuitOrDissolveClick(v: View) {
        // An owner with role 1 gets the dissolve warning, everyone else the leave warning.
        // getDialogTitleListener repeats the same test to pick the matching confirm action.
        if (isOwner && groupDetails?.role == 1) {
            with(OperatorGroupDialog(this).setTitle("解散后，将不再接收此群的消息")) {
                setOnClickListener2(getDialogTitleListener()).show()
            }
        } else {
            with(OperatorGroupDialog(this).setTitle("退出后，将不再接收此群的消息")) {
                setOnClickListener2(getDialogTitleListener()).show()
            }
        }
    }

    private fun getDialogTitleListener(): View.OnClickListener? {
        return if (isOwner && groupDetails?.role == 1) {
            View.OnClickListener { onDissolveConfirmClick(it) }
        } else {
            View.OnClickListener { onQuitConfirmClick(it) }
        }
    }

    private fun onDissolveConfirmClick(v: View) {
        performAction(0)
    }

    private fun onQuitConfirmClick(v: View) {
        performAction(2)
    }

    private fun onClearHistoryClick(v: View) {
        // The confirm action only clears local messages for "group<id>" and posts GroupRequest(1,
        // id, "group"). Nothing is sent to the server.
        with(OperatorGroupDialog(this)) {
            setOnClickListener2(View.OnClickListener { onClearHistoryConfirmClick(it) }).show()
        }
    }

    private fun onClearHistoryConfirmClick(v: View) {
        DbDao.init(applicationContext)?.deleteMsgsByKey("group" + groupId)
        EventBus.getDefault().post(GroupRequest(1, groupId, "group"))
        showToast("清除成功")
    }

    private fun onEditNameClick(v: View) {
        // The check uses isOwner, so role 2 users can rename too. The new name comes back under
        // request code 5.
        if (isOwner) {
            startActivityForResult<EditNameActivity>(5, "type" to 2, "name" to groupDetails?.groupname)
        } else {
            showToast("只有群主能修改群名称")
        }
    }

    private fun onSearchHistoryClick(v: View) {
        // Request code 1: a result from the search screen is forwarded to this screen's caller,
        // and this screen finishes.
        startActivityForResult<SearchChatHistoryActivity>(1, "id" to "group" + groupId)
    }

    private fun onRemarkClick(v: View) {
        // Passes the remark row's current text as the starting value. No result is requested;
        // apart from initListeners, only groupRemarkEvent changes that row.
        startActivity<GroupUserNameActivity>("gid" to groupId, "name" to findViewById<ViewMoreGroupView>(R.id.tvGroupName).getText())
    }

    /**
     * The toggle shows the opposite of v's current state, and the branches below test v after that
     * flip. Selected appends ",group<id>" to the list, unselected removes the entries equal to
     * "group<id>", so ",group12" stays when group 1 is unselected.
     */
    private fun onSilentToggleClick(v: View) {
        findViewById<ToggleLayoutView>(R.id.tvReleaseCache).isSelected = !v.isSelected
        var key: String
        var value: String
        if (v.isSelected) {
            key = "releaseautoCleanArrays" + App.userId
            value = Prefs.getString2(this, "releaseautoCleanArrays" + App.userId, "") + ",group" + groupId
        } else {
            key = "releaseautoCleanArrays" + App.userId
            value = Prefs.getString2(this, "releaseautoCleanArrays" + App.userId, "")
            // E.g. ",group5,group9" with group 5 unselected splits to ["", "group5", "group9"],
            // keeps ["group9"] and rejoins to ",group9". Removing the last entry leaves an empty
            // string.
            value = value.split(",").filter { it.isNotEmpty() && it != "group$groupId" }.joinToString("") { ",$it" }
        }
        Prefs.putString(this, key, value)
    }

    private fun onAvatarClick(v: View) {
        // Owners pick a new avatar source. Others, once details are loaded, view the current
        // avatar full screen with no transition animation.
        if (isOwner) {
            with(PhotoSelectorDialog(this)) {
                setOnClickListener2(View.OnClickListener { onAvatarSourceClick(it) }).show()
            }
        } else {
            groupDetails?.let {
                startActivity<ShowPicActivity>("path" to it.avatar)
                overridePendingTransition(0, 0)
            }
        }
    }

    private fun onAvatarSourceClick(v: View) {
        // The gallery uses request code 3 and the camera path request code 2. Both results are
        // sent to cropping under code 7.
        when (v.id) {
            R.id.tvPhoto -> {
                AppUtils.pickImage(this, 3)
            }
            R.id.tvCamera -> {
                checkCameraPermission()
            }
        }
    }

    private fun onAvatarPreviewClick(v: View) {
        groupDetails?.let {
            startActivity<ShowPicActivity>("path" to it.avatar)
            overridePendingTransition(0, 0)
        }
    }

    private fun onManagerClick(v: View) {
        startActivity<GroupManagerActivity>("gid" to groupId)
    }

    private fun onSnapClick(v: View) {
        with(SnapDialog(this)) {
            show()
        }
    }

    private fun onShowNameToggleClick(v: View) {
        // Sends the opposite of the current is_show state, "0" when selected and "1" when not. The
        // toggle flips at once, before the server answers, and updateRemark later posts the new
        // state as flag.
        val isSelected = findViewById<ToggleLayoutView>(R.id.is_show).isSelected
        val body = FormBody.Builder()
            .add("gid", groupId.toString())
            .add("is_show", if (isSelected) "0" else "1")
            .build()
        updateRemark(body, 0, flag = !isSelected)
        v.isSelected = !v.isSelected
    }

    private fun onNicknameClick(v: View) {
        groupDetails?.let {
            // Request code 8 returns the new group nickname, which onActivityResult sends through
            // updateRemark.
            startActivityForResult<GroupUserNameActivity>(8, "isRequest" to false, "name" to it.remark)
        }
    }

    private fun onMemberItemClick(position: Int) {
        // Menu tiles open the member operation screen with type 0 for add and 1 for delete,
        // passing the role, which defaults to 1 when details are missing. Member cells open that
        // user's details.
        try {
            if (mData[position].isGroupMenu) {
                // Adding is refused once totalMembers reaches the "group_member_limit" pref,
                // default 1000. E.g. 1000 members with no pref set shows the limit toast.
                if (mData[position].state == "add" && totalMembers >= Prefs.getInt2(
                        applicationContext,
                        "group_member_limit",
                        1000
                    )
                ) {
                    showToast("群聊人数已达上限,无法添加新成员")
                    return
                }
                val type = if (mData[position].state == "add") 0 else 1
                startActivity<GroupOperateMemberActivity>("type" to type, "gid" to groupId, "role" to (groupDetails?.role ?: 1))
            } else {
                startActivity<UserDetailsActivity>("uid" to mData[position].uid, "isManager" to isOwner, "isAllowAdd" to allowAdd)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Main-thread subscriber for GroupRename; events for other groups are ignored. An empty name
     * falls back to the nickname of the user cached under "userCache".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupRemarkEvent(event: GroupRename) {
        if (event.groupId == groupId) {
            if (!TextUtils.isEmpty(event.groupName)) {
                findViewById<ViewMoreGroupView>(R.id.tvGroupName).setMsgCount(event.groupName)
                groupDetails?.user_remark = event.groupName
            } else {
                val userCache = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java)
                findViewById<ViewMoreGroupView>(R.id.tvGroupName).setMsgCount(userCache.nickname)
                groupDetails?.user_remark = userCache.nickname
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled result leaves the screen as is. Codes: 0
        // announcement, 1 search, 2 camera, 3 gallery, 5 name, 7 crop, 8 group nickname.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    if (data != null) {
                        groupDetails?.groupnotice = data.getStringExtra("content")
                        findViewById<ViewMoreGroupView>(R.id.tvAnnounceConfig).setMsgCount(
                            data.getStringExtra(
                                "content"
                            )
                        )
                    }
                }
                1 -> if (data != null) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

                // The camera result carries no data. The photo is read from the imagePath that
                // openCamera saved.
                2 -> startActivityForResult<CropActivity>(
                        7,
                        "path" to imagePath
                )

                3 -> {
                    if (data != null) {
                        startActivityForResult<CropActivity>(
                                7,
                                "uri" to data.data
                        )
                    }
                }
                5 -> {
                    if (data != null) {
                        data.getStringExtra("content")?.also {
                            // The name row updates before the server answers.
                            findViewById<ViewMoreGroupView>(R.id.vmEditName).setMsgCount(it)
                            updateGroupName(FormBody.Builder().add("gid", groupId!!).add("groupname", it).build(), it)
                        }
                    }
                }
                7 -> {
                    if (data != null) {
                        data.getStringExtra("result")?.let {
                            // The crop screen returns a local file path under "result", which
                            // starts the upload chain.
                            uploadAvatar(it)
                        }
                    }
                }
                8 -> {
                    if (data != null) {
                        val name=data.getStringExtra("name")
                        updateRemark(FormBody.Builder().add("gid",groupId.toString()).add("remark",name.toString()).build(),1,name)
                        // The row shows the new nickname before the server answers. An empty name
                        // also hides the secondary name line, while a non-empty one leaves that
                        // line's visibility as it was.
                        findViewById<ViewMoreGroupView>(R.id.tvGroupNickName).setMsgCount(name)
                        if (TextUtils.isEmpty(name)){
                            findViewById<TextView>(R.id.tvNickname).visibility=View.GONE
                        }
                    }
                }
            }
        }
    }

}
