/*
 * Provides the settings screen for one group, identified by the "gid" extra. Each time the screen
 * resumes, loadGroupInfo fetches the group details. It then hides the owner-only entries for
 * non-owners, inserts or updates the local group record, and sets the three switches from the
 * server values. Tapping a switch flips it at once and posts the new value through
 * submitGroupUpdate, while the other entries open child screens with the gid. A TransLayout
 * switches between progress, content and offline states around each request, and views are looked
 * up through findCachedView.
 */
package org.ixtetia.livePlay.module.chat.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnera.mylibrary.widget.TransLayout
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.GroupDetailsBean
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.group.GroupInfoData
import app.http.HttpClient
import app.http.ResponseHandler
import org.ixtetia.livePlay.widget.ToggleLayoutView
import org.ixtetia.livePlay.widget.ViewMoreGroupView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class GroupManagerActivity : BaseAct() {

    /**
     * Filled lazily by findCachedView and kept for the life of the activity, so each found id
     * costs one findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Read from the launching intent in initListeners; the switch handlers use gid!! and throw if
     * the extra was absent.
     */
    private var gid: String? = null
    /**
     * Set from the server's add_friend value in loadGroupInfo and passed to the member list screen
     * as isAllowAdd.
     */
    private var allowAdd: Boolean = false

    fun onBackClick(v: View) {
        finish()
    }

    /**
     * The switch is flipped before the form is built, so v.isSelected already holds the new state,
     * because v is this same switch (see initData): a switch that was off sends agree_join=1.
     */
    fun onAgreeJoinClick(v: View) {
        findCachedView(R.id.toggle_agree_join)!!
            .let { (it as ToggleLayoutView).setSelected(!it.isSelected) }
        val formBody = FormBody.Builder().run {
            add("gid", gid!!)
            add("agree_join", if (v.isSelected) "1" else "0")
            build()
        }
        submitGroupUpdate(formBody, 2)
    }

    fun onTransferClick(v: View) {
        // Request code 99 is matched in onActivityResult, which closes this screen when the
        // transfer screen returns RESULT_OK.
        startActivityForResult<GroupTransferActivity>(99, "gid" to gid)
    }

    fun onAllUserClick(v: View) {
        startActivity<GroupAllUserActivity>("gid" to gid, "isAllowAdd" to allowAdd)
    }

    /**
     * Sends add_friend as "on"/"off" rather than the "1"/"0" used by the other switches, matching
     * how loadGroupInfo reads it back (add_friend == "on").
     */
    fun onAddFriendClick(v: View) {
        findCachedView(R.id.toggle_add_friend)!!
            .let { (it as ToggleLayoutView).setSelected(!it.isSelected) }
        val formBody = FormBody.Builder().run {
            add("gid", gid!!)
            add("add_friend", if (v.isSelected) "on" else "off")
            build()
        }
        submitGroupUpdate(formBody, 2)
    }

    fun onForbidTalkClick(v: View) {
        findCachedView(R.id.toggle_forbid_talk)!!
            .let { (it as ToggleLayoutView).setSelected(!it.isSelected) }
        val formBody = FormBody.Builder().run {
            add("gid", gid!!)
            add("forbid_talk", if (v.isSelected) "1" else "0")
            build()
        }
        submitGroupUpdate(formBody, 0)
    }

    fun onJoinAgreeClick(v: View) {
        startActivity<JoinGroupAgreeActivity>("gid" to gid)
    }

    fun onForbiddenUserClick(v: View) {
        startActivity<GroupForbiddenUserActivity>("gid" to gid)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_manager
    }

    override fun initListeners() {
        // gid must be set here before onResume runs loadGroupInfo, which builds its request path
        // from it.
        gid = intent.getStringExtra("gid")
    }

    override fun initData() {
        (findCachedView(R.id.rl_back) as RelativeLayout).
            setOnClickListener(::onBackClick)
        (findCachedView(R.id.toggle_agree_join) as ToggleLayoutView).
            setOnClickListener(::onAgreeJoinClick)
        (findCachedView(R.id.view_transfer_group) as ViewMoreGroupView).
            setOnClickListener(::onTransferClick)
        (findCachedView(R.id.view_all_user) as ViewMoreGroupView).
            setOnClickListener(::onAllUserClick)
        (findCachedView(R.id.toggle_add_friend) as ToggleLayoutView).
            setOnClickListener(::onAddFriendClick)
        (findCachedView(R.id.toggle_forbid_talk) as ToggleLayoutView).
            setOnClickListener(::onForbidTalkClick)
        (findCachedView(R.id.rl_join_apply) as RelativeLayout).
            setOnClickListener(::onJoinAgreeClick)
        (findCachedView(R.id.view_forbidden_user) as ViewMoreGroupView).
            setOnClickListener(::onForbiddenUserClick)
    }

    override fun initWidgets() {
    }

    fun findCachedView(id: Int): View? {
        // On a miss the found view is stored; a null result is not, so a later call looks that id
        // up again.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Shows progress, then requests detail_group/<gid>; a failure switches to the offline view,
     * and a reply switches to content and applies the updates below.
     */
    fun loadGroupInfo(page: Int) {
        (findCachedView(R.id.trans_layout)!! as TransLayout)
            .showProgress()

        HttpClient.getWithActivity(this, "detail_group/$gid", GroupInfoData::class.java, object: ResponseHandler {
            override fun onError(response: Any) {
                (findCachedView(R.id.trans_layout) as TransLayout)
                    .showOffline()
            }
            @SuppressLint("SetTextI18n")
            override fun onReadData(httpResp: Any) {
                (findCachedView(R.id.trans_layout) as TransLayout)
                    .showContent()

                val groupInfoData = httpResp as GroupInfoData
                groupInfoData.getData()?.let {
                    // The transfer and full member list entries stay visible only when the reply
                    // marks the user as owner.
                    if (!it.isIs_owner()) {
                        (findCachedView(R.id.view_transfer_group) as ViewMoreGroupView)
                            .visibility = View.GONE
                        (findCachedView(R.id.view_all_user) as ViewMoreGroupView)
                            .visibility = View.GONE
                    }
                    it.getGroup()?.let { groupInfo ->
                        val dbDao: DbDao? = DbDao.init(applicationContext)
                        val groupDetailsBean: GroupDetailsBean? =
                            dbDao?.getGroup(groupInfo.gid)

                        // With no local record yet, the server's group object is saved with the
                        // owner flag and the admin ids joined by commas, e.g. ["12","34"] becomes
                        // "12,34" and a null list becomes "".
                        if (groupDetailsBean == null) {
                            DbDao.init(applicationContext)?.let { db ->
                                groupInfo.apply {
                                    setIs_owner(it.isIs_owner())
                                    managerId = it.getSupervise_uid()?.joinToString(",") ?: ""
                                    db.saveGroup(this)
                                }
                            }
                        } else {
                            // For an existing record, only the avatar, name, admin ids, is_show
                            // and remark are copied from the server before updateGroup; all other
                            // stored fields keep their local values.
                            groupDetailsBean.apply {
                                if (!TextUtils.isEmpty(nearbyNoticeMid)) {
                                    nearbyNoticeMid = nearbyNoticeMid
                                }
                                avatar = groupInfo.avatar
                                groupname = groupInfo.groupname
                                managerId =
                                    it.getSupervise_uid()?.joinToString(",") ?: ""
                                is_show = groupInfo.is_show
                                remark = groupInfo.remark
                                DbDao.init(applicationContext)?.let { db ->
                                    db.updateGroup(this)
                                }
                            }
                        }

                        (findCachedView(R.id.toggle_forbid_talk)
                                as ToggleLayoutView).setSelected(groupInfo.forbid_talk == 1)
                        (findCachedView(R.id.toggle_agree_join)
                                as ToggleLayoutView).setSelected(groupInfo.agree_join == 1)
                        (findCachedView(R.id.toggle_add_friend)
                                as ToggleLayoutView).setSelected(groupInfo.add_friend == "on")
                        // allowAdd is true whenever add_friend is anything other than "on",
                        // including null.
                        allowAdd = groupInfo.add_friend != "on"

                        // The badge shows the pending join request count: 5 shows "5", 150 shows
                        // "99+", and zero or less hides the badge.
                        if (it.getGroup().apply_count > 0) {
                            (findCachedView(R.id.tv_apply_count)
                                    as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.tv_apply_count)
                                    as TextView).text = if (it.getGroup().apply_count > 99) "99+"
                                else it.getGroup().apply_count.toString()
                        }
                        else (findCachedView(R.id.tv_apply_count)
                                as TextView).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Posts the form to update_group and shows progress until a reply or error arrives; a reply
     * whose code is not 200 shows its msg as a toast. In every case the switch keeps the state the
     * caller gave it until loadGroupInfo sets it again from server data.
     */
    fun submitGroupUpdate(formBody: FormBody, type: Int, url: String? = null) {
        (findCachedView(R.id.trans_layout)!! as TransLayout)
            .showProgress()
        HttpClient.postTagged(this, "update_group", formBody, BaseResData::class.java,
            object: ResponseHandler {
                override fun onError(response: Any) {
                    (findCachedView(R.id.trans_layout) as TransLayout)
                        .showContent()
                }
                override fun onReadData(httpResp: Any) {
                    val basicData = httpResp as BaseResData
                    if (basicData.code != 200) {
                        showToast(basicData.msg)
                    }
                    (findCachedView(R.id.trans_layout)!! as TransLayout)
                        .showContent()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            99 -> if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from child screens, so the settings and the
        // request badge are fetched again each time.
        loadGroupInfo(0)
    }
}
