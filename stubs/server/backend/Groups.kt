package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's group management endpoints (settings, notice, members, admins,
 * muting, transfer, join requests, leave and dissolve) and the per-user pin and do-not-disturb of
 * any chat, answered from [Store.groups], [Store.groupApplies], [Store.pinned] and [Store.silenced].
 * Who may do what: the owner everything; an admin the settings, the notice and the ordinary
 * members; a member its own name, remark, pin, mute, inviting friends and leaving.
 * Each member added or joining hears `addGroup`/`joinGroup` on its `presence-<uid>` (the app then
 * subscribes to `group-<gid>`), each removed `removeGroup`, each of a dissolved group `deleteGroup`;
 * the group's channel gets a notice message (`msg`, content_type notice) for what its members see.
 * Called by [Api] under its lock.
 */
class Groups(private val server: StandInServer) {
    private val store get() = server.store

    fun handle(r: Req, path: String): Any? {
        val me = r.user ?: throw Fail(401, "请先登录")
        val arg = path.substringAfter('/', "")
        return when (path.substringBefore('/')) {
            "get_friend_lists" -> JSONArray((store.friends[me.uid] ?: emptySet<String>()).mapNotNull { store.users[it]?.toJson() })
            "get_group" -> json(store, store.groups[arg] ?: throw Fail(404, "群不存在"), me)
            "disturb_chat" -> toggle(store.silenced, me, r)
            "top_chat" -> toggle(store.pinned, me, r)
            "update_group" -> group(me, r.p("gid"), 2).let { g ->
                r.params["groupname"]?.let { if (it.isBlank()) throw Fail(400, "群名称不能为空"); g.name = it; notice(g, me.nickname + "修改群名为“" + it + "”") }
                r.params["agree_join"]?.let { g.agreeJoin = it.toIntOrNull() ?: 0 }
                r.params["add_friend"]?.let { g.addFriend = it }
                r.params["forbid_talk"]?.let { g.forbidTalk = it.toIntOrNull() ?: 0; notice(g, me.nickname + if (g.forbidTalk == 1) "开启了全员禁言" else "关闭了全员禁言") }
                null
            }
            "remark_group" -> group(me, r.p("gid"), 0).let { g ->
                r.params["user_remark"]?.let { if (it.isEmpty()) g.nicknames.remove(me.uid) else g.nicknames[me.uid] = it }
                r.params["remark"]?.let { if (it.isEmpty()) g.remarks.remove(me.uid) else g.remarks[me.uid] = it }
                r.params["is_show"]?.let { if (it == "1") g.showNames.add(me.uid) else g.showNames.remove(me.uid) }
                null
            }
            "group_portrait" -> { group(me, r.p("gid"), 2).avatar = r.p("avatar"); null }
            "send_notice" -> sendNotice(me, group(me, r.p("gid"), 2), r.p("content"))
            "set_super", "cancel_super" -> group(me, r.p("gid"), 1).let { g ->
                val uid = member(g, r.p("uid"))
                if (uid == g.owner) throw Fail(403, "不能对群主操作")
                if (path == "set_super") g.admins.add(uid) else g.admins.remove(uid)
                null
            }
            "forbidden_user" -> group(me, r.p("gid"), 2).let { g ->
                val uid = over(g, me, member(g, r.p("uid")))
                val time = r.p("time").toLongOrNull() ?: 0
                if (time <= 0) g.muted.remove(uid) else g.muted[uid] = now() + minOf(time, 100L * 365 * 86400)
                null
            }
            "get_forbidden_users" -> group(me, arg, 2).let { g ->
                val muted = g.muted.filterValues { it > now() }.keys.mapNotNull { store.users[it]?.toJson() }
                JSONObject().fluentPut("list", JSONArray(muted)).fluentPut("total", muted.size)
            }
            "transfer" -> group(me, r.p("gid"), 1).let { g ->
                val uid = member(g, r.p("uid"))
                if (uid == me.uid) throw Fail(400, "你已是群主")
                g.owner = uid
                g.admins.remove(uid)
                notice(g, store.users[uid]!!.nickname + "已成为新群主")
                null
            }
            "add_member_group" -> group(me, r.p("gid"), 0).let { g ->
                val friends = store.friends[me.uid] ?: emptySet<String>()
                val uids = uids(r).filter { it !in g.members }
                if (uids.isEmpty() || uids.any { it !in friends }) throw Fail(400, "只能邀请好友入群")
                added(g, me, uids)
                null
            }
            "del_member_group" -> group(me, r.p("gid"), 2).let { g ->
                val uids = uids(r).map { over(g, me, member(g, it)) }
                for (uid in uids) leave(g, uid, "removeGroup")
                notice(g, me.nickname + "将" + uids.mapNotNull { store.users[it]?.nickname }.joinToString("、") + "移出了群聊")
                null
            }
            "leave_group" -> group(me, arg, 0).let { g ->
                if (g.owner == me.uid) throw Fail(400, "群主不能退出群聊，请先转让群主或解散群")
                leave(g, me.uid, "removeGroup")
                notice(g, me.nickname + "退出了群聊")
                null
            }
            "delete_group" -> group(me, arg, 1).let { g ->
                for (uid in g.members) server.hub.publish("presence-$uid", "deleteGroup", event(g, me.uid))
                store.groups.remove(g.gid)
                null
            }
            "join_group" -> join(me, store.groups[arg] ?: throw Fail(404, "群不存在"))
            "apply_list_group" -> group(me, arg, 2).let { g ->
                JSONArray(store.groupApplies.filter { it.getString("gid") == g.gid }.reversed().mapNotNull { a ->
                    store.users[a.getString("uid")]?.toJson()?.fluentPut("nid", a.getString("nid"))?.fluentPut("operation", a.getString("operation"))
                        ?.fluentPut("timestamp", a.getString("timestamp"))?.fluentPut("msg", "申请加入群聊")
                })
            }
            "apply_agree_group", "apply_refuse_group" -> {
                val a = store.groupApplies.firstOrNull { it.getString("nid") == arg } ?: throw Fail(404, "申请不存在")
                val g = group(me, a.getString("gid"), 2)
                if (a.getString("operation") != "not_operated") throw Fail(400, "申请已处理")
                a["operation"] = if (path.startsWith("apply_agree")) "agree" else "refuse"
                if (a.getString("operation") == "agree" && a.getString("uid") !in g.members) added(g, me, listOf(a.getString("uid")))
                null
            }
            "del_msg_group" -> group(me, arg, 0).let { g ->
                val msg = store.messages.firstOrNull { it.getString("mid") == r.p("mid") && it.getString("to") == g.gid } ?: throw Fail(404, "消息不存在")
                if (msg.getString("from") != me.uid) over(g, me, msg.getString("from"))
                store.messages.remove(msg)
                null
            }
            "group_voice_in" -> group(me, r.p("gid"), 0).let { g ->
                if (r.p("type") == "add") g.voice.add(me.uid) else g.voice.remove(r.p("uid").ifEmpty { me.uid })
                null
            }
            else -> throw Fail(404, "no such endpoint: " + r.path)
        }
    }

