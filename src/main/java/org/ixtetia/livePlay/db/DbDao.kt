package org.ixtetia.livePlay.db

import android.content.Context
import app.db.converter.DaoUpgradeHelper
import org.greendao.gen.ChatRelationTableDao
import org.greendao.gen.CollectionMsgBeanDao
import org.greendao.gen.DaoMaster
import org.ixtetia.livePlay.core.App
import org.greendao.gen.DaoSession
import org.greendao.gen.GroupDetailsBeanDao
import org.greendao.gen.GroupUserTableDao
import org.greendao.gen.MsgBeanDao
import org.greendao.gen.RecentChatListTableDao
import org.greendao.gen.UserFriendTableDao
import org.greendao.gen.UserTableDao
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.rx.RxQuery
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.RecentChatBean
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.json.JSONObject

/**
 * The local chat database: messages keyed by conversation ("friend" or "group" plus the peer id),
 * recent chats, friends, groups and their members, the user cache and collected messages.
 * One instance a process, opened through [init] on the application context.
 */
class DbDao private constructor(private val appContext: Context) {
    private val helper = DaoUpgradeHelper(appContext, DB_NAME)
    val session: DaoSession = DaoMaster(helper.writableDb).newSession()

    private val msgDao get() = session.msgBeanDao
    private val recentDao get() = session.recentChatListTableDao
    private val friendDao get() = session.userFriendTableDao
    private val userDao get() = session.userTableDao
    private val groupDao get() = session.groupDetailsBeanDao
    private val memberDao get() = session.groupUserTableDao
    private val collectionDao get() = session.collectionMsgBeanDao

    companion object {
        const val DB_NAME = "chat.db"
        const val PAGE_SIZE = 20

        @Volatile
        private var instance: DbDao? = null

        /**
         * Opens the database on first use; a null context gives null. The one opened for the running
         * application is kept: a context of an application gone (as in tests, each with its own)
         * gets it too, rather than a second connection to the file.
         */
        @JvmStatic
        fun init(context: Context?): DbDao? {
            val app = context?.applicationContext ?: context ?: return null
            instance?.let { if (it.appContext === app || it.appContext === App.appContext) return it }
            synchronized(this) {
                val current = instance
                if (current != null && (current.appContext === app || current.appContext === App.appContext)) return current
                current?.helper?.close()
                return DbDao(app).also { instance = it }
            }
        }

        @JvmStatic
        fun getInstance(context: Context?): DbDao? = init(context)

        @JvmStatic
        fun getDatabase(context: Context?): DbDao? = init(context)
    }

    // ---------------------------------------------------------------- messages

    /** Stores a message under a conversation key; a message already stored (same mid) is replaced. */
    fun saveMsg(key: String, msg: MsgBean) {
        msg.key = key
        if (msg.id == null && !msg.mid.isNullOrEmpty()) {
            msgDao.queryBuilder().where(MsgBeanDao.Properties.Key.eq(key), MsgBeanDao.Properties.Mid.eq(msg.mid))
                .limit(1).unique()?.let { msg.id = it.id }
        }
        msgDao.insertOrReplace(msg)
    }

    fun saveMessage(key: String, msg: MsgBean) = saveMsg(key, msg)

    fun insertMessage(key: String, msg: MsgBean) = saveMsg(key, msg)

    /** Stores messages that carry their own key. */
    fun saveMsgs(list: List<MsgBean>?) {
        if (list == null) return
        session.runInTx { list.forEach { saveMsg(it.key ?: "", it) } }
    }

    /** Writes a changed message back, found by id or else by mid. */
    fun updateMsg(msg: MsgBean?) {
        if (msg == null) return
        if (msg.id == null) {
            if (msg.mid.isNullOrEmpty()) return
            val stored = msgDao.queryBuilder().where(MsgBeanDao.Properties.Mid.eq(msg.mid)).limit(1).unique() ?: return
            msg.id = stored.id
            if (msg.key == null) msg.key = stored.key
        }
        msgDao.update(msg)
    }

    fun updateMessage(msg: MsgBean?) = updateMsg(msg)

    /** A message recalled by its sender becomes the recall notice. */
    fun revokeMsg(mid: String?) {
        val row = msgDao.queryBuilder().where(MsgBeanDao.Properties.Mid.eq(mid)).limit(1).unique() ?: return
        row.content_type = "notice"
        row.sub_type = "notice"
        row.content = "此消息已撤回"
        msgDao.update(row)
    }

