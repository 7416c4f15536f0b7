package backend

import backend.StandInServer.Fail
import backend.StandInServer.Req
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Stands in for the back end's news-mode endpoints (VideoFragment, RecordDetailsActivity,
 * NewsFragment): the recorded matches by category and one match's recordings, and the news by
 * type, answered from [Store.videos], [Store.videoCates], [Store.news] and [Store.newsCates]; a
 * recording's video and an article's page are kept in the object store, answered as this
 * server's URLs. Called by [Api] under its lock.
 */
class Videos(private val server: StandInServer) {
    private val store get() = server.store

    fun handle(r: Req, path: String): Any? = when {
        path == "videos/cate" -> JSONArray(store.videoCates.toList<Any>())
        path == "news/cate" -> JSONArray(store.newsCates.toList<Any>())
        path == "news" -> news(r.p("type"), r.p("page").toIntOrNull() ?: 1)
        path.count { it == '/' } == 1 -> matches(path.removePrefix("videos/"), r.p("page").toIntOrNull() ?: 1)
        path.count { it == '/' } == 2 -> records(path.split('/')[1], path.split('/')[2])
        else -> throw Fail(404, "no such endpoint: $path")
    }

    /** `videos/{cate}?page=`: the recorded matches of that category (`qb` all), without their recordings, ten a page; next 1 while more remain. */
    private fun matches(cate: String, page: Int): JSONObject {
        val all = store.videos.filter { cate == "qb" || it.getString("video_type") == cate }
        return page(all, page) { JSONObject(LinkedHashMap(it)).apply { remove("records") } }
    }

    /** `videos/{type}/{id}`: the recorded match (detail) and its recordings (record). */
    private fun records(type: String, id: String): JSONObject {
        val v = store.videos.firstOrNull { it.getString("video_type") == type && it.getString("match_id") == id } ?: throw Fail(404, "录像不存在")
        val records = v.getJSONArray("records").map { JSONObject(LinkedHashMap(it as JSONObject)).fluentPut("video", server.url(it.getString("video"))) }
        val detail = JSONObject(LinkedHashMap(v)).apply { remove("records") }
        return JSONObject().fluentPut("detail", detail).fluentPut("record", JSONArray(records))
    }

    /** `news?type=&page=`: that type's news, the newest first, ten a page; next 1 while more remain. */
    private fun news(type: String, page: Int): JSONObject {
        val all = store.news.filter { it.getString("type") == type }.sortedByDescending { it.getIntValue("ctime") }
        return page(all, page) { JSONObject(LinkedHashMap(it)).fluentPut("detail", server.url(it.getString("detail"))) }
    }

    /** One page of ten of [all], each row as [row] shows it, with the count and next 1 while more remain. */
    private fun page(all: List<JSONObject>, page: Int, row: (JSONObject) -> JSONObject): JSONObject {
        val list = all.drop((page - 1) * 10).take(10).map(row)
        return JSONObject().fluentPut("list", JSONArray(list)).fluentPut("count", all.size).fluentPut("next", if (page * 10 < all.size) 1 else 0)
    }
}