    /** The group, if me is in it with at least that role (0 member, 2 admin, 1 owner). */
    private fun group(me: Store.User, gid: String, role: Int): Store.Group {
        val g = store.groups[gid] ?: throw Fail(404, "群不存在")
        if (me.uid !in g.members) throw Fail(403, "你不在该群")
        if (role == 1 && g.owner != me.uid) throw Fail(403, "只有群主可以操作")
        if (role == 2 && g.owner != me.uid && me.uid !in g.admins) throw Fail(403, "只有群主和管理员可以操作")
        return g
    }

    private fun member(g: Store.Group, uid: String): String = if (uid in g.members) uid else throw Fail(404, "该用户不在群中")

    /** uid, if me may act on it: the owner on anyone else, an admin on ordinary members. */
    private fun over(g: Store.Group, me: Store.User, uid: String): String {
        if (uid == me.uid || uid == g.owner || (g.owner != me.uid && uid in g.admins) || (g.owner != me.uid && me.uid !in g.admins))
            throw Fail(403, "没有权限对该成员操作")
        return uid
    }

    private fun uids(r: Req): List<String> = try { JSON.parseArray(r.p("members"), String::class.java) } catch (e: Exception) { null } ?: throw Fail(400, "参数错误")

    private fun now() = System.currentTimeMillis() / 1000