    /**
     * Marks the messages of a conversation read, up to and including the one with this mid. A sent
     * message starts with isRead true (MessageFactory) and shows 已读 once it is false (ChatFrag).
     */
    fun updateReadStatus(key: String, mid: String?) {
        val upTo = msgDao.queryBuilder().where(MsgBeanDao.Properties.Key.eq(key), MsgBeanDao.Properties.Mid.eq(mid))
            .limit(1).unique()?.id ?: return
        val rows = msgDao.queryBuilder().where(
            MsgBeanDao.Properties.Key.eq(key), MsgBeanDao.Properties.Id.le(upTo),
            MsgBeanDao.Properties.IsRead.eq(true)
        ).list()
        rows.forEach { it.isRead = false }
        msgDao.updateInTx(rows)
    }

    private fun byKey(key: String): QueryBuilder<MsgBean> =
        msgDao.queryBuilder().where(MsgBeanDao.Properties.Key.eq(key))

    /** A page of a conversation, newest first, older than [startId] when given. */
    fun queryMessages(friendId: String, startId: Long? = null, pageSize: Int = PAGE_SIZE): List<MsgBean> {
        val qb = byKey(friendId)
        if (startId != null) qb.where(MsgBeanDao.Properties.Id.lt(startId))
        return qb.orderDesc(MsgBeanDao.Properties.Id).limit(pageSize).list()
    }

    /** The next page older than [lastId], newest first, delivered through Rx. */
    fun queryRecentMsgs(key: String, lastId: Long, pageSize: Int = PAGE_SIZE): RxQuery<MsgBean>? =
        byKey(key).where(MsgBeanDao.Properties.Id.lt(lastId))
            .orderDesc(MsgBeanDao.Properties.Id).limit(pageSize).rx()

    /** The messages from [id] up to the newest one, newest first. */
    fun queryMsgsFromId(key: String, id: Long): List<MsgBean> =
        byKey(key).where(MsgBeanDao.Properties.Id.ge(id)).orderDesc(MsgBeanDao.Properties.Id).list()

    fun queryBySendId(sendId: String?): MsgBean? =
        msgDao.queryBuilder().where(MsgBeanDao.Properties.SendId.eq(sendId)).limit(1).unique()

    fun getLatestMsg(key: String): MsgBean? =
        byKey(key).orderDesc(MsgBeanDao.Properties.Id).limit(1).unique()

    /** Messages one member sent in the conversation [key], a page of 20 newest first. */
    fun queryMsgsByFrom(key: String, uid: String, page: Int, lastId: Long?): RxQuery<MsgBean>? {
        val qb = byKey(key).where(MsgBeanDao.Properties.From.eq(uid))
            .orderDesc(MsgBeanDao.Properties.Id).limit(PAGE_SIZE)
        if (lastId != null) qb.where(MsgBeanDao.Properties.Id.lt(lastId)) else qb.offset(page * PAGE_SIZE)
        return qb.rx()
    }

    /** Text messages of every conversation that hold [keyword], newest first. */
    fun queryMsgByKeyword(keyword: String): RxQuery<MsgBean>? =
        msgDao.queryBuilder().where(
            MsgBeanDao.Properties.Content_type.eq("txt"), MsgBeanDao.Properties.Content.like("%$keyword%")
        ).orderDesc(MsgBeanDao.Properties.Id).rx()

    fun searchMessages(keyword: String): RxQuery<MsgBean>? = queryMsgByKeyword(keyword)

    /** Text messages of one conversation that hold [keyword], newest first. */
    fun searchMsgsByKey(key: String, keyword: String): List<MsgBean> =
        byKey(key).where(
            MsgBeanDao.Properties.Content_type.eq("txt"), MsgBeanDao.Properties.Content.like("%$keyword%")
        ).orderDesc(MsgBeanDao.Properties.Id).list()

    /** Images and videos of a conversation, oldest first. */
    fun queryImageMsgs(key: String?): List<MsgBean>? {
        if (key == null) return null
        return byKey(key).where(MsgBeanDao.Properties.Content_type.`in`("img", "video"))
            .orderAsc(MsgBeanDao.Properties.Id).list()
    }

    /** Files of a conversation, newest first. */
    fun queryFileMsgs(key: String): RxQuery<MsgBean>? =
        byKey(key).where(MsgBeanDao.Properties.Content_type.eq("file")).orderDesc(MsgBeanDao.Properties.Id).rx()

    fun deleteMsgByMid(mid: String) {
        msgDao.queryBuilder().where(MsgBeanDao.Properties.Mid.eq(mid)).buildDelete().executeDeleteWithoutDetachingEntities()
        msgDao.detachAll()
    }

    fun deleteMsgs(list: List<MsgBean>) {
        msgDao.deleteInTx(list.filter { it.id != null })
    }

