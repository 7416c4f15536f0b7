package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's match and anchor endpoints (hot lives, hot anchors, the schedule and
 * reservations, search, following, anchor profiles), answered from [Store.matches], the anchors
 * (users of role 1) and each user's follows and reservations. Called by [Api] under its lock.
 */
class Matches(private val server: StandInServer) {
    private val store get() = server.store

    fun handle(r: Req, path: String): Any? = when (path) {
        "live_lists/99" -> if (byTime().none(::isLive) && replays().isNotEmpty()) JSONObject().fluentPut("is_video", 1).fluentPut("list", JSONArray(replays()))
            else JSONObject().fluentPut("is_video", 0).fluentPut("list", JSONArray(byTime().filter(::isLive)))
        "anchor_lists" -> JSONArray(anchors().map { anchorJson(it, r.user) }.sortedByDescending { it.getIntValue("num") })
        "match_lists/99" -> schedule(byTime().filter { it.getIntValue("state") >= 0 }, r.user)
        "appointment/list" -> me(r).let { me -> schedule(byTime().filter { reserved(me).contains(it.getString("tournament_id")) }, me) }
        "appointment" -> reserve(me(r), r)
        "hot_key" -> JSONArray(byTime().map { it.getString("league_name_zh") }.distinct().map { JSONObject().fluentPut("hot_key", it) })
        "match_search" -> search(r.p("keyword").trim(), r.user)
        "follow_anchor" -> follow(me(r), r)
        "anchor/detail" -> anchorDetail(r.p("member_id"), r.user)
        "follow_anchor_list" -> followed(me(r), r.p("page").toIntOrNull() ?: 1)
        "push", "not_push" -> me(r).let { me -> followedAnchor(me, r).also { a -> store.reminders.getOrPut(me.uid) { LinkedHashSet() }.apply { if (path == "push") add(a) else remove(a) } }; null }
        "topping", "cancel" -> me(r).let { me -> followedAnchor(me, r).also { a -> store.pinnedAnchors.getOrPut(me.uid) { ArrayList() }.apply { remove(a); if (path == "topping") add(0, a) } }; null }
        else -> throw Fail(404, "no such endpoint: " + r.path)
    }

    private fun me(r: Req): Store.User = r.user ?: throw Fail(401, "请先登录")

    private fun byTime() = store.matches.values.sortedBy { it.getLongValue("start_time_int") }

    private fun isLive(m: JSONObject) = m.getIntValue("state") > 0

    private fun anchors() = store.users.values.filter { it.role == 1 }

    private fun reserved(u: Store.User) = store.reservations.getOrPut(u.uid) { LinkedHashSet() }

    private fun fans(anchorUid: String) = store.follows.values.count { anchorUid in it }

    private fun anchorJson(a: Store.User, viewer: Store.User?): JSONObject {
        val live = store.matches.values.firstOrNull { it.getString("uid") == a.uid && isLive(it) }
        return JSONObject().fluentPut("member_id", a.uid).fluentPut("uid", a.uid).fluentPut("nickname", a.nickname)
            .fluentPut("username", a.nickname).fluentPut("face", a.avatar).fluentPut("avatar", a.avatar)
            .fluentPut("num", fans(a.uid)).fluentPut("is_follow", if (viewer != null && store.follows[viewer.uid]?.contains(a.uid) == true) 1 else 0)
            .fluentPut("is_live", if (live != null) 1 else 0).fluentPut("tournament_id", live?.getString("tournament_id"))
            .fluentPut("url", live?.getString("url") ?: "").fluentPut("cover", live?.getString("cover") ?: "")
    }

    /** The schedule: matches grouped by their date, each marked reserved or not for the viewer. */
    private fun schedule(list: List<JSONObject>, viewer: Store.User?): JSONObject {
        val mine = viewer?.let { reserved(it) } ?: emptySet<String>()
        val byDate = list.groupBy { it.getString("date") }
        return JSONObject().fluentPut("date_list", JSONArray(byDate.keys.map { JSONObject().fluentPut("date", it) }))
            .fluentPut("match_list", JSONArray(byDate.map { (date, ms) ->
                JSONObject().fluentPut("date", date).fluentPut("list", JSONArray(ms.map {
                    JSONObject(LinkedHashMap(it)).fluentPut("is_reservation", if (it.getString("tournament_id") in mine) 1 else 0)
                }))
            }))
    }

