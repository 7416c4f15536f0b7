package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/**
 * Stands in for the app's own back end, which can't be had: the HTTP API under `app/v4/`, the
 * chat/event websocket (`/ws`, see [ChatHub]), the match-data websocket (`/match`) and an OSS-like
 * object store (path style, as the OSS SDK uses for an IP endpoint: `PUT`/`GET /<bucket>/<key>`), on 127.0.0.1 at a free port. POST fields
 * arrive RSA-encrypted in `rsa_str` (see RsaSignInterceptor) and are decrypted with the private
 * half of the app's key pair. Answers are `{code,msg,data}` made from [store].
 */
class StandInServer(privateKeyFile: File = File(System.getProperty("standin.key", "stubs/server/hiqiu_private.pem"))) {
    val store = Store()
    val hub = ChatHub(store)
    val rtc = Rtc()
    private val server = MockWebServer()
    private val privateKey: PrivateKey = KeyFactory.getInstance("RSA").generatePrivate(
        PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyFile.readLines().filterNot { it.startsWith("-----") }.joinToString("")))
    )
    private val matchSockets = LinkedHashMap<WebSocket, String>()
    lateinit var baseUrl: String
        private set

    /** One decoded API request: the path after `app/v4/`, its parameters and its user. */
    class Req(val method: String, val path: String, val params: Map<String, String>, val user: Store.User?) {
        fun p(name: String): String = params[name] ?: ""
    }

    /** Thrown by a handler to answer with that code and message. */
    class Fail(val code: Int, message: String) : Exception(message)

    private val api = Api(this)

    /** Starts serving and returns the base URL, e.g. `http://127.0.0.1:40123/`. */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = try {
                route(request)
            } catch (e: Exception) {
                e.printStackTrace()
                json(JSONObject().fluentPut("code", 500).fluentPut("msg", e.toString()))
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/"
        return baseUrl
    }

    fun shutdown() = server.shutdown()

    /** A path kept in the object store as this server's URL; a full URL stays as it is. */
    fun url(path: String) = if (path.startsWith("/")) baseUrl.removeSuffix("/") + path else path

    /** The `host_cached` preference (HostMainData) that points the app at this server. */
    fun hostConfig(): JSONObject = JSONObject().fluentPut("android_api", baseUrl)
        .fluentPut("android_ws", "ws://127.0.0.1:${server.port}/ws")
        .fluentPut("android_match_ws", "ws://127.0.0.1:${server.port}/match")

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val path = url.encodedPath
        return when {
            path == "/ws" -> MockResponse().withWebSocketUpgrade(hub.listener())
            path == "/match" -> MockResponse().withWebSocketUpgrade(matchListener())
            path == "/rtc" -> MockResponse().withWebSocketUpgrade(rtc.listener(url.queryParameter("channel") ?: "", url.queryParameter("uid")?.toIntOrNull() ?: 0))
            path.startsWith("/app/v4/") -> {
                val params = LinkedHashMap<String, String>()
                for (i in 0 until url.querySize) params[url.queryParameterName(i)] = url.queryParameterValue(i) ?: ""
                if (r.method == "POST") params.putAll(form(r.body.readUtf8()))
                params.remove("rsa_str")?.let { params.putAll(decrypt(it)) }
                val user = store.userByToken(r.getHeader("Authorization"))
                val req = Req(r.method!!, path.removePrefix("/app/v4/"), params, user)
                val answer = JSONObject().fluentPut("code", 200).fluentPut("msg", "ok")
                try {
                    answer["data"] = api.handle(req)
                } catch (f: Fail) {
                    answer["code"] = f.code
                    answer["msg"] = f.message
                }
                if (req.path == "match/analysis" || req.path.startsWith("match/analysis/")) {
                    MockResponse().setBody(answer.getString("data") ?: "")
                } else json(answer)
            }
            else -> oss(r, path)
        }
    }

    private fun json(o: Any) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(JSON.toJSONString(o))

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    /**
     * Undoes RsaSignInterceptor: a JSON array of base64 RSA chunks (slashes written `\/`); the
     * joined plain chunks are the base64 of the JSON object of the parameters.
     */
    fun decrypt(rsaStr: String): Map<String, String> {
        val plain = StringBuilder()
        for (chunk in JSON.parseArray(rsaStr, String::class.java)) {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            plain.append(String(cipher.doFinal(Base64.getMimeDecoder().decode(chunk.replace("\\/", "/"))), Charsets.UTF_8))
        }
        val obj = JSON.parseObject(String(Base64.getMimeDecoder().decode(plain.toString()), Charsets.UTF_8))
        return obj.mapValues { it.value?.toString() ?: "" }
    }

    private fun oss(r: RecordedRequest, path: String): MockResponse = synchronized(store) {
        when (r.method) {
            "PUT", "POST" -> {
                // PUT and POST both keep the raw body under the whole path and never check a
                // signature. OSS rejects an unsigned write unless the bucket allows public writes,
                // and its POST upload is a multipart form from which only the file part is kept.
                store.objects[path] = (r.getHeader("Content-Type") ?: "application/octet-stream") to r.body.readByteArray()
                // This ETag is the hash code of the bytes written as a number, not the hex MD5 of
                // the content that OSS returns for a simple upload.
                MockResponse().setHeader("ETag", "\"" + store.objects[path]!!.second.contentHashCode() + "\"")
            }
            else -> store.objects[path]?.let { MockResponse().setHeader("Content-Type", it.first).setBody(Buffer().write(it.second)) }
                ?: MockResponse().setResponseCode(404)
        }
    }

    /**
     * The match-data socket (MatchSocketClient): `{"type":"init","task_id":"app_fmatches_<id>"}`
     * binds the socket to that match and is answered with the match's state; later changes come
     * through [pushMatch].
     */
    private fun matchListener() = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val o = try { JSON.parseObject(text) } catch (e: Exception) { null } ?: return
            if (o.getString("type") != "init") return
            val id = o.getString("task_id")?.substringAfterLast('_') ?: return
            synchronized(matchSockets) { matchSockets[webSocket] = id }
            val m = synchronized(store) { store.matches[id] } ?: return
            webSocket.send(JSONObject().fluentPut("type", "matches").fluentPut("result", JSONObject().fluentPut("state", m.getIntValue("state"))).toJSONString())
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(matchSockets) { matchSockets.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(matchSockets) { matchSockets.remove(webSocket) }
        }
    }

    /** Sends `{"type":type,"result":result}` to every match socket bound to matchId. */
    fun pushMatch(matchId: String, type: String, result: Any): Int {
        val targets = synchronized(matchSockets) { matchSockets.filterValues { it == matchId }.keys.toList() }
        val text = JSONObject().fluentPut("type", type).fluentPut("result", result).toJSONString()
        return targets.count { it.send(text) }
    }

    /**
     * Changes a match's score in the store and tells the apps: the match socket gets `matches`
     * with the score, every chat socket a `score` event listing it (LiveFrag's live tab).
     */
    fun setScore(matchId: String, home: Int, away: Int): Int {
        val m = synchronized(store) {
            store.matches[matchId]?.fluentPut("home_score", home)?.fluentPut("away_score", away) ?: throw Fail(404, "比赛不存在")
        }
        val score = JSONObject().fluentPut("tournament_id", matchId).fluentPut("home_score", home).fluentPut("away_score", away)
            .fluentPut("state", m.getIntValue("state")).fluentPut("on_time", m.getString("on_time") ?: "")
            .fluentPut("match_type", m.getIntValue("type"))
        pushMatch(matchId, "matches", JSONObject().fluentPut("home_score", home.toString()).fluentPut("away_score", away.toString()))
        return hub.broadcast("score", JSONObject().fluentPut("result", com.alibaba.fastjson.JSONArray(listOf(score))).fluentPut("category", m.getString("type") ?: ""))
    }

    companion object {
        /** Start command: serves until the process is ended; prints the base URL and host config. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = StandInServer()
            println(s.start())
            println(s.hostConfig().toJSONString())
            Thread.currentThread().join()
        }
    }
}