    fun deleteMsgsByKey(key: String) {
        byKey(key).buildDelete().executeDeleteWithoutDetachingEntities()
        msgDao.detachAll()
    }

    /**
     * Deletes the messages sent between [startTime] and [endTime] (seconds): [type] 0 only
     * friend chats, 1 only groups, any other value both.
     */
    @JvmOverloads
    fun clearMessages(startTime: Long, endTime: Long = Long.MAX_VALUE, type: Int) {
        val qb = msgDao.queryBuilder().where(MsgBeanDao.Properties.Timestamp.between(startTime, endTime))
        when (type) {
            0 -> qb.where(MsgBeanDao.Properties.Type.eq("friend"))
            1 -> qb.where(MsgBeanDao.Properties.Type.eq("group"))
        }
        qb.buildDelete().executeDeleteWithoutDetachingEntities()
        msgDao.detachAll()
    }

    /** Drops every row of every table (used on logout). */
    fun clearAll() {
        session.runInTx { session.allDaos.forEach { it.deleteAll() } }
    }

    // ---------------------------------------------------------------- recent chats

    fun getRecentChatByListId(listId: String): RecentChatListTable? =
        recentDao.queryBuilder().where(RecentChatListTableDao.Properties.ListId.eq(listId)).limit(1).unique()

    fun queryRecentChat(listId: String): RecentChatListTable? = getRecentChatByListId(listId)

    fun updateRecentChatRow(table: RecentChatListTable) {
        table.bean?.let { table.updateTime = it.timestamp.toLong() }
        recentDao.save(table)
    }

    fun updateRecentChat(table: RecentChatListTable) = updateRecentChatRow(table)

    /** Stores the recent-chat row of a conversation, replacing the one there. */
    fun saveRecentChat(listId: String, bean: RecentChatBean) {
        val table = getRecentChatByListId(listId) ?: RecentChatListTable(null, listId, bean, 0L)
        table.bean = bean
        updateRecentChatRow(table)
    }

    /**
     * Brings the recent-chat row of a conversation up to date: with [recentChat] it is stored as
     * is; with [msg] the row takes the message as its last one, and an incoming message that is not
     * replayed from the cache counts one more unread.
     */
    fun insertMsg(
        key: String,
        timestamp: Int = 0,
        fromCache: Boolean = false,
        msg: MsgBean? = null,
        recentChat: RecentChatBean? = null
    ) {
        if (recentChat != null) {
            saveRecentChat(key, recentChat)
            return
        }
        if (msg == null) return
        val table = getRecentChatByListId(key)
        val bean = table?.bean ?: RecentChatBean().apply {
            type = msg.type
            id = if (msg.type == "friend" && msg.orientation == 0) msg.from else msg.to
            if (msg.type == "group") {
                name = msg.to_name
                avatar = msg.to_avatar
            } else if (msg.orientation == 0) {
                name = msg.nickname ?: msg.from_name
                avatar = msg.avatar ?: msg.from_avatar
            } else {
                name = msg.to_name
                avatar = msg.to_avatar
            }
            getChatRelation(key)?.let {
                is_top = it.isTop
                is_disturb = it.isDisturb
                topTime = it.topTime
            }
        }
        bean.content = msg.content
        bean.content_type = msg.content_type
        bean.sub_type = msg.sub_type
        bean.from = msg.from
        bean.fromUserName = msg.from_name ?: msg.nickname
        bean.mid = msg.mid
        bean.timestamp = if (timestamp != 0) timestamp else msg.timestamp
        if (!fromCache && msg.orientation == 0) bean.unread_count = bean.unread_count + 1
        saveRecentChat(key, bean)
    }

    fun clearUnread(listId: String) {
        val table = getRecentChatByListId(listId) ?: return
        table.bean?.let {
            it.unread_count = 0
            recentDao.update(table)
        }
    }

    fun deleteRecentChat(listId: String) {
        recentDao.queryBuilder().where(RecentChatListTableDao.Properties.ListId.eq(listId))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        recentDao.detachAll()
    }

    /** Every conversation's recent-chat bean, latest first. */
    val recentChats: List<RecentChatBean>
        get() = recentDao.queryBuilder().orderDesc(RecentChatListTableDao.Properties.UpdateTime).list()
            .mapNotNull { it.bean }

    fun queryFriendChatLists(): List<RecentChatListTable> =
        recentDao.queryBuilder().where(RecentChatListTableDao.Properties.ListId.like("friend%")).list()

    fun getFriendRecentChats(): List<RecentChatBean> = queryFriendChatLists().mapNotNull { it.bean }

