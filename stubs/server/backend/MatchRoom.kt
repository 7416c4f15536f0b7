package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's match-room endpoints (BallInfoActivity and its tabs): the room of
 * one anchor for a match, the match's data and odds (and one company's), its analysis page, and the room's mute list,
 * answered from [Store.matches] (a match may keep `tlive`, `odds` and its `anchor` list) and
 * [Store.muted]. Called by [Api] under its lock.
 */
class MatchRoom(private val server: StandInServer) {
    private val store get() = server.store

    fun handle(r: Req, path: String): Any? = when {
        path.startsWith("get_match/") -> detail(r, path.substringAfterLast('/'))
        path == "football_data" || path == "basketball_data" -> data(match(r.p("tournament_id")))
        path == "football_odds" || path == "basketball_odds" -> latestOdds(match(r.p("tournament_id")))
        path == "odds/detail" -> oddsDetail(match(r.p("tournament_id")), r)
        path.startsWith("match/analysis/") -> analysis(match(path.removePrefix("match/analysis/").substringBefore('-')))
        path == "mute_list" -> JSONArray(store.muted.toList())
        path == "forbidden_speech" -> { me(r); store.muted.add(r.p("uid")); null }
        else -> throw Fail(404, "no such endpoint: $path")
    }

    private fun me(r: Req): Store.User = r.user ?: throw Fail(401, "请先登录")

    private fun match(id: String): JSONObject = store.matches[id] ?: throw Fail(404, "比赛不存在")

    private fun anchors(m: JSONObject): List<JSONObject> = m.getJSONArray("anchor")?.map { it as JSONObject } ?: emptyList()

    /**
     * `get_match/{type}/detail/{id}`, member_id: the match with the named anchor's room (the
     * match's own anchor when none is named or found), and the match's anchors as `more`, each with
     * the sockets in its room as `viewer`.
     */
    private fun detail(r: Req, id: String): JSONObject {
        val m = match(id)
        val detail = JSONObject(LinkedHashMap(m))
        anchors(m).firstOrNull { it.getString("member_id") == r.params["member_id"] }?.let { a ->
            for (k in listOf("member_id", "uid", "nickname", "face", "url")) detail[k] = a[k]
            a.getString("room_id")?.let { detail["room_id"] = it }
        }
        detail.remove("anchor")
        val uid = detail.getString("uid")
        detail["is_friend"] = if (r.user != null && store.friends[r.user.uid]?.contains(uid) == true) 1 else 0
        detail["is_follow"] = if (r.user != null && store.follows[r.user.uid]?.contains(uid) == true) 1 else 0
        val more = anchors(m).map {
            JSONObject(LinkedHashMap(it)).fluentPut("tournament_id", id).fluentPut("cover", m.getString("cover") ?: "")
                .fluentPut("roomid", it.getString("room_id") ?: m.getString("room_id"))
                .fluentPut("viewer", server.hub.viewers(it.getString("room_id") ?: m.getString("room_id")).toString())
        }
        return JSONObject().fluentPut("detail", detail).fluentPut("more", JSONArray(more))
    }

    /** `football_data` / `basketball_data`: the teams, score and state, with the text live kept. */
    private fun data(m: JSONObject): JSONObject = JSONObject()
        .fluentPut("tournament_id", m.getLongValue("tournament_id")).fluentPut("state", m.getIntValue("state"))
        .fluentPut("home_team_zh", m.getString("home_team_zh")).fluentPut("away_team_zh", m.getString("away_team_zh"))
        .fluentPut("home_logo", m.getString("home_logo")).fluentPut("away_logo", m.getString("away_logo"))
        .fluentPut("home_score", m.getIntValue("home_score")).fluentPut("away_score", m.getIntValue("away_score"))
        .fluentPut("tlive", m.getJSONArray("tlive") ?: JSONArray())

    /** The odds kept with the match, newest first; none kept gives three empty lists. */
    private fun odds(m: JSONObject): JSONObject {
        val o = m.getJSONObject("odds") ?: JSONObject()
        return JSONObject().fluentPut("asia", o.getJSONArray("asia") ?: JSONArray())
            .fluentPut("bs", o.getJSONArray("bs") ?: JSONArray()).fluentPut("eu", o.getJSONArray("eu") ?: JSONArray())
    }

    /** `football_odds` / `basketball_odds`: each company's newest odds of each kind. */
    private fun latestOdds(m: JSONObject): JSONObject = odds(m).let { o ->
        JSONObject().apply { for (k in listOf("asia", "bs", "eu")) put(k, JSONArray(o.getJSONArray(k).distinctBy { (it as JSONObject).getString("company_id") })) }
    }

    /**
     * `odds/detail`: odds_type 1 asia, 2 eu, 3 bs: the companies giving that kind, and the rows of
     * company_id (its odds as they changed, newest first).
     */
    private fun oddsDetail(m: JSONObject, r: Req): JSONObject {
        val rows = odds(m).getJSONArray(when (r.p("odds_type")) { "2" -> "eu"; "3" -> "bs"; else -> "asia" }).map { it as JSONObject }
        return JSONObject().fluentPut("company", JSONArray(rows.distinctBy { it.getString("company_id") }))
            .fluentPut("data", JSONArray(rows.filter { it.getString("company_id") == r.p("company_id") }))
    }

    /** `match/analysis/{id}-{type}`: an HTML fragment about the match (sent raw). */
    private fun analysis(m: JSONObject): String =
        "<h3>${m.getString("league_name_zh") ?: ""}</h3><p>${m.getString("home_team_zh")} VS ${m.getString("away_team_zh")}</p>" +
            "<p>${m.getString("start_time") ?: ""} ${m.getIntValue("home_score")}:${m.getIntValue("away_score")}</p>"
}
