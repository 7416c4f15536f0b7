package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Stands in for the back end's chat/event websocket (the one SocketThread talks to), Pusher-style:
 * every frame is `{"event":…, "channel":…, "data":"<json text>"}`.
 * - on open the server sends `pusher:connection_established` with a `socket_id`;
 * - `pusher:subscribe` {channel, auth}: `presence-<uid>` needs that user's token as auth,
 *   `group-<gid>` a member's token, `room-<id>` is open to all; answered by
 *   `pusher_internal:subscription_succeeded` or `pusher:error`;
 * - `pusher:unsubscribe` {channel}; `pusher:ping` is answered by `pusher:pong`.
 * The API side publishes to channels through [publish].
 */
class ChatHub(private val store: Store) {
    private class Conn(val id: String) {
        val channels = LinkedHashSet<String>()
    }

    private val conns = LinkedHashMap<WebSocket, Conn>()

    fun listener(): WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val conn = Conn(store.nextId() + "." + store.nextId())
            synchronized(conns) { conns[webSocket] = conn }
            webSocket.send(frame("pusher:connection_established", null, JSONObject().fluentPut("socket_id", conn.id).fluentPut("activity_timeout", 120)))
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val conn = synchronized(conns) { conns[webSocket] } ?: return
            val msg = try { JSON.parseObject(text) } catch (e: Exception) { null } ?: return
            val data = msg.getJSONObject("data") ?: JSONObject()
            val channel = data.getString("channel") ?: ""
            when (msg.getString("event")) {
                "pusher:ping" -> webSocket.send(frame("pusher:pong", null, JSONObject()))
                "pusher:subscribe" -> if (allowed(channel, data.getString("auth"))) {
                    synchronized(conns) { conn.channels.add(channel) }
                    countViewers()
                    if (channel.startsWith("presence-")) presence(channel.removePrefix("presence-"))
                    // The data is empty even for presence channels; Pusher sends the member list
                    // (ids, hash, count) there.
                    webSocket.send(frame("pusher_internal:subscription_succeeded", channel, JSONObject()))
                } else {
                    webSocket.send(frame("pusher:error", channel, JSONObject().fluentPut("code", 4009).fluentPut("message", "not allowed: $channel")))
                }
                "pusher:unsubscribe" -> { synchronized(conns) { conn.channels.remove(channel) }; countViewers() }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            drop(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = drop(webSocket)
    }

    private fun drop(webSocket: WebSocket) {
        val left = synchronized(conns) { conns.remove(webSocket) }
        left?.channels?.filter { it.startsWith("presence-") }?.forEach { presence(it.removePrefix("presence-")) }
        countViewers()
    }

    /** Each match's `viewer`: the sockets in the rooms (`room-<room_id>`) of the match and its anchors. */
    private fun countViewers() = synchronized(store) {
        for (m in store.matches.values) {
            val ids = listOf(m.getString("room_id")) + (m.getJSONArray("anchor")?.map { (it as JSONObject).getString("room_id") } ?: emptyList())
            m["viewer"] = ids.filterNotNull().distinct().sumOf { viewers(it) }.toString()
        }
    }

    /** The sockets in one room (`room-<id>`): a match's `viewer` sums its rooms, an anchor's card in `more` counts its own. */
    fun viewers(roomId: String?): Int = synchronized(conns) { conns.values.count { it.channels.contains("room-$roomId") } }

    /** The user's state: online while a socket holds its channel; the time it left when the last one goes. */
    private fun presence(uid: String) = synchronized(store) {
        val user = store.users[uid] ?: return@synchronized
        val online = isOnline(uid)
        if (!online && user.state == "online") user.logoutTimestamp = (System.currentTimeMillis() / 1000).toInt()
        user.state = if (online) "online" else "offline"
    }

    /**
     * The auth is read as a user's token; Pusher instead checks a key and HMAC signature string.
     */
    private fun allowed(channel: String, auth: String?): Boolean {
        val user = store.userByToken(auth)
        return when {
            channel.startsWith("presence-") -> user != null && channel == "presence-" + user.uid
            // Pusher would treat group- channels as public; there only presence- and private-
            // names need auth.
            channel.startsWith("group-") -> user != null && synchronized(store) {
                store.groups[channel.removePrefix("group-")]?.members?.contains(user.uid) == true
            }
            else -> channel.isNotEmpty()
        }
    }

    /** Sends the event to every socket subscribed to channel; returns how many got it. */
    fun publish(channel: String, event: String, data: Any): Int {
        val targets = synchronized(conns) { conns.filter { it.value.channels.contains(channel) }.keys.toList() }
        val text = frame(event, channel, data)
        return targets.count { it.send(text) }
    }

    /**
     * Sends an event framed with its fields at the top level (as `score` is read: a `result` list
     * and a `category`) to every open socket; returns how many got it.
     */
    fun broadcast(event: String, fields: JSONObject): Int {
        val targets = synchronized(conns) { conns.keys.toList() }
        val text = JSONObject(LinkedHashMap(fields)).fluentPut("event", event).toJSONString()
        return targets.count { it.send(text) }
    }

    /** The user's sockets stop hearing channel (a member removed from a group). */
    fun leave(uid: String, channel: String) = synchronized(conns) {
        conns.values.filter { it.channels.contains("presence-$uid") }.forEach { it.channels.remove(channel) }
    }

    /**
     * Sends the event to every socket subscribed to channel, the frame naming the channel [as]: a
     * call's signal reaches the friend's channel under the caller's, which the app reads as the caller.
     */
    fun publishAs(channel: String, `as`: String, event: String, data: Any): Int {
        val targets = synchronized(conns) { conns.filter { it.value.channels.contains(channel) }.keys.toList() }
        val text = frame(event, `as`, data)
        return targets.count { it.send(text) }
    }

    fun isOnline(uid: String): Boolean = synchronized(conns) { conns.values.any { it.channels.contains("presence-$uid") } }

    private fun frame(event: String, channel: String?, data: Any): String {
        val o = JSONObject().fluentPut("event", event).fluentPut("data", if (data is String) data else JSON.toJSONString(data))
        if (channel != null) o["channel"] = channel
        return o.toJSONString()
    }
}