    fun getChatRelation(key: String): ChatRelationTable? =
        session.chatRelationTableDao.queryBuilder().where(ChatRelationTableDao.Properties.From.eq(key))
            .limit(1).unique()

    // ---------------------------------------------------------------- user cache

    fun findUserCache(uid: String?): UserTable? =
        if (uid == null) null else userDao.queryBuilder().where(UserTableDao.Properties.Uid.eq(uid)).limit(1).unique()

    fun getUserInfo(uid: String?): UserTable? = findUserCache(uid)

    fun queryUser(uid: String?): UserTable? = findUserCache(uid)

    /** Caches a user's avatar and name; the remark is written only when [replaceRemark] is set. */
    fun saveUser(uid: String, avatar: String?, nickname: String?, remark: String? = null, replaceRemark: Boolean = false) {
        val user = findUserCache(uid) ?: UserTable(null, uid, null, null, null)
        user.avatar = avatar
        user.name = nickname
        if (replaceRemark) user.remark = remark
        userDao.save(user)
    }

    /** Sets the remark, and the name and avatar when given, of a cached user. */
    fun updateUser(uid: String, remark: String?, nickname: String? = null, avatar: String? = null) {
        val user = findUserCache(uid) ?: UserTable(null, uid, null, null, null)
        user.remark = remark
        if (nickname != null) user.name = nickname
        if (avatar != null) user.avatar = avatar
        userDao.save(user)
    }

    /** The name to show for a uid: a friend's remark or nickname, else the cached remark or name. */
    fun getNameFromUid(uid: String?): String? {
        if (uid == null) return null
        getFriend(uid)?.bean?.let { bean ->
            if (!bean.remark.isNullOrEmpty()) return bean.remark
            if (!bean.nickname.isNullOrEmpty()) return bean.nickname
        }
        return findUserCache(uid)?.let { if (!it.remark.isNullOrEmpty()) it.remark else it.name }
    }

    // ---------------------------------------------------------------- friends

    fun getFriend(uid: String): UserFriendTable? =
        friendDao.queryBuilder().where(UserFriendTableDao.Properties.Uid.eq(uid)).limit(1).unique()

    fun updateFriendRow(table: UserFriendTable) {
        friendDao.save(table)
    }

    /** Stores a friend as the server gives it, replacing the stored row. */
    fun updateFriendInfo(user: ExtUserBean) {
        val uid = user.uid ?: return
        val table = getFriend(uid) ?: UserFriendTable(null, uid, null, null)
        table.bean = user
        table.mixName = "${user.remark ?: ""} ${user.nickname ?: ""}"
        friendDao.save(table)
    }

    fun updateFriendRemark(uid: String?, remark: String?) {
        val table = getFriend(uid ?: return) ?: return
        table.bean?.let {
            it.remark = remark
            table.mixName = "${remark ?: ""} ${it.nickname ?: ""}"
        }
        friendDao.update(table)
    }

    fun deleteFriend(uid: String) {
        friendDao.queryBuilder().where(UserFriendTableDao.Properties.Uid.eq(uid))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        friendDao.detachAll()
    }

    fun deleteAllFriends() {
        friendDao.deleteAll()
    }

    fun getFriendUsers(): MutableList<BaseUserBean>? =
        friendDao.loadAll().mapNotNull { it.bean }.toMutableList()

    /** Friends whose remark or nickname holds [keyword]. */
    fun searchFriends(keyword: String): List<BaseUserBean> =
        friendDao.queryBuilder().where(UserFriendTableDao.Properties.MixName.like("%$keyword%")).list()
            .mapNotNull { it.bean }

    // ---------------------------------------------------------------- groups

    fun getGroup(gid: String): GroupDetailsBean? =
        groupDao.queryBuilder().where(GroupDetailsBeanDao.Properties.Gid.eq(gid)).limit(1).unique()

    fun saveGroup(group: GroupDetailsBean) {
        if (group.id == null) getGroup(group.gid ?: "")?.let { group.id = it.id }
        groupDao.insertOrReplace(group)
    }

    fun updateGroup(group: GroupDetailsBean) = saveGroup(group)

    fun deleteGroup(gid: String) {
        groupDao.queryBuilder().where(GroupDetailsBeanDao.Properties.Gid.eq(gid))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        memberDao.queryBuilder().where(GroupUserTableDao.Properties.Key.eq(gid))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        session.clear()
    }

    fun getGroupDetails(): List<GroupDetailsBean>? = groupDao.loadAll()

