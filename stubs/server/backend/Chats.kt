package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's friend-profile, group and message endpoints the chat screens call
 * (user details, group creation, details and members, group search, recall), answered from
 * [Store.users], [Store.friends], [Store.groups] and [Store.messages]. Called by [Api] under its lock.
 */
class Chats(private val server: StandInServer) {
    private val store get() = server.store

    fun handle(r: Req, path: String): Any? {
        val me = r.user ?: throw Fail(401, "请先登录")
        val arg = path.substringAfter('/')
        return when (path.substringBefore('/')) {
            "get_friend_info" -> friendJson(me, store.users[arg] ?: throw Fail(404, "用户不存在"))
            "create_group" -> createGroup(me, r)
            "detail_group" -> group(me, arg).let { g ->
                JSONObject().fluentPut("group", groupJson(g, me)).fluentPut("is_owner", g.owner == me.uid)
                    .fluentPut("manager_uid", g.owner).fluentPut("supervise_uid", JSONArray(g.admins.toList()))
                    .fluentPut("total", g.members.size).fluentPut("members", JSONArray(members(g))).fluentPut("notices", g.noticeMsg?.toJSONString() ?: "")
            }
            "lists_member_group" -> group(me, arg).let { g ->
                JSONObject().fluentPut("lists", JSONArray(members(g))).fluentPut("manager", JSONArray(members(g).filter { it.getString("uid") == g.owner }))
                    .fluentPut("supervise", JSONArray(members(g).filter { it.getString("uid") in g.admins })).fluentPut("total", g.members.size)
            }
            "search_group" -> JSONArray(store.groups.values.filter { me.uid in it.members && it.name.contains(r.p("keyword"), true) }.map { groupJson(it, me) })
            "revoke" -> revoke(me, r)
            // friends: requests, accepting, refusing, removing, searching
            "apply_friend" -> apply(me, arg, r.p("msg"))
            "apply_friend_lists" -> JSONArray(store.applies.filter { it.getString("to") == me.uid }.reversed().let { all ->
                val limit = r.p("limit").toIntOrNull() ?: 20
                all.drop(((r.p("page").toIntOrNull() ?: 1) - 1) * limit).take(limit)
            }.mapNotNull { a ->
                store.users[a.getString("from")]?.toJson()?.fluentPut("nid", a.getString("nid"))?.fluentPut("msg", a.getString("msg"))
                    ?.fluentPut("operation", a.getString("operation"))?.fluentPut("timestamp", a.getString("timestamp"))
            })
            "apply_friend_agree" -> answer(me, arg, "agree")
            "apply_friend_refuse" -> answer(me, arg, "refuse")
            "del_friend" -> {
                if (store.friends[me.uid]?.remove(arg) != true) throw Fail(400, "对方不是你的好友")
                store.friends[arg]?.remove(me.uid)
                server.hub.publish("presence-$arg", "removeFriend", JSONObject().fluentPut("uid", me.uid))
                null
            }
            "remark_friend" -> if (store.friends[me.uid]?.contains(r.p("friend_uid")) == true) {
                store.remarks.getOrPut(me.uid) { HashMap() }[r.p("friend_uid")] = r.p("remark")
                null
            } else throw Fail(400, "对方不是你的好友")
            "search" -> JSONArray(store.users.values.filter { it.uid != me.uid && r.p("keyword").let { k -> k.isNotEmpty() && (it.nickname.contains(k, true) || it.mobile == k || it.uid == k) } }
                .map { friendJson(me, it) })
            "search_friend" -> JSONArray((store.friends[me.uid] ?: emptySet<String>()).mapNotNull { store.users[it] }.map { friendJson(me, it) }
                .filter { it.getString("nickname").contains(r.p("keyword"), true) || it.getString("remark").contains(r.p("keyword"), true) })
            else -> throw Fail(404, "no such endpoint: " + r.path)
        }
    }

    /** A user as me sees it: whether a friend, the remark me gave it, and the letter of the name shown. */
    private fun friendJson(me: Store.User, u: Store.User): JSONObject {
        val remark = store.remarks[me.uid]?.get(u.uid) ?: ""
        return u.toJson().fluentPut("is_friend", store.friends[me.uid]?.contains(u.uid) == true).fluentPut("remark", remark)
            .fluentPut("letter", letterOf(remark.ifEmpty { u.nickname }))
    }