    /** `disturb_chat` / `top_chat`: type (1 friend, 2 group), id — switches that chat's flag for me. */
    private fun toggle(flags: HashMap<String, MutableSet<String>>, me: Store.User, r: Req): Any? {
        val group = r.p("type") == "2"
        if (group) group(me, r.p("id"), 0) else if (store.friends[me.uid]?.contains(r.p("id")) != true) throw Fail(400, "对方不是你的好友")
        val key = (if (group) "group" else "friend") + r.p("id")
        val set = flags.getOrPut(me.uid) { LinkedHashSet() }
        if (!set.remove(key)) set.add(key)
        return null
    }

    private fun event(g: Store.Group, uid: String) = JSONObject().fluentPut("gid", g.gid).fluentPut("groupname", g.name).fluentPut("avatar", g.avatar).fluentPut("uid", uid)

    /** The members added by me: each hears addGroup on its own channel; the group sees who came. */
    fun added(g: Store.Group, me: Store.User, uids: List<String>) {
        g.members.addAll(uids)
        for (uid in uids) server.hub.publish("presence-$uid", "addGroup", event(g, me.uid))
        notice(g, me.nickname + "邀请" + uids.mapNotNull { store.users[it]?.nickname }.joinToString("、") + "加入了群聊")
    }

    private fun leave(g: Store.Group, uid: String, name: String) {
        g.members.remove(uid); g.admins.remove(uid); g.muted.remove(uid); g.voice.remove(uid)
        server.hub.publish("presence-$uid", name, event(g, uid))
        server.hub.leave(uid, "group-" + g.gid)
    }

    /** `join_group/<gid>`: in at once, or, where joining needs agreement, a request answered 201. */
    private fun join(me: Store.User, g: Store.Group): Any? {
        if (me.uid in g.members) throw Fail(400, "你已在该群中")
        if (g.agreeJoin == 1) {
            if (store.groupApplies.none { it.getString("gid") == g.gid && it.getString("uid") == me.uid && it.getString("operation") == "not_operated" })
                store.groupApplies.add(JSONObject().fluentPut("nid", store.nextId()).fluentPut("gid", g.gid).fluentPut("uid", me.uid)
                    .fluentPut("operation", "not_operated").fluentPut("timestamp", now().toString()))
            throw Fail(201, "申请已发送,待审核...")
        }
        g.members.add(me.uid)
        server.hub.publish("presence-" + me.uid, "joinGroup", event(g, me.uid))
        notice(g, me.nickname + "加入了群聊")
        return null
    }

    /** A notice message to the group's channel, kept like any message (offline for those away). */
    private fun notice(g: Store.Group, text: String) = message(g, JSONObject().fluentPut("content", text).fluentPut("content_type", "notice").fluentPut("sub_type", "notice"), "")

    private fun message(g: Store.Group, msg: JSONObject, from: String): JSONObject {
        msg.fluentPut("mid", store.nextId()).fluentPut("from", from).fluentPut("to", g.gid).fluentPut("gid", g.gid).fluentPut("type", "group")
            .fluentPut("groupname", g.name).fluentPut("timestamp", now().toInt())
        store.messages.add(msg)
        server.hub.publish("group-" + g.gid, "msg", msg)
        for (uid in g.members) if (uid != from && !server.hub.isOnline(uid)) store.offline.getOrPut(uid) { ArrayList() }.add(msg)
        return msg
    }