    /** `appointment`: opt_type 1 reserves a coming match, 0 cancels; tournament_id names it. */
    private fun reserve(me: Store.User, r: Req): Any? {
        val m = store.matches[r.p("tournament_id")] ?: throw Fail(404, "比赛不存在")
        if (r.p("opt_type") == "1") {
            if (m.getIntValue("state") != 0) throw Fail(400, "比赛已开始")
            reserved(me).add(r.p("tournament_id"))
        } else reserved(me).remove(r.p("tournament_id"))
        return null
    }

    /** `match_search`: live rooms (ball), matches (match_list) and anchors whose names hold the keyword. */
    private fun search(key: String, viewer: Store.User?): JSONObject {
        fun hit(vararg s: String?) = key.isNotEmpty() && s.any { it?.contains(key, ignoreCase = true) == true }
        val found = byTime().filter { hit(it.getString("league_name_zh"), it.getString("home_team_zh"), it.getString("away_team_zh"), it.getString("nickname")) }
        return JSONObject().fluentPut("ball", JSONArray(found.filter(::isLive)))
            .fluentPut("match_list", JSONArray(found))
            .fluentPut("anchor_list", JSONArray(anchors().filter { hit(it.nickname) }.map { anchorJson(it, viewer) }))
    }

    /** `follow_anchor`: uid of the anchor, is_follow 1 to follow or 0 to stop. */
    private fun follow(me: Store.User, r: Req): Any? {
        val a = store.users[r.p("uid")]?.takeIf { it.role == 1 } ?: throw Fail(404, "主播不存在")
        val set = store.follows.getOrPut(me.uid) { LinkedHashSet() }
        if (r.p("is_follow") == "1") set.add(a.uid) else set.remove(a.uid)
        return null
    }

    /** The replays kept, the newest first; a video_url that is a stored path is answered as this server's URL. */
    fun replays(): List<JSONObject> = store.replays.sortedByDescending { it.getLongValue("start_time_int") }.map {
        JSONObject(LinkedHashMap(it)).fluentPut("video_url", server.url(it.getString("video_url")))
    }

    /**
     * `follow_anchor_list?page=`: the anchors the user follows, pinned ones first (the latest pin
     * on top), each with its go-live reminder (is_push) and pin (is_top), ten a page.
     */
    private fun followed(me: Store.User, page: Int): JSONObject {
        val pins = store.pinnedAnchors[me.uid] ?: emptyList<String>()
        val uids = (store.follows[me.uid] ?: emptySet<String>()).sortedBy { if (it in pins) pins.indexOf(it) else pins.size }
        val list = uids.drop((page - 1) * 10).take(10).mapNotNull { store.users[it] }.map {
            anchorJson(it, me).fluentPut("is_push", if (store.reminders[me.uid]?.contains(it.uid) == true) 1 else 0)
                .fluentPut("is_top", if (it.uid in pins) 1 else 0)
        }
        return JSONObject().fluentPut("list", JSONArray(list)).fluentPut("count", uids.size).fluentPut("next", if (page * 10 < uids.size) 1 else 0)
    }

    /** The anchor (uid) of a reminder or pin change, which the user must follow. */
    private fun followedAnchor(me: Store.User, r: Req): String =
        r.p("uid").takeIf { store.follows[me.uid]?.contains(it) == true } ?: throw Fail(400, "未关注该主播")

    private fun anchorDetail(memberId: String, viewer: Store.User?): JSONObject {
        val a = store.users[memberId]?.takeIf { it.role == 1 } ?: throw Fail(404, "主播不存在")
        val own = byTime().filter { it.getString("uid") == a.uid }
        val detail = anchorJson(a, viewer).fluentPut("fans_num", fans(a.uid)).fluentPut("sign", a.sign)
            .fluentPut("num", own.count(::isLive)).fluentPut("live", JSONArray(own.filter(::isLive)))
        return JSONObject().fluentPut("detail", detail).fluentPut("schedule", JSONArray(own.filter { it.getIntValue("state") == 0 }))
    }
}
