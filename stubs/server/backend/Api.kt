package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's HTTP API (`app/v4/<path>`): each endpoint computes its `data`
 * from the request and [Store]; a [Fail] gives another code (401 for a missing or unknown token).
 */
class Api(private val server: StandInServer) {
    private val store get() = server.store
    private val room = MatchRoom(server)
    private val matches = Matches(server)
    private val chats = Chats(server)
    private val videos = Videos(server)

    fun handle(r: Req): Any? = synchronized(store) {
        when (r.path.substringBefore('?')) {
            // the start: Splash, host config, guest login, MainActivity's first calls
            "chatroom_status" -> JSONObject().fluentPut("status", store.chatroomStatus).fluentPut("notice", store.chatroomNotice)
            "host" -> server.hostConfig()
            "visitor" -> store.newVisitor().let { (accid, token) ->
                JSONObject().fluentPut("accid", accid).fluentPut("token", token).fluentPut("nick_name", "游客" + accid.takeLast(4))
            }
            "login" -> store.users.values.firstOrNull { it.mobile == r.p("mobile") && it.password == r.p("password") }
                ?.let { it.toJson().fluentPut("token", it.token) } ?: throw Fail(400, "手机号或密码错误")
            "get_user" -> me(r).toJson().fluentPut("token", me(r).token)
            "get_captcha", "send_sms", "register", "reset_password", "check_code" -> Auth(server).handle(r, r.path.substringBefore('?'))
            "get_off_line_msg" -> offline(me(r))
            "recommend" -> recommend()
            // Me: logout forgets the token; update_user changes the fields sent
            "login_out" -> { me(r).token = java.util.UUID.randomUUID().toString().replace("-", ""); null }
            "update_user" -> me(r).also { u ->
                r.params["nickname"]?.let { u.nickname = it }
                r.params["sign"]?.let { u.sign = it }
                r.params["avatar"]?.let { u.avatar = it }
            }.toJson()
            // hot lives and anchors, the schedule and reservations, search, following, anchor profiles
            "live_lists/99", "anchor_lists", "match_lists/99", "appointment", "appointment/list", "hot_key", "match_search",
            "follow_anchor", "anchor/detail" -> matches.handle(r, r.path.substringBefore('?'))
            // Me → 关注: the followed anchors with their reminders and pins
            "follow_anchor_list", "push", "not_push", "topping", "cancel" -> matches.handle(r, r.path.substringBefore('?'))
            // news mode: recorded matches and news
            "videos/cate", "news/cate", "news" -> videos.handle(r, r.path.substringBefore('?'))
            "get_version" -> store.release
            "get_qrcode" -> qrCode(me(r), r.p("type"), r.p("gid"))
            "get_friend_list" -> chats.friendList(me(r))
            // chat
            "send" -> send(me(r), r)
            "read_msg" -> read(me(r), r)
            "ali/token" -> ossToken(me(r))
            // voice call signalling: the event goes to the friend's or the group's channel
            "push_voice_event" -> voiceEvent(me(r), r)
            "lists_group" -> JSONArray(store.groups.values.filter { me(r).uid in it.members }.map { Groups.json(store, it, me(r)) })
            // friends' profiles, groups, group search, recall
            "create_group", "search_group", "revoke", "apply_friend_lists", "remark_friend", "search", "search_friend" -> chats.handle(r, r.path.substringBefore('?'))
            // the match room
            "football_data", "basketball_data", "football_odds", "basketball_odds", "odds/detail", "mute_list", "forbidden_speech" -> room.handle(r, r.path.substringBefore('?'))
            // group management, pin and do-not-disturb
            in Groups -> Groups(server).handle(r, r.path.substringBefore('?'))
            else -> if (r.path.startsWith("videos/")) videos.handle(r, r.path.substringBefore('?'))
                else if (r.path.startsWith("get_match/") || r.path.startsWith("match/analysis/")) room.handle(r, r.path.substringBefore('?'))
                else if (listOf("get_friend_info/", "detail_group/", "lists_member_group/", "apply_friend/", "apply_friend_agree/", "apply_friend_refuse/", "del_friend/").any { r.path.startsWith(it) }) chats.handle(r, r.path.substringBefore('?'))
                else throw Fail(404, "no such endpoint: " + r.path)
        }
    }

