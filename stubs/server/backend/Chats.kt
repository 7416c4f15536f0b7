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
            "get_friend_info" -> (store.users[arg] ?: throw Fail(404, "用户不存在")).toJson()
                .fluentPut("is_friend", store.friends[me.uid]?.contains(arg) == true)
            "create_group" -> createGroup(me, r)
            "detail_group" -> group(me, arg).let { g ->
                JSONObject().fluentPut("group", groupJson(g, me)).fluentPut("is_owner", g.owner == me.uid)
                    .fluentPut("manager_uid", g.owner).fluentPut("supervise_uid", JSONArray(g.admins.toList()))
                    .fluentPut("total", g.members.size).fluentPut("members", JSONArray(members(g))).fluentPut("notices", "")
            }
            "lists_member_group" -> group(me, arg).let { g ->
                JSONObject().fluentPut("lists", JSONArray(members(g))).fluentPut("manager", JSONArray(members(g).filter { it.getString("uid") == g.owner }))
                    .fluentPut("supervise", JSONArray(members(g).filter { it.getString("uid") in g.admins })).fluentPut("total", g.members.size)
            }
            "search_group" -> JSONArray(store.groups.values.filter { me.uid in it.members && it.name.contains(r.p("keyword"), true) }.map { groupJson(it, me) })
            "revoke" -> revoke(me, r)
            else -> throw Fail(404, "no such endpoint: " + r.path)
        }
    }

    private fun group(me: Store.User, gid: String): Store.Group {
        val g = store.groups[gid] ?: throw Fail(404, "群不存在")
        if (me.uid !in g.members) throw Fail(403, "你不在该群")
        return g
    }

    private fun groupJson(g: Store.Group, me: Store.User) = JSONObject().fluentPut("gid", g.gid).fluentPut("groupname", g.name)
        .fluentPut("uid", g.owner).fluentPut("owner_uid", g.owner).fluentPut("is_owner", g.owner == me.uid).fluentPut("avatar", "")
        .fluentPut("total", g.members.size).fluentPut("num", g.members.size)
        .fluentPut("role", if (g.owner == me.uid) 1 else if (me.uid in g.admins) 2 else 0)

    /** identity: 1 owner, 2 admin, 0 member */
    private fun members(g: Store.Group): List<JSONObject> = g.members.mapNotNull { uid ->
        store.users[uid]?.toJson()?.fluentPut("identity", if (uid == g.owner) 1 else if (uid in g.admins) 2 else 0)
    }

    /** `create_group`: members, a JSON array of the friends' uids; the group is named after its first members. */
    private fun createGroup(me: Store.User, r: Req): JSONObject {
        val uids = try { JSON.parseArray(r.p("members"), String::class.java) } catch (e: Exception) { null } ?: throw Fail(400, "参数错误")
        val friends = store.friends[me.uid] ?: emptySet<String>()
        if (uids.isEmpty() || uids.any { it != me.uid && it !in friends }) throw Fail(400, "只能邀请好友入群")
        val name = (listOf(me.uid) + uids).distinct().take(3).mapNotNull { store.users[it]?.nickname }.joinToString("、")
        return groupJson(store.addGroup(name, me.uid, uids), me)
    }

    /** `revoke`: to, type, mid — only the sender, within three minutes. */
    private fun revoke(me: Store.User, r: Req): Any? {
        val msg = store.messages.firstOrNull { it.getString("mid") == r.p("mid") && it.getString("to") == r.p("to") } ?: throw Fail(404, "消息不存在")
        if (msg.getString("from") != me.uid) throw Fail(403, "只能撤回自己的消息")
        if (System.currentTimeMillis() / 1000 - msg.getIntValue("timestamp") > 180) throw Fail(400, "超过3分钟的消息不能撤回")
        msg.fluentPut("content_type", "notice").fluentPut("content", "此消息已撤回")
        return null
    }
}
