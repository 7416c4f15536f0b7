package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The chat socket of the stand-in server: what one user sends reaches the other's channel. */
class ChatSocketTest {
    private val server = StandInServer()
    private val client = OkHttpClient()
    private lateinit var base: String

    @Before fun up() { base = server.start() }
    @After fun down() = server.shutdown()

    private fun connect(frames: LinkedBlockingQueue<JSONObject>): WebSocket =
        client.newWebSocket(Request.Builder().url(server.hostConfig().getString("android_ws")).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) { frames.add(JSON.parseObject(text)) }
        })

    private fun next(frames: LinkedBlockingQueue<JSONObject>) = frames.poll(5, TimeUnit.SECONDS)!!

    private fun send(token: String, to: String, content: String, type: String = "1"): JSONObject {
        val body = FormBody.Builder().add("to", to).add("type", type).add("content_type", "txt").add("content", content).build()
        val res = client.newCall(Request.Builder().url(base + "app/v4/send").header("Authorization", token).post(body).build()).execute()
        return JSON.parseObject(res.body!!.string())
    }

    @Test fun messageReachesTheFriendsChannelAndStrangersCannotListen() {
        val a = server.store.addUser("a")
        val b = server.store.addUser("b")
        server.store.makeFriends(a.uid, b.uid)
        val frames = LinkedBlockingQueue<JSONObject>()
        val ws = connect(frames)
        assertEquals("pusher:connection_established", next(frames).getString("event"))
        ws.send("""{"event":"pusher:subscribe","data":{"channel":"presence-${b.uid}","auth":"${a.token}"}}""")
        assertEquals("pusher:error", next(frames).getString("event"))
        ws.send("""{"event":"pusher:subscribe","data":{"channel":"presence-${b.uid}","auth":"${b.token}"}}""")
        assertEquals("pusher_internal:subscription_succeeded", next(frames).getString("event"))

        assertEquals(200, send(a.token, b.uid, "hello").getIntValue("code"))
        val got = next(frames)
        assertEquals("msg", got.getString("event"))
        assertEquals("presence-${b.uid}", got.getString("channel"))
        val msg = JSON.parseObject(got.getString("data"))
        assertEquals("hello", msg.getString("content"))
        assertEquals(a.uid, msg.getString("from"))
        ws.close(1000, null)
    }

    @Test fun messageToAnOfflineUserWaitsInItsOfflineList() {
        val a = server.store.addUser("a")
        val b = server.store.addUser("b")
        val c = server.store.addUser("c")
        server.store.makeFriends(a.uid, b.uid)
        assertEquals(403, send(a.token, c.uid, "not a friend").getIntValue("code"))
        assertEquals(401, send("", b.uid, "no token").getIntValue("code"))
        send(a.token, b.uid, "while away")
        val res = client.newCall(Request.Builder().url(base + "app/v4/get_off_line_msg").header("Authorization", b.token).build()).execute()
        val list = JSON.parseObject(res.body!!.string()).getJSONObject("data").getJSONArray("msg")
        assertEquals(1, list.size)
        assertEquals("while away", list.getJSONObject(0).getString("content"))
        val again = client.newCall(Request.Builder().url(base + "app/v4/get_off_line_msg").header("Authorization", b.token).build()).execute()
        assertTrue(JSON.parseObject(again.body!!.string()).getJSONObject("data").getJSONArray("msg").isEmpty())
    }

    @Test fun groupMessageReachesTheGroupChannelOnlyForMembers() {
        val a = server.store.addUser("a")
        val b = server.store.addUser("b")
        val outsider = server.store.addUser("c")
        val g = server.store.addGroup("g", a.uid, listOf(b.uid))
        val frames = LinkedBlockingQueue<JSONObject>()
        val ws = connect(frames)
        next(frames)
        ws.send("""{"event":"pusher:subscribe","data":{"channel":"group-${g.gid}","auth":"${outsider.token}"}}""")
        assertEquals("pusher:error", next(frames).getString("event"))
        ws.send("""{"event":"pusher:subscribe","data":{"channel":"group-${g.gid}","auth":"${b.token}"}}""")
        next(frames)

        assertEquals(403, send(outsider.token, g.gid, "let me in", "2").getIntValue("code"))
        assertEquals(200, send(a.token, g.gid, "hi all", "2").getIntValue("code"))
        val msg = JSON.parseObject(next(frames).getString("data"))
        assertEquals("group", msg.getString("type"))
        assertEquals("hi all", msg.getString("content"))
        ws.close(1000, null)
    }
}
