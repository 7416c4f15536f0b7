/*
 * Handles the server reply to a revoke request for one message. On code 200 it rewrites the
 * message in place as a notice, stamps it with the current time, saves it and redraws the chat
 * list. Any other code shows the server's message, and errors are ignored.
 */
package org.ixtetia.livePlay.module.chat

import app.http.ResponseHandler
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.msg.MsgBean

internal class RevokeCallback(private val bean: MsgBean, private val activity: P2PActivity) : ResponseHandler {
    override fun onError(response: Any?) {
    }

    override fun onReadData(body: Any?) {
        val data = body as BaseResData
        if (data.code == 200) {
            bean.content_type = "notice"
            bean.sub_type = "notice"
            bean.content = "此消息已撤回"
            // The timestamp is in whole seconds: the millisecond clock divided by 1000, then
            // narrowed to Int.
            bean.timestamp = (System.currentTimeMillis() / 1000).toInt()
            // kept as the group chat's handler keeps it, so the notice stays when the chat reopens
            DbDao.getInstance(activity.applicationContext)?.updateMsg(bean)
            activity.adapter.refresh()
        } else {
            activity.showToast(data.msg)
        }
    }
}
