/*
 * Builds the starting data for the in-memory Store that every answer is made from. fill adds three
 * anchor users and seven matches, timed from the current minute and keyed by Store ids. fillMore
 * must run after fill, because it takes the anchors by index and the first seeded match back from
 * the store. It then adds replays, a second anchor's room, odds, a text live, recorded videos and
 * news.
 */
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

    /**
     * What the seeded matches add: replays (matches ended yesterday and before, state -1, with a
     * video_url under the object store), a second anchor's room on the first match, odds and a text live on the first
     * football match, and the recorded matches and news that news mode lists.
     */
    fun fillMore(store: Store) {
        val anchors = store.users.values.filter { it.role == 1 }
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        listOf(Triple("英超", "阿森纳 VS 切尔西", 0), Triple("NBA", "凯尔特人 VS 热火", 1)).forEachIndexed { i, (league, teams, anchor) ->
            val a = anchors[anchor]
            val id = store.nextId()
            val start = now.minusDays(1L + i)
            store.replays += JSONObject().fluentPut("tournament_id", id).fluentPut("id", id.toInt()).fluentPut("type", (anchor + 1).toString())
                .fluentPut("tournament_type", (anchor + 1).toString()).fluentPut("state", -1).fluentPut("league_name_zh", league)
                .fluentPut("home_team_zh", teams.substringBefore(" VS ")).fluentPut("away_team_zh", teams.substringAfter(" VS "))
                .fluentPut("title", "$league $teams 全场回放").fluentPut("cover", "").fluentPut("home_score", 2).fluentPut("away_score", 1)
                .fluentPut("start_time_int", start.atZone(ZoneId.systemDefault()).toEpochSecond()).fluentPut("date", start.toLocalDate().toString())
                .fluentPut("member_id", a.uid).fluentPut("uid", a.uid).fluentPut("nickname", a.nickname).fluentPut("username", a.nickname)
                .fluentPut("face", a.avatar).fluentPut("room_id", id).fluentPut("url", "").fluentPut("viewer", "0")
                .fluentPut("video_url", "/replay/$id.mp4")
            // Each replay's video is kept as zero bytes, so a GET of its video_url answers
            // video/mp4 with an empty body; the recordings under /video/ below are stored the same
            // way.
            store.objects["/replay/$id.mp4"] = "video/mp4" to ByteArray(0)
        }
        val first = store.matches.values.first()
        val second = anchors[2]
        val room = store.nextId()
        first["anchor"] = JSONArray(first.getJSONArray("anchor") + JSONObject().fluentPut("member_id", second.uid).fluentPut("uid", second.uid)
            .fluentPut("nickname", second.nickname).fluentPut("face", second.avatar).fluentPut("url", "").fluentPut("room_id", room))
        // each company's odds as they changed, newest first: a (handicap, draw or line), b home, c away as opened; d, e, f now
        fun odds(company: Long, name: String, minutesAgo: Long, vararg v: String) = JSONObject().fluentPut("company_id", company)
            .fluentPut("company_name", name).fluentPut("name", name)
            .fluentPut("a", v[0]).fluentPut("b", v[1]).fluentPut("c", v[2]).fluentPut("d", v[3]).fluentPut("e", v[4]).fluentPut("f", v[5])
            .fluentPut("change_time", now.minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("MM-dd'#'HH:mm")))
        first.fluentPut("odds", JSONObject()
            .fluentPut("asia", JSONArray(listOf(odds(3, "皇冠", 5, "半球", "0.92", "0.96", "半/一", "0.88", "1.00"),
                odds(3, "皇冠", 40, "平/半", "0.85", "1.03", "半球", "0.90", "0.98"), odds(8, "立博", 10, "半球", "0.90", "0.98", "半球", "0.86", "1.02"))))
            .fluentPut("eu", JSONArray(listOf(odds(3, "皇冠", 5, "3.60", "1.85", "4.10", "3.70", "1.80", "4.30"))))
            .fluentPut("bs", JSONArray(listOf(odds(3, "皇冠", 5, "2.5", "0.95", "0.93", "2.5/3", "0.90", "0.98")))))
        // the text live, newest first: the minute (time) and words (text) as MatchFootStatusFrag shows them, which adds the
        // team (and a goal's score) to kinds 1 goal, 2 red card, 3 yellow card, 16 corner; 15 is the whistle
        fun event(id: Int, minute: String, text: String, home: Int, kind: Int) = JSONObject().fluentPut("id", id).fluentPut("event_id", id)
            .fluentPut("text", text).fluentPut("time", minute).fluentPut("is_home", home)
            .fluentPut("kind", kind).fluentPut("home_score", 1).fluentPut("away_score", 0).fluentPut("sort", id.toFloat())
        first.fluentPut("tlive", JSONArray(listOf(event(3, "31", "角球", 0, 16), event(2, "23", "进球", 1, 1), event(1, "1", "比赛开始", 0, 15))))

        store.videoCates.addAll(listOf(JSONObject().fluentPut("cate", "qb").fluentPut("name", "全部").fluentPut("type", 0),
            JSONObject().fluentPut("cate", "zq").fluentPut("name", "足球").fluentPut("type", 1),
            JSONObject().fluentPut("cate", "lq").fluentPut("name", "篮球").fluentPut("type", 2)))
        listOf(Triple("zq", "西甲 皇马 VS 巴萨", "3-2"), Triple("lq", "NBA 湖人 VS 勇士", "112-108"), Triple("zq", "英超 曼城 VS 阿森纳", "1-1")).forEachIndexed { i, (cate, title, score) ->
            val teams = title.substringAfter(' ')
            store.videos.add(JSONObject().fluentPut("match_id", 500 + i).fluentPut("video_type", cate).fluentPut("match_title", title)
                .fluentPut("home_team_name", teams.substringBefore(" VS ")).fluentPut("away_team_name", teams.substringAfter(" VS "))
                .fluentPut("home_avatar", "").fluentPut("away_avatar", "").fluentPut("score", score)
                .fluentPut("home_score", score.substringBefore('-').toInt()).fluentPut("away_score", score.substringAfter('-').toInt())
                .fluentPut("match_time", now.minusDays(2L + i).format(DateTimeFormatter.ofPattern("MM-dd HH:mm")))
                .fluentPut("records", JSONArray(listOf("全场集锦", "精彩进球").mapIndexed { j, name ->
                    store.objects["/video/${10 * (500 + i) + j}.mp4"] = "video/mp4" to ByteArray(0)
                    JSONObject().fluentPut("id", 10 * (500 + i) + j).fluentPut("match_id", 500 + i).fluentPut("title", "$title $name").fluentPut("image", "")
                        .fluentPut("video", "/video/${10 * (500 + i) + j}.mp4")
                })))
        }
        store.newsCates.addAll(listOf(JSONObject().fluentPut("type", 1).fluentPut("name", "足球"), JSONObject().fluentPut("type", 2).fluentPut("name", "篮球")))
        listOf(1 to "欧冠八强抽签揭晓", 1 to "英超冬窗转会汇总", 2 to "季后赛首轮前瞻").forEachIndexed { i, (type, title) ->
            store.news.add(JSONObject().fluentPut("id", 700 + i).fluentPut("type", type).fluentPut("title", title).fluentPut("desc", title)
                .fluentPut("face", "").fluentPut("ctime", now.minusHours(3L * i).atZone(ZoneId.systemDefault()).toEpochSecond().toInt())
                .fluentPut("detail", "/news/${700 + i}.html"))
            store.objects["/news/${700 + i}.html"] = "text/html; charset=utf-8" to "<h3>$title</h3><p>$title。</p>".toByteArray()
        }
    }
}