    /** Replaces the stored members of a group with [list]. */
    fun saveGroupMembers(gid: String, list: List<GroupUserTable>?) {
        if (list == null) return
        session.runInTx {
            memberDao.queryBuilder().where(GroupUserTableDao.Properties.Key.eq(gid))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            memberDao.detachAll()
            list.forEach {
                it.id = null
                it.key = gid
                it.gidUid = gid + it.uid
            }
            memberDao.insertInTx(list)
        }
    }

    /** Members of a group whose name, remark or nickname holds [filter]; all of them for an empty one. */
    fun queryGroupMembers(gid: String, filter: String?): List<GroupUserTable>? {
        val qb = memberDao.queryBuilder().where(GroupUserTableDao.Properties.Key.eq(gid))
        if (!filter.isNullOrEmpty()) {
            val like = "%$filter%"
            qb.whereOr(
                GroupUserTableDao.Properties.Name.like(like), GroupUserTableDao.Properties.Remarks.like(like),
                GroupUserTableDao.Properties.User_remark.like(like), GroupUserTableDao.Properties.Nickname.like(like)
            )
        }
        return qb.list()
    }

    /** Sets a member's name card in one group. */
    fun updateGroupMemberName(uid: String, gid: String, name: String) {
        val member = memberDao.queryBuilder().where(GroupUserTableDao.Properties.GidUid.eq(gid + uid))
            .limit(1).unique() ?: return
        member.user_remark = name
        memberDao.update(member)
    }

    // ---------------------------------------------------------------- collections

    /** Collects a message; [toName] names the group it came from. Gives the stored row. */
    fun addCollection(msg: MsgBean, toName: String?): CollectionMsgBean? {
        val stored = collectionDao.queryBuilder().where(CollectionMsgBeanDao.Properties.Other.eq(msg.mid)).limit(1).unique()
        val fileName = if (msg.content_type == "file") {
            try { JSONObject(msg.remark ?: "").optString("fileName") } catch (e: Exception) { null }
        } else null
        val row = CollectionMsgBean(
            stored?.id, msg, msg.content_type, msg.key, System.currentTimeMillis(), msg.content,
            toName ?: msg.nickname ?: msg.from_name, msg.mid, fileName
        )
        collectionDao.insertOrReplace(row)
        return row
    }

    fun deleteCollections(mid: String?) {
        collectionDao.queryBuilder().where(CollectionMsgBeanDao.Properties.Other.eq(mid))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        collectionDao.detachAll()
    }

    /** Writes an edited collected message back. */
    fun updateMsgBean(msg: MsgBean?) {
        if (msg == null) return
        val rows = collectionDao.queryBuilder().where(CollectionMsgBeanDao.Properties.Other.eq(msg.mid)).list()
        rows.forEach {
            it.bean = msg
            it.content = msg.content
        }
        collectionDao.updateInTx(rows)
    }

    private fun matching(qb: QueryBuilder<CollectionMsgBean>, keyword: String) {
        val like = "%$keyword%"
        qb.whereOr(
            CollectionMsgBeanDao.Properties.Content.like(like), CollectionMsgBeanDao.Properties.Name.like(like),
            CollectionMsgBeanDao.Properties.FileName.like(like)
        )
    }

    /** Collected messages whose text, sender or file name holds [keyword], latest first. */
    fun searchCollections(keyword: String): List<CollectionMsgBean> {
        val qb = collectionDao.queryBuilder()
        matching(qb, keyword)
        return qb.orderDesc(CollectionMsgBeanDao.Properties.Time).list()
    }

    /** A page of 20 collected messages of one or two content types, latest first. */
    fun queryCollectionByType(type: String?, secondaryType: String?, searchTag: String?, page: Int): List<CollectionMsgBean> {
        val qb = collectionDao.queryBuilder()
        if (type != null) qb.where(CollectionMsgBeanDao.Properties.MsgType.`in`(listOfNotNull(type, secondaryType)))
        if (!searchTag.isNullOrEmpty()) matching(qb, searchTag)
        return qb.orderDesc(CollectionMsgBeanDao.Properties.Time).offset(page * PAGE_SIZE).limit(PAGE_SIZE).list()
    }

    /** A page of 20 collected messages from one chat ([peerId] null: all) holding [keyword]. */
    fun queryMsgsByFrom(keyword: String, peerId: String?, page: Int): List<CollectionMsgBean> {
        val qb = collectionDao.queryBuilder()
        if (peerId != null) qb.where(CollectionMsgBeanDao.Properties.Key.`in`("friend$peerId", "group$peerId"))
        if (keyword.isNotEmpty()) matching(qb, keyword)
        return qb.orderDesc(CollectionMsgBeanDao.Properties.Time).offset(page * PAGE_SIZE).limit(PAGE_SIZE).list()
    }
}
