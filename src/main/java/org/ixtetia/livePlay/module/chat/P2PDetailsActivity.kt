/*
 * A settings screen for a one-to-one chat with the friend whose uid arrives in the intent; that
 * friend is keyed locally as "friend<uid>". initListeners reads the toggle states from preferences
 * and the local database, builds the member grid from the cached user plus an add tile, and then
 * asks the server for fresh friend info. initData must run after it, because it attaches click
 * listeners to the adapter created there. The do-not-disturb and pin toggles go through the
 * server, auto-clean goes through preferences, and clearing history acts on the local database and
 * is announced through EventBus. A static reference lets other code reach the live screen until
 * onDestroy clears it.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.attrs.ViewIds
import app.ui.dialog.OperatorGroupDialog
import app.live.event.GroupRequest
import app.live.event.UserProfile
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.util.Prefs
import com.galnera.mylibrary.widget.TransLayout
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.module.chat.group.SearchChatHistoryActivity
import org.ixtetia.livePlay.module.chat.newFriends.SelectFriendsActivity
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import org.ixtetia.livePlay.widget.ToggleLayoutView
import org.ixtetia.livePlay.widget.ViewMoreGroupView

class P2PDetailsActivity : BaseAct() {
    /**
     * Assigned in initListeners; initData uses it, so calling initData first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseListAdapter2<ExtUserBean>
    /**
     * The friend id from the "uid" extra; the disturb and pin requests dereference it with !!, so
     * a missing extra makes them throw.
     */
    private var uid: String? = null
    /**
     * Holds the grid contents: the friend at index 0 once known, with the add tile always last.
     * handleAction(1) reads size 1 as meaning only the tile is present.
     */
    private val mData by lazy { ArrayList<ExtUserBean>() }
    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_details
    }

    override fun initListeners() {
        // Published for getActivity; onDestroy sets it back to null.
        instance = this
        uid = intent.getStringExtra("uid")
        var isAutoClean = false
        // Any failure while reading the preference leaves auto-clean off.
        try {
            // The preference is a comma-joined list such as ",friend12,friend34"; only a whole
            // entry counts, not a longer uid that starts with this one.
            val auto: String =
                Prefs.getString(this, "releaseautoCleanArrays" + App.userId, "")
            isAutoClean = auto.split(",").contains("friend$uid")
        } catch (ignored: Exception) {
        }
        findViewById<ToggleLayoutView>(ViewIds.tlAutoClean).isSelected = isAutoClean

        // 查询数据库
        val mChatDao = DbDao.init(
            applicationContext
        )
        // A null DAO or a missing relation skips this block, so the disturb and pin toggles keep
        // their layout default.
        if (mChatDao != null) {
            val chatBean = mChatDao.getChatRelation("friend$uid")
            if (chatBean != null) {
                // Only a stored 1 selects a toggle; any other value deselects it.
                findViewById<ToggleLayoutView>(ViewIds.tlDisturb).setSelected(chatBean.isDisturb == 1)
                findViewById<ToggleLayoutView>(ViewIds.tlTop).setSelected(chatBean.isTop == 1)
            }
        }
        val mUserDao = DbDao.init(applicationContext)
        if (mUserDao != null) {
            // A cached profile lets the friend show at once, before the network reply arrives.
            val userCacheBean = mUserDao.findUserCache(uid)
            if (userCacheBean != null) {
                mData.add(
                    ExtUserBean().apply {
                        avatar = userCacheBean.avatar
                        nickname =
                            if (TextUtils.isEmpty(userCacheBean.remark)) userCacheBean.name else userCacheBean.remark
                        uid = userCacheBean.uid
                    }
                )
            }
        }
        // The add tile is told apart by state "add", which both convert and onItemClick check.
        mData.add(ExtUserBean().apply {
            nickname = ""
            isGroupMenu = true
            resource = R.mipmap.icon_group_add_user_1
            state = "add"
        })
        adapter =
            object : BaseListAdapter2<ExtUserBean>(this, R.layout.item_group_user, mData) {
                override fun convert(holder: SparseViewHolder?, bean: ExtUserBean?) {
                    // The add tile shows its icon resource with no name and hides viewLayer. The
                    // friend entry shows its nickname and loads its avatar cropped to a circle,
                    // using the default avatar as placeholder.
                    if ("add" == bean!!.state) {
                        holder!!.getTextView(R.id.tvName).text = ""
                        holder.getImageView(R.id.ivAvatar).setImageResource(bean.resource)
                        holder.getView(R.id.viewLayer).visibility = View.GONE
                    } else {
                        holder!!.getTextView(R.id.tvName).text = bean.nickname
                        holder.getView(R.id.viewLayer).visibility = View.VISIBLE
                        com.bumptech.glide.Glide.with(this@P2PDetailsActivity)
                            .load(bean.avatar)
                            .apply(
                                com.bumptech.glide.request.RequestOptions.bitmapTransform(
                                    com.bumptech.glide.load.resource.bitmap.CircleCrop()
                                )
                                    .placeholder(R.mipmap.icon_default_avatar)
                            )
                            .into(holder.getImageView(R.id.ivAvatar))
                    }
                }
            }
        findViewById<RecyclerView>(ViewIds.rvMembers).adapter =
            adapter
        // Fetches the friend's current info to fill in or refresh what the cache supplied.
        handleAction(1)
    }

    override fun initData() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { v: View? ->
            onBackClick(
                this,
                v
            )
        }
        // The position indexes mData, the same list the adapter displays.
        adapter.setOnItemClickListener { view: View?, position: Int ->
            onItemClick(
                this,
                view,
                position
            )
        }
        findViewById<ToggleLayoutView>(ViewIds.tlDisturb).setOnClickListener { v: View? ->
            onDisturbClick(
                this,
                v
            )
        }
        findViewById<ToggleLayoutView>(ViewIds.tlTop).setOnClickListener { v: View? ->
            onTopClick(
                this,
                v
            )
        }
        findViewById<ViewMoreGroupView>(ViewIds.vmClearHistory).setOnClickListener { v: View? ->
            onMoreClick(
                this,
                v
            )
        }
        findViewById<ViewMoreGroupView>(ViewIds.vmSearchHistory).setOnClickListener { v: View? ->
            onSearchHistoryClick(
                this,
                v
            )
        }
        // The clicked view is the auto-clean toggle itself, which onAutoCleanClick relies on when
        // it reads v.isSelected after flipping.
        findViewById<ToggleLayoutView>(ViewIds.tlAutoClean).setOnClickListener { v: View ->
            onAutoCleanClick(
                this,
                v
            )
        }
    }

    override fun initWidgets() {
        // Five columns, so the friend and the add tile sit side by side in the first row.
        findViewById<RecyclerView>(ViewIds.rvMembers).layoutManager =
            GridLayoutManager(this, 5)
    }

    // 0: toggle do-not-disturb on the server, 1: pull the friend's latest info
    fun handleAction(action: Int) {
        // Any action other than 0 or 1 does nothing.
        when (action) {
            0 -> {
                // The progress view stays up until either callback calls showContent.
                findViewById<TransLayout>(ViewIds.transLayout).showProgress()
                // The request carries only type 1 and the uid, with no on/off value.
                val body = FormBody.Builder()
                    .add("type", "1")
                    .add("id", uid!!)
                    .build()
                HttpClient.postTagged(this, "disturb_chat", body, BaseResData::class.java, object :
                    ResponseHandler {
                    override fun onError(response: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                    }

                    public override fun onReadData(response: Any?) {
                        findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        val data = response as BaseResData
                        if (data.code == 200) {
                            // The posted flag is the new state, computed before the toggle flips:
                            // a selected toggle posts 0 and an unselected one posts 1. The next
                            // step then flips the toggle to match.
                            org.greenrobot.eventbus.EventBus.getDefault()
                                .post(
                                    UserProfile(
                                        8,
                                        uid!!, null, null, null, null, null,
                                        if (findViewById<ToggleLayoutView>(ViewIds.tlDisturb).isSelected) 0 else 1, 0
                                    )
                                )
                            findViewById<ToggleLayoutView>(ViewIds.tlDisturb).setSelected(!findViewById<ToggleLayoutView>(ViewIds.tlDisturb).isSelected)
                        } else {
                            // A non-200 reply leaves the toggle unchanged and shows the server's
                            // message.
                            showToast(data.msg)
                        }
                    }
                })
            }

            // Errors are ignored, so whatever the cache showed stays on screen.
            1 -> HttpClient.getWithActivity(
                this,
                "get_friend_info/$uid",
                UserInfoData::class.java,
                object : ResponseHandler {
                    override fun onError(response: Any?) {
                    }

                    public override fun onReadData(response: Any?) {
                        val data = response as UserInfoData
                        if (data.code == 200) {
                            // Size 1 means there was no cached entry, so the fetched profile
                            // object itself becomes the friend entry at index 0. Setting its
                            // nickname from the remark just below therefore shows up in the grid.
                            if (mData.size == 1) {
                                mData.add(0, data.data)
                            }
                            if (!TextUtils.isEmpty(data.data.remark)) {
                                data.data.nickname = data.data.remark
                            }
                            val mChatDao =
                                DbDao.init(this@P2PDetailsActivity.applicationContext)
                            // Writes user_remark and the avatar back through the DAO; a null DAO
                            // skips the write.
                            mChatDao?.updateUser(
                                data.data.uid,
                                data.data.user_remark,
                                avatar = data.data.avatar
                            )
                            // When a cached entry already sat at index 0, only its avatar is
                            // refreshed and its nickname keeps the cached value.
                            if (mData.size > 1) {
                                mData[0].avatar = data.data.avatar
                            }
                            adapter.refresh()
                        }
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: P2PDetailsActivity? = null
        /**
         * Returns instance as last set: the most recently created screen, or null after an
         * onDestroy.
         */
        fun getActivity(): P2PDetailsActivity? {
            return instance
        }

        /**
         * Deletes this friend's messages from the local database, shows the toast and posts
         * GroupRequest(1, uid, "friend"). The toast and event happen even when the DAO is null.
         */
        private fun clearChatHistory(activity: P2PDetailsActivity, v: View?) {
            val mDao = DbDao.init(activity.applicationContext)
            mDao?.deleteMsgsByKey("friend" + activity.uid)
            activity.showToast("清除成功")
            org.greenrobot.eventbus.EventBus.getDefault().post(GroupRequest(1, activity.uid, "friend"))
        }

        fun onSearchHistoryClick(activity: P2PDetailsActivity, v: View?) {
            Intent(
                activity,
                SearchChatHistoryActivity::class.java
            ).apply {
                // The search screen receives the same "friend<uid>" key that stored messages use.
                putExtra("id", "friend" + activity.uid)
            }.also { activity.startActivity(it) }
        }

        fun onAutoCleanClick(activity: P2PDetailsActivity, v: View) {
            // Flips the toggle first; v is that same toggle, so the branch below reads the new
            // state.
            activity.findViewById<ToggleLayoutView>(ViewIds.tlAutoClean).setSelected(!v.isSelected)
            if (v.isSelected) {
                // Enabling appends ",friend<uid>": for uid 12, "" becomes ",friend12" and
                // ",friend34" becomes ",friend34,friend12".
                val auto = Prefs.getString(
                    activity,
                    "releaseautoCleanArrays" + App.userId,
                    ""
                ) + ",friend" + activity.uid
                Prefs.putString(activity, "releaseautoCleanArrays" + App.userId, auto)
            } else {
                var auto = Prefs.getString(
                    activity,
                    "releaseautoCleanArrays" + App.userId,
                    ""
                )
                // Disabling removes every entry that equals "friend<uid>", leaving other entries
                // whole.
                auto = auto.split(",").filter { it.isNotEmpty() && it != "friend" + activity.uid }
                    .joinToString("") { ",$it" }
                // For uid 12, ",friend34,friend12" is saved as ",friend34" and a list left empty
                // is saved as "", so every entry keeps its leading comma.
                Prefs.putString(activity, "releaseautoCleanArrays" + App.userId, auto)
            }
        }

        fun onBackClick(activity: P2PDetailsActivity, v: View?) {
            activity.finish()
        }

        fun onItemClick(activity: P2PDetailsActivity, view: View?, position: Int) {
            // Only the add tile opens friend selection; any other tile opens the profile. Both
            // pass this screen's uid, not the tapped entry's.
            if ("add" == activity.mData[position].state) {
                activity.startActivity(
                    Intent(
                        activity,
                        SelectFriendsActivity::class.java
                    )
                        .putExtra("uid", activity.uid)
                )
            } else {
                activity.startActivity(
                    Intent(
                        activity,
                        UserDetailsActivity::class.java
                    ).putExtra("uid", activity.uid)
                )
            }
        }

        fun onDisturbClick(activity: P2PDetailsActivity, v: View?) {
            activity.handleAction(0)
        }

        fun onTopClick(activity: P2PDetailsActivity, v: View?) {
            // Pinning goes to the server (top_chat); once it answers, the toggle flips and event 9
            // is posted.
            HttpClient.postTagged(activity, "top_chat", FormBody.Builder().add("type", "1").add("id", activity.uid!!).build(),
                BaseResData::class.java, object : ResponseHandler {
                // A non-200 code shows the message and leaves the pin toggle as it was.
                override fun onReadData(response: Any?) {
                    if ((response as BaseResData).code != 200) return activity.showToast(response.msg)
                    activity.findViewById<ToggleLayoutView>(ViewIds.tlTop)
                        .setSelected(!activity.findViewById<ToggleLayoutView>(ViewIds.tlTop).isSelected)
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(UserProfile(9, activity.uid!!))
                }
            })
        }

        fun onMoreClick(activity: P2PDetailsActivity, v: View?) {
            // Only the dialog's second listener is set, and it runs clearChatHistory; the lambda's
            // v shadows the outer parameter.
            OperatorGroupDialog(activity)
                .setOnClickListener2 { v ->
                    clearChatHistory(
                        activity,
                        v
                    )
                }
                .show()
        }
    }
}