    private fun me(r: Req): Store.User = r.user ?: throw Fail(401, "请先登录")

    private fun offline(me: Store.User): JSONObject {
        val msgs = store.offline.remove(me.uid) ?: mutableListOf()
        return JSONObject().fluentPut("msg", JSONArray(msgs.toList())).fluentPut("revoke", JSONArray())
            .fluentPut("read", JSONArray()).fluentPut("apply", JSONArray())
    }

    /**
     * Home page: the live matches (state 1) first, then the coming ones, from the matches kept;
     * with no match live, the replays kept (is_video 1).
     */
    private fun recommend(): JSONObject {
        val all = store.matches.values.sortedWith(compareByDescending<JSONObject> { it.getIntValue("state") == 1 }.thenBy { it.getLongValue("start_time_int") })
        val live = all.filter { it.getIntValue("state") == 1 }
        val anchors = store.users.values.filter { it.role == 1 }.map {
            JSONObject().fluentPut("member_id", it.uid).fluentPut("uid", it.uid).fluentPut("nickname", it.nickname)
                .fluentPut("face", it.avatar).fluentPut("avatar", it.avatar).fluentPut("is_live", if (live.any { m -> m.getString("uid") == it.uid }) 1 else 0)
        }
        val replays = matches.replays()
        if (live.isEmpty() && replays.isNotEmpty()) return JSONObject().fluentPut("is_video", 1).fluentPut("banner", JSONArray(replays.take(3)))
            .fluentPut("hot_matches", JSONArray(replays.take(6))).fluentPut("recommend", JSONArray(replays))
            .fluentPut("hot_anchor", JSONArray(anchors)).fluentPut("list", JSONArray(replays))
        return JSONObject().fluentPut("is_video", 0).fluentPut("banner", JSONArray(live.take(3)))
            .fluentPut("hot_matches", JSONArray(all.take(6))).fluentPut("recommend", JSONArray(live))
            .fluentPut("hot_anchor", JSONArray(anchors)).fluentPut("list", JSONArray(all))
    }

    /**
     * `send`: to, type (1 friend, 2 group), content_type, content[, remark, verify]. Friends only
     * reach friends and groups only their members; the message goes out on `presence-<to>` or
     * `group-<gid>`, and is kept as offline for each receiver whose socket is not up.
     */
    private fun send(me: Store.User, r: Req): JSONObject {
        val to = r.p("to")
        val group = r.p("type") == "2"
        val receivers: List<String> = if (group) {
            val g = store.groups[to] ?: throw Fail(404, "群不存在")
            if (me.uid !in g.members) throw Fail(403, "你不在该群")
            Groups.mayTalk(g, me.uid)
            g.members.filter { it != me.uid }
        } else {
            val friend = store.users[to] ?: throw Fail(404, "用户不存在")
            if (store.friends[me.uid]?.contains(friend.uid) != true) throw Fail(403, "对方不是你的好友")
            listOf(friend.uid)
        }
        val msg = JSONObject().fluentPut("mid", store.nextId()).fluentPut("from", me.uid).fluentPut("to", to)
            .fluentPut("type", if (group) "group" else "friend").fluentPut("content", r.p("content"))
            .fluentPut("content_type", r.p("content_type").ifEmpty { "txt" }).fluentPut("remark", r.params["remark"])
            .fluentPut("verify", r.params["verify"]).fluentPut("timestamp", (System.currentTimeMillis() / 1000).toInt())
            .fluentPut("from_avatar", me.avatar).fluentPut("from_name", me.nickname)
        if (group) msg.fluentPut("gid", to).fluentPut("groupname", store.groups[to]!!.name).fluentPut("to_name", store.groups[to]!!.name)
        else store.users[to]!!.let { msg.fluentPut("to_avatar", it.avatar).fluentPut("to_name", it.nickname) }
        store.messages.add(msg)
        server.hub.publish(if (group) "group-$to" else "presence-$to", "msg", msg)
        for (uid in receivers) if (!server.hub.isOnline(uid)) store.offline.getOrPut(uid) { ArrayList() }.add(msg)
        return msg
    }

