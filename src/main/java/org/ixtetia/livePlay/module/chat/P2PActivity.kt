package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.live.adapter.BaseListAdapter2
import app.http.ResponseHandler
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean

/**
 * One-to-one chat with the user of the `uid` extra (`name` is the title until the cached friend
 * gives one): the messages of `friend<uid>`, the voice call and the chat's details screen.
 */
class P2PActivity : BaseChatActivity() {
    /**
     * Messages, the voice call and the events of this screen use "friend" as the chat's type.
     */
    override val chatType = "friend"
    val adapter: BaseListAdapter2<MsgBean> get() = msgAdapter

    override fun open() {
        // Takes the `uid` extra, or else the friend already in chatId; with neither, the screen
        // closes before any view is set up.
        target = intent.getStringExtra("uid") ?: chatId ?: return finish()
        instance = this
        // Set here so that getFriendId and getUid report the friend of the open screen.
        chatId = target
        val user = DbDao.init(applicationContext)?.findUserCache(target)
        // A non-empty remark wins over the `name` extra; the cached nickname is used only when
        // neither is there.
        findViewById<TextView>(R.id.tvUserName).text = user?.remark?.takeIf { it.isNotEmpty() } ?: intent.getStringExtra("name") ?: user?.name
        findViewById<View>(R.id.tvCall).setOnClickListener { call() }
        findViewById<View>(R.id.itemVideoCall).setOnClickListener { call() }
        findViewById<View>(R.id.tvDetails).setOnClickListener {
            startActivity(Intent(this, P2PDetailsActivity::class.java).putExtra("uid", target))
        }
    }

    private fun call() {
        startActivity(Intent(this, VoiceCallActivity::class.java).putExtra("id", target).putExtra("type", "friend"))
    }

    /**
     * A message belongs here when it is of type "friend" and was sent by the friend or sent to
     * them.
     */
    override fun isMine(msg: MsgBean) = msg.type == "friend" && (msg.from == target || msg.to == target)

    override fun revokeHandler(message: MsgBean): ResponseHandler = RevokeCallback(message, this)

    override fun onDestroy() {
        super.onDestroy()
        // Only the screen that the statics point to clears them; an older one destroyed after a
        // newer one opened leaves the newer one's state alone.
        if (instance === this) {
            instance = null
            chatId = null
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: P2PActivity? = null

        /** the friend whose chat is open (OpenClickActivity sets it before opening one) */
        var chatId: String? = null

        @JvmStatic
        fun getInstance(): P2PActivity? = instance

        @JvmStatic
        fun getFriendId(): String? = chatId

        @JvmStatic
        fun getUid(): String? = chatId
    }
}
