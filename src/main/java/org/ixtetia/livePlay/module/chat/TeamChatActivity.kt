/*
 * Shows one group's conversation on top of BaseChatActivity, with calls, details and "@" mentions
 * wired to this screen. open takes the gid extra and falls back to the chatId left in the
 * companion. It stores this instance and the id there, so other code can find the open group.
 * isMine keeps only messages addressed to this group. onDestroy clears those statics only if this
 * activity is still the one registered, so a newer group chat opened before this one is destroyed
 * keeps its entry.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.live.adapter.BaseListAdapter2
import app.live.event.GroupInfo
import app.res.attrs.ViewIds
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.chat.group.GroupDetailsActivity
import org.ixtetia.livePlay.widget.CustomEditText

/**
 * Group chat of the `gid` extra (`name` is the title until the stored group gives one): the
 * messages of `group<gid>`, "@" mentions picked in GroupAtActivity (request 7), the group voice
 * call and GroupDetailsActivity.
 */
class TeamChatActivity : BaseChatActivity() {
    override val chatType = "group"

    fun getAdapter(): BaseListAdapter2<MsgBean> = msgAdapter

    override fun open() {
        // When neither the extra nor chatId holds an id, the activity finishes and open returns
        // without setting anything.
        target = intent.getStringExtra("gid") ?: chatId ?: return finish()
        instance = this
        chatId = target
        val group = DbDao.init(applicationContext)?.getGroup(target)
        // The "name" extra wins over the stored group's name. The title can be empty when both are
        // missing.
        findViewById<TextView>(R.id.tvUserName).text = intent.getStringExtra("name") ?: group?.groupname
        findViewById<View>(R.id.tvCall).setOnClickListener { call() }
        findViewById<View>(R.id.itemVideoCall).setOnClickListener { call() }
        findViewById<View>(R.id.tvDetails).setOnClickListener {
            startActivity(Intent(this, GroupDetailsActivity::class.java).putExtra("gid", target))
        }
    }

    private fun call() {
        startActivity(Intent(this, VoiceCallActivity::class.java).putExtra("id", target).putExtra("type", "group"))
    }

    /**
     * Group messages carry the group's id in "to", whoever sent them.
     */
    override fun isMine(msg: MsgBean) = msg.type == "group" && msg.to == target

    override fun revokeHandler(message: MsgBean) = RevokeResponseHandler(message, this)

    /** The member picked for "@": its name follows the "@" just typed. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result of request 7 that carries data is handled.
        if (requestCode != 7 || resultCode != RESULT_OK || data == null) return
        val et = findViewById<CustomEditText>(ViewIds.etContent)
        // The text is inserted at the cursor. A selectionStart of -1 is raised to 0, and a missing
        // name inserts just the trailing space.
        et.text?.insert(et.selectionStart.coerceAtLeast(0), (data.getStringExtra("name") ?: "") + " ")
        inputPanel.showInput()
    }

    /** The group was renamed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupInfo(event: GroupInfo) {
        // Renames of other groups are ignored.
        if (event.groupId == target) findViewById<TextView>(R.id.tvUserName).text = event.groupName
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer group chat's entry when an older activity is destroyed
        // later.
        if (instance === this) {
            instance = null
            chatId = null
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: TeamChatActivity? = null

        /** the group whose chat is open (OpenClickActivity sets it before opening one) */
        var chatId: String? = null

        /**
         * Reads the same value as chatId.
         */
        val currentGid: String? get() = chatId

        @JvmStatic
        fun getInstance(): TeamChatActivity? = instance

        @JvmStatic
        fun getTeamId(): String? = chatId
    }
}