    /** `read_msg`: uid, mid — tells that user, on its channel, that me read up to mid. */
    private fun read(me: Store.User, r: Req): Any? {
        if (store.messages.none { it.getString("mid") == r.p("mid") && it.getString("from") == r.p("uid") && it.getString("to") == me.uid })
            throw Fail(404, "消息不存在")
        server.hub.publish("presence-" + r.p("uid"), "read", JSONObject().fluentPut("from", me.uid).fluentPut("mid", r.p("mid")))
        return null
    }

    /**
     * `push_voice_event`: id (friend uid or gid), type (1 friend, 2 group), event (call_voice,
     * cancel_voice, refuse_voice, ...). Only friends or members may signal; the event carries the
     * caller, the time, the users rung and a channel token. A friend's frame names the caller's
     * channel, `presence-<caller>` (ActivityTracker and OpenClickActivity take the caller from it).
     */
    private fun voiceEvent(me: Store.User, r: Req): Any? {
        val group = r.p("type") == "2"
        val users = if (group) store.groups[r.p("id")]?.takeIf { me.uid in it.members }?.members?.toList() ?: throw Fail(403, "你不在该群")
        else if (store.friends[me.uid]?.contains(r.p("id")) == true) listOf(me.uid, r.p("id")) else throw Fail(403, "对方不是你的好友")
        val data = JSONObject().fluentPut("from", me.uid).fluentPut("time", System.currentTimeMillis() / 1000)
            .fluentPut("user", JSONArray(users)).fluentPut("users", users.joinToString(",")).fluentPut("uid_token", store.nextId())
        server.hub.publishAs(if (group) "group-" + r.p("id") else "presence-" + r.p("id"), if (group) "group-" + r.p("id") else "presence-" + me.uid, r.p("event"), data)
        return null
    }

    /**
     * `get_qrcode`: type (1 user, 2 group), gid (the user's or group's id): a QR code of that card,
     * drawn by ZXing and kept in the object store, whose URL is answered as qr_url.
     */
    private fun qrCode(me: Store.User, type: String, id: String): JSONObject {
        val bits = com.google.zxing.qrcode.QRCodeWriter().encode("hiqiu://" + (if (type == "2") "group/" else "user/") + id.ifEmpty { me.uid },
            com.google.zxing.BarcodeFormat.QR_CODE, 400, 400)
        val image = java.awt.image.BufferedImage(bits.width, bits.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until bits.width) for (y in 0 until bits.height) image.setRGB(x, y, if (bits[x, y]) 0 else 0xFFFFFF)
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        val path = "/qr/$type-${id.ifEmpty { me.uid }}.png"
        store.objects[path] = "image/png" to png
        return JSONObject().fluentPut("qr_url", server.url(path))
    }

    /** `ali/token`: credentials for this server's object store (`PUT <endpoint>/<bucket>/<key>`). */
    private fun ossToken(me: Store.User): JSONObject {
        val endpoint = server.baseUrl.removeSuffix("/")
        return JSONObject().fluentPut("AccessKeyId", "STS." + me.uid).fluentPut("AccessKeySecret", me.token.take(16))
            .fluentPut("SecurityToken", me.token).fluentPut("Expiration", java.time.Instant.now().plusSeconds(3600).toString())
            .fluentPut("bucketName", "chat").fluentPut("endpoint", endpoint).fluentPut("url", "$endpoint/chat")
    }
}
