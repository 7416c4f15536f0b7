package org.ixtetia.livePlay.module.chat

import app.http.ResponseHandler

import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.msg.MsgBean

/**
 * 撤回消息后端接口响应的处理器
 */
class RevokeResponseHandler(private val message: MsgBean, private val activity: TeamChatActivity) :
    ResponseHandler {

    override fun onError(data: Any?) {
    }

    /**
     * Only onReadData acts on the reply; onError is left empty. A non-200 code shows the server
     * message and leaves the local message unchanged.
     */
    override fun onReadData(t: Any?) {
        val ret = t as BaseResData
        if (ret.code == 200) {
            message.content_type = "notice"
            message.sub_type = "notice"
            message.content = "此消息已撤回"
            // The timestamp is stored in whole seconds, so milliseconds are divided by 1000 before
            // the Int conversion.
            message.timestamp = (System.currentTimeMillis() / 1000).toInt()
            val db = DbDao.getInstance(activity.applicationContext)
            // The local row is updated before the list refreshes, so the list shows the revoked
            // notice.
            db?.updateMsg(message)
            activity.getAdapter().refresh()
        } else {
            activity.showToast(ret.msg)
        }
    }
}
