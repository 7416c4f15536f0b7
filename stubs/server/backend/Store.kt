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

        fun toJson(): JSONObject = JSONObject().fluentPut("uid", uid).fluentPut("member_id", uid)
            .fluentPut("nickname", nickname).fluentPut("username", mobile ?: nickname).fluentPut("avatar", avatar)
            .fluentPut("sign", sign).fluentPut("type", type).fluentPut("role", role).fluentPut("is_assistant", 0)
            .fluentPut("country_type", 0).fluentPut("qiniu_url_1", "").fluentPut("qiniu_url_2", "")
            .fluentPut("netease_im_token", imToken)
    }

    class Group(val gid: String, var name: String, val owner: String) {
        val members = LinkedHashSet<String>()
        val admins = HashSet<String>()
    }

    private val ids = AtomicLong(1000)
    fun nextId(): String = ids.incrementAndGet().toString()

    val users = LinkedHashMap<String, User>()
    /** visitor accid to token */
    val visitors = LinkedHashMap<String, String>()
    /** uid to the uids of its friends */
    val friends = HashMap<String, MutableSet<String>>()
    val groups = LinkedHashMap<String, Group>()
    /** gid to the members in the group's voice call (group_voice_in) */
    val groupVoice = HashMap<String, MutableSet<String>>()
    /** friend requests: nid, from, to, msg, operation ("" pending, "agree", "refuse"), timestamp */
    val applies = ArrayList<JSONObject>()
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
    /** uid to the anchors (uids) it follows */
    val follows = HashMap<String, MutableSet<String>>()
    /** uid to the tournament_ids it reserved */
    val reservations = HashMap<String, MutableSet<String>>()

    init {
        Seed.fill(this)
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
