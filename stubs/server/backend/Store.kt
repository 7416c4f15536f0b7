package backend

import com.alibaba.fastjson.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Stands in for the app's back end database: the users, visitors, friends, groups, messages,
 * matches and stored files of the stand-in server, kept in memory. Every answer is made from it.
 */
class Store {
    class User(val uid: String, var nickname: String, var mobile: String?, var password: String?) {
        var avatar = ""
        var sign = ""
        var type = "3"
        var role = 0
        var token = UUID.randomUUID().toString().replace("-", "")
        val imToken = UUID.randomUUID().toString().replace("-", "")
        /** "online" while a socket of this user is subscribed to its channel; when it last left, in seconds */
        var state = "offline"
        var logoutTimestamp = (System.currentTimeMillis() / 1000).toInt()

        fun toJson(): JSONObject = JSONObject().fluentPut("uid", uid).fluentPut("member_id", uid)
            .fluentPut("nickname", nickname).fluentPut("username", mobile ?: nickname).fluentPut("avatar", avatar)
            .fluentPut("sign", sign).fluentPut("type", type).fluentPut("role", role).fluentPut("is_assistant", 0)
            .fluentPut("mobile", mobile).fluentPut("phone", mobile)
            .fluentPut("letter", letterOf(nickname)).fluentPut("state", state).fluentPut("logout_timestamp", logoutTimestamp)
            .fluentPut("country_type", 0).fluentPut("qiniu_url_1", "").fluentPut("qiniu_url_2", "")
            .fluentPut("netease_im_token", imToken)
    }

    class Group(val gid: String, var name: String, var owner: String) {
        val members = LinkedHashSet<String>()
        val admins = HashSet<String>()
        var avatar = ""
        /** the notice's text and its message (content_type group_notice) */
        var notice = ""
        var noticeMsg: JSONObject? = null
        /** 1: joining waits for an owner's or admin's agreement */
        var agreeJoin = 0
        /** "on": members may not add each other as friends */
        var addFriend = "off"
        /** 1: only the owner and the admins may talk */
        var forbidTalk = 0
        /** muted member to the second its muting ends */
        val muted = HashMap<String, Long>()
        /** member to its nickname in the group (user_remark), its own remark of the group, is_show */
        val nicknames = HashMap<String, String>()
        val remarks = HashMap<String, String>()
        val showNames = HashSet<String>()
        /** members in the group's voice call */
        val voice = LinkedHashSet<String>()
        val created = (System.currentTimeMillis() / 1000).toInt()
    }

    private val ids = AtomicLong(1000)
    fun nextId(): String = ids.incrementAndGet().toString()

    val users = LinkedHashMap<String, User>()
    /** visitor accid to token */
    val visitors = LinkedHashMap<String, String>()
    /** uid to the uids of its friends */
    val friends = HashMap<String, MutableSet<String>>()
    val groups = LinkedHashMap<String, Group>()
    /** friend requests: nid, from, to, msg, operation ("" pending, "agree", "refuse"), timestamp */
    val applies = ArrayList<JSONObject>()
    /** join requests to groups: nid, gid, uid, operation ("not_operated", "agree", "refuse"), timestamp */
    val groupApplies = ArrayList<JSONObject>()
    /** uid to the chats (key "friend<uid>" / "group<gid>") it pinned, and those it silenced */
    val pinned = HashMap<String, MutableSet<String>>()
    val silenced = HashMap<String, MutableSet<String>>()
    /** every message sent, in order */
    val messages = ArrayList<JSONObject>()
    /** uid to the messages that reached no open socket of that user */
    val offline = HashMap<String, MutableList<JSONObject>>()
    /** matches by tournament_id; each is a LiveDetailsBean-shaped object */
    val matches = LinkedHashMap<String, JSONObject>()
    /** OSS objects by path */
    val objects = HashMap<String, Pair<String, ByteArray>>()
    /** the newest app release get_version offers (version_num, url, explain, force_version), or null */
    var release: JSONObject? = null
    /** 1 = live-room chat open, 0 = closed; with the notice shown */
    var chatroomStatus = 1
    var chatroomNotice = ""
    /** uids muted in the live rooms */
    val muted = LinkedHashSet<String>()
    /** uid to its friends' uids and the remark it gave each (remark_friend) */
    val remarks = HashMap<String, MutableMap<String, String>>()
    /** uid to the anchors (uids) it follows */
    val follows = HashMap<String, MutableSet<String>>()
    /** uid to the tournament_ids it reserved */
    val reservations = HashMap<String, MutableSet<String>>()
    /** captcha key to the code drawn on its image */
    val captchas = HashMap<String, String>()
    /** phone to the SMS code last sent to it */
    val smsCodes = HashMap<String, String>()
    /** replays: ended matches (LiveDetailsBean-shaped, state -1) with their video_url and title */
    val replays = ArrayList<JSONObject>()
    /** uid to the followed anchors (uids) it gets go-live reminders for */
    val reminders = HashMap<String, MutableSet<String>>()
    /** uid to the followed anchors (uids) it pinned, the latest first */
    val pinnedAnchors = HashMap<String, MutableList<String>>()
    /** recorded matches (VideoFragment): match_id, video_type, teams, score, match_time, match_title, records */
    val videos = ArrayList<JSONObject>()
    /** video categories: cate, name (type is the matches' video_type) */
    val videoCates = ArrayList<JSONObject>()
    /** news articles: id, type, title, desc, face, ctime, detail (the page's path in the object store) */
    val news = ArrayList<JSONObject>()
    /** news categories: type, name */
    val newsCates = ArrayList<JSONObject>()

    init {
        Seed.fill(this)
        Seed.fillMore(this)
    }

    @Synchronized
    fun addUser(nickname: String, mobile: String? = null, password: String? = null): User {
        val u = User(nextId(), nickname, mobile, password)
        users[u.uid] = u
        return u
    }

    @Synchronized
    fun userByToken(token: String?): User? =
        if (token.isNullOrEmpty()) null else users.values.firstOrNull { it.token == token }

    @Synchronized
    fun makeFriends(a: String, b: String) {
        friends.getOrPut(a) { LinkedHashSet() }.add(b)
        friends.getOrPut(b) { LinkedHashSet() }.add(a)
    }

    @Synchronized
    fun addGroup(name: String, owner: String, members: Collection<String>): Group {
        val g = Group(nextId(), name, owner)
        g.members.add(owner)
        g.members.addAll(members)
        groups[g.gid] = g
        return g
    }

    @Synchronized
    fun newVisitor(): Pair<String, String> {
        val accid = "visitor_" + nextId()
        val token = UUID.randomUUID().toString().replace("-", "")
        visitors[accid] = token
        return accid to token
    }
}

/**
 * The contact list's index letter of a name, as the back end gives it: the first letter of its
 * first character's pinyin (a Latin letter itself), upper case; any other character gives "#".
 */
fun letterOf(name: String?): String {
    val c = name?.trim()?.firstOrNull() ?: return "#"
    val first = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.firstOrNull() ?: c
    return if (first.uppercaseChar() in 'A'..'Z') first.uppercaseChar().toString() else "#"
}