    /** `send_notice`: gid, content — the group's notice, and a message (group_notice) to its members. */
    private fun sendNotice(me: Store.User, g: Store.Group, content: String): JSONObject {
        val msg = message(g, JSONObject().fluentPut("content", content).fluentPut("content_type", "group_notice").fluentPut("sub_type", "message")
            .fluentPut("from_avatar", me.avatar).fluentPut("from_name", me.nickname), me.uid)
        g.notice = content
        g.noticeMsg = msg
        return msg
    }

    companion object {
        private val NAMES = setOf("get_friend_lists", "get_group", "disturb_chat", "top_chat", "update_group", "remark_group", "group_portrait",
            "send_notice", "set_super", "cancel_super", "forbidden_user", "get_forbidden_users", "transfer", "add_member_group", "del_member_group",
            "leave_group", "delete_group", "join_group", "apply_list_group", "apply_agree_group", "apply_refuse_group", "del_msg_group", "group_voice_in")

        /** Whether the path (`name` or `name/<id>`) is one of these endpoints: Api's `in Groups`. */
        operator fun contains(path: String) = path.substringBefore('?').substringBefore('/') in NAMES

        /** A group as GroupDetailsBean reads it, seen by me. */
        fun json(store: Store, g: Store.Group, me: Store.User): JSONObject = JSONObject().fluentPut("gid", g.gid).fluentPut("groupname", g.name)
            .fluentPut("uid", g.owner).fluentPut("owner_uid", g.owner).fluentPut("is_owner", g.owner == me.uid).fluentPut("avatar", g.avatar)
            .fluentPut("total", g.members.size).fluentPut("num", g.members.size).fluentPut("gaccount", g.gid).fluentPut("timestamp", g.created)
            .fluentPut("role", if (g.owner == me.uid) 1 else if (me.uid in g.admins) 2 else 0).fluentPut("groupnotice", g.notice)
            .fluentPut("agree_join", g.agreeJoin).fluentPut("add_friend", g.addFriend).fluentPut("forbid_talk", g.forbidTalk)
            .fluentPut("is_top", if (store.pinned[me.uid]?.contains("group" + g.gid) == true) 1 else 0)
            .fluentPut("is_disturb", if (store.silenced[me.uid]?.contains("group" + g.gid) == true) 1 else 0)
            .fluentPut("remark", g.remarks[me.uid] ?: "").fluentPut("user_remark", g.nicknames[me.uid] ?: "").fluentPut("is_show", if (me.uid in g.showNames) 1 else 0)
            .fluentPut("apply_count", if (g.owner == me.uid || me.uid in g.admins) store.groupApplies.count { it.getString("gid") == g.gid && it.getString("operation") == "not_operated" } else 0)
            .fluentPut("voice_list", JSONArray(g.voice.toList()))

        /** A member as ExtUserBean reads it: identity 1 owner, 2 admin, 0 member; user_remark its name in the group; name the one shown (that, or the nickname). */
        fun member(store: Store, g: Store.Group, uid: String): JSONObject? = store.users[uid]?.toJson()
            ?.fluentPut("identity", if (uid == g.owner) 1 else if (uid in g.admins) 2 else 0)?.fluentPut("user_remark", g.nicknames[uid] ?: "")
            ?.fluentPut("name", g.nicknames[uid] ?: store.users[uid]!!.nickname)

        /** Muted members, and everyone but the owner and admins while the group is muted, may not send. */
        fun mayTalk(g: Store.Group, uid: String) {
            if ((g.muted[uid] ?: 0) > System.currentTimeMillis() / 1000) throw Fail(403, "你已被禁言")
            if (g.forbidTalk == 1 && uid != g.owner && uid !in g.admins) throw Fail(403, "全员禁言中")
        }
    }
}
