package backend

import com.alibaba.fastjson.JSONObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Stands in for the voice service's channels (Agora's media server), which the Agora stand-in
 * (stubs/agora) joins through the websocket `/rtc?channel=<name>&uid=<uid>`: keeps who is in each
 * channel and tells each member `{"event":"joined"|"offline","uid":n}` when another joins or
 * leaves; a member joining hears `joined` for each one already there. [join] and [leave] play a
 * member without a socket (the other side of a call, in a test).
 */
class Rtc {
    private val channels = LinkedHashMap<String, LinkedHashMap<Int, WebSocket?>>()

    fun listener(channel: String, uid: Int): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = join(channel, uid, webSocket)

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            leave(channel, uid, webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = leave(channel, uid, webSocket)
    }

    fun join(channel: String, uid: Int, socket: WebSocket? = null) {
        val others = synchronized(channels) {
            val members = channels.getOrPut(channel) { LinkedHashMap() }
            members.filterKeys { it != uid }.also { members[uid] = socket }
        }
        for ((other, s) in others) {
            s?.send(event("joined", uid))
            socket?.send(event("joined", other))
        }
    }

    /** The member leaves unless it has joined again on another socket since. */
    fun leave(channel: String, uid: Int, socket: WebSocket? = null) {
        val others = synchronized(channels) {
            val members = channels[channel] ?: return
            if (!members.containsKey(uid) || members[uid] !== socket) return
            members.remove(uid)
            if (members.isEmpty()) channels.remove(channel)
            members.values.toList()
        }
        others.forEach { it?.send(event("offline", uid)) }
    }

    fun members(channel: String): Set<Int> = synchronized(channels) { channels[channel]?.keys?.toSet() ?: emptySet() }

    private fun event(name: String, uid: Int) = JSONObject().fluentPut("event", name).fluentPut("uid", uid).toJSONString()
}