    /** `get_friend_list`: me's friends A–Z by the letter of the name shown, then by its pinyin; "#" last. */
    fun friendList(me: Store.User): JSONObject {
        val list = (store.friends[me.uid] ?: emptySet<String>()).mapNotNull { store.users[it] }.map { friendJson(me, it) }
        fun pinyin(name: String) = name.map { net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(it)?.firstOrNull() ?: it.toString() }.joinToString("").lowercase()
        return JSONObject().fluentPut("list", JSONArray(list.sortedWith(compareBy({ it.getString("letter") == "#" }, { it.getString("letter") },
            { pinyin(it.getString("remark").ifEmpty { it.getString("nickname") }) }))))
    }

    private fun group(me: Store.User, gid: String): Store.Group {
        val g = store.groups[gid] ?: throw Fail(404, "群不存在")
        if (me.uid !in g.members) throw Fail(403, "你不在该群")
        return g
    }

    private fun groupJson(g: Store.Group, me: Store.User) = Groups.json(store, g, me)

    /** identity: 1 owner, 2 admin, 0 member */
    private fun members(g: Store.Group): List<JSONObject> = g.members.mapNotNull { uid -> Groups.member(store, g, uid) }

    /** `create_group`: members, a JSON array of the friends' uids; the group is named after its first members. */
    private fun createGroup(me: Store.User, r: Req): JSONObject {
        val uids = try { JSON.parseArray(r.p("members"), String::class.java) } catch (e: Exception) { null } ?: throw Fail(400, "参数错误")
        val friends = store.friends[me.uid] ?: emptySet<String>()
        if (uids.isEmpty() || uids.any { it != me.uid && it !in friends }) throw Fail(400, "只能邀请好友入群")
        val name = (listOf(me.uid) + uids).distinct().take(3).mapNotNull { store.users[it]?.nickname }.joinToString("、")
        val g = store.addGroup(name, me.uid, emptyList())
        Groups(server).added(g, me, uids.filter { it != me.uid })
        return groupJson(g, me)
    }

    /** `apply_friend/<uid>`: msg — kept for that user and told on its channel (friendApply). */
    private fun apply(me: Store.User, uid: String, msg: String): Any? {
        if (store.users[uid] == null || uid == me.uid) throw Fail(404, "用户不存在")
        if (store.friends[me.uid]?.contains(uid) == true) throw Fail(400, "你们已是好友")
        val a = JSONObject().fluentPut("nid", store.nextId()).fluentPut("from", me.uid).fluentPut("to", uid).fluentPut("msg", msg)
            .fluentPut("operation", "").fluentPut("timestamp", (System.currentTimeMillis() / 1000).toString())
        store.applies.add(a)
        server.hub.publish("presence-$uid", "friendApply", JSONObject().fluentPut("uid", me.uid).fluentPut("id", a.getString("nid")))
        return null
    }

    /** Agreeing makes both friends and answers with the first message of their chat; each side hears addFriend. */
    private fun answer(me: Store.User, nid: String, operation: String): Any? {
        val a = store.applies.firstOrNull { it.getString("nid") == nid && it.getString("to") == me.uid } ?: throw Fail(404, "申请不存在")
        if (a.getString("operation").isNotEmpty()) throw Fail(400, "申请已处理")
        a["operation"] = operation
        if (operation != "agree") return null
        val from = a.getString("from")
        store.makeFriends(me.uid, from)
        server.hub.publish("presence-$from", "addFriend", JSONObject().fluentPut("uid", me.uid))
        server.hub.publish("presence-" + me.uid, "addFriend", JSONObject().fluentPut("uid", from))
        val msg = JSONObject().fluentPut("mid", store.nextId()).fluentPut("from", from).fluentPut("to", me.uid).fluentPut("type", "friend")
            .fluentPut("content", "我们已是好友了，现在可以开始聊天了").fluentPut("content_type", "txt").fluentPut("sub_type", "notice")
            .fluentPut("timestamp", (System.currentTimeMillis() / 1000).toInt())
        store.messages.add(msg)
        return msg
    }

    /** `revoke`: to, type, mid — only the sender, within three minutes. */
    private fun revoke(me: Store.User, r: Req): Any? {
        val msg = store.messages.firstOrNull { it.getString("mid") == r.p("mid") && it.getString("to") == r.p("to") } ?: throw Fail(404, "消息不存在")
        if (msg.getString("from") != me.uid) throw Fail(403, "只能撤回自己的消息")
        if (System.currentTimeMillis() / 1000 - msg.getIntValue("timestamp") > 180) throw Fail(400, "超过3分钟的消息不能撤回")
        msg.fluentPut("content_type", "notice").fluentPut("content", "此消息已撤回")
        val to = msg.getString("to")
        server.hub.publish(if (msg.getString("type") == "group") "group-$to" else "presence-$to", "revoke", JSONObject().fluentPut("mid", msg.getString("mid")).fluentPut("from", me.uid))
        return null
    }
}
