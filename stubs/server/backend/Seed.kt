package backend

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The stand-in back end's own data at start: three anchors (users of role 1) and the matches they
 * show, a few live now (state 1) and a few later today and tomorrow (state 0), so the home page,
 * the schedule and search have something to show. Plain data, made here in code.
 */
object Seed {
    private class M(val type: String, val league: String, val home: String, val away: String, val state: Int,
                    val minutesFromNow: Long, val anchor: Int, val homeScore: Int = 0, val awayScore: Int = 0)

    private val MATCHES = listOf(
        M("1", "英超", "曼城", "利物浦", 1, -35, 0, 1, 0),
        M("2", "NBA", "湖人", "勇士", 1, -50, 1, 56, 61),
        M("1", "西甲", "皇马", "巴萨", 1, -20, 2, 0, 0),
        M("3", "网球", "德约科维奇", "阿尔卡拉斯", 1, -70, 2, 1, 1),
        M("1", "意甲", "尤文图斯", "AC米兰", 0, 180, 0),
        M("2", "CBA", "广东", "辽宁", 0, 24 * 60 + 60, 1),
        M("1", "德甲", "拜仁", "多特蒙德", 0, 24 * 60 + 150, 2),
    )

    fun fill(store: Store) {
        val anchors = listOf("球评小李", "篮球老王", "足球阿杰").map { name ->
            store.addUser(name).apply { role = 1; sign = "每天都有直播，欢迎关注" }
        }
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        for (m in MATCHES) {
            val a = anchors[m.anchor]
            val id = store.nextId()
            val start = now.plusMinutes(m.minutesFromNow)
            val seconds = start.atZone(ZoneId.systemDefault()).toEpochSecond()
            val hm = start.format(DateTimeFormatter.ofPattern("HH:mm"))
            store.matches[id] = JSONObject()
                .fluentPut("tournament_id", id).fluentPut("id", id.toInt())
                .fluentPut("type", m.type).fluentPut("tournament_type", m.type).fluentPut("state", m.state)
                .fluentPut("league_name_zh", m.league).fluentPut("home_team_zh", m.home).fluentPut("away_team_zh", m.away)
                .fluentPut("home_logo", "").fluentPut("away_logo", "").fluentPut("cover", "")
                .fluentPut("home_score", m.homeScore).fluentPut("away_score", m.awayScore)
                .fluentPut("title", m.league + " " + m.home + " VS " + m.away)
                .fluentPut("on_time", if (m.state > 0) (-m.minutesFromNow).toString() else "")
                .fluentPut("start_time", hm).fluentPut("match_time", hm).fluentPut("start_time_int", seconds)
                .fluentPut("match_time_int", seconds).fluentPut("date", start.toLocalDate().toString())
                .fluentPut("day", start.format(DateTimeFormatter.ofPattern("MM月dd日")))
                .fluentPut("member_id", a.uid).fluentPut("uid", a.uid).fluentPut("nickname", a.nickname)
                .fluentPut("username", a.nickname).fluentPut("face", a.avatar).fluentPut("room_id", id).fluentPut("url", "")
                .fluentPut("video_url", "").fluentPut("viewer", "0")
                .fluentPut("anchor", JSONArray(listOf(JSONObject().fluentPut("member_id", a.uid).fluentPut("uid", a.uid)
                    .fluentPut("nickname", a.nickname).fluentPut("face", a.avatar).fluentPut("url", ""))))
            // a live match streams from the stream host, which can't be had here (the player stand-in decodes no video)
            if (m.state == 1) "https://live.streamhub.example/live/$id.m3u8".let { url ->
                store.matches[id]!!.fluentPut("url", url).getJSONArray("anchor").getJSONObject(0).fluentPut("url", url)
            }
        }
    }
}
