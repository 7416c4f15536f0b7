/*
 * Exercises the message database object against Robolectric's SQLite: saving and querying messages
 * by conversation key, counting unread messages in a recent chat, searching and deleting
 * collections, and opening a database file left at an older schema. Each test gets the object from
 * DbDao.init with the test application, which the property initializer has already stored in
 * App.appContext.
 */
package org.ixtetia.livePlay.db

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DbDaoTest {
    /**
     * The also block sets App.appContext as the test instance is built, before any test calls
     * DbDao.init.
     */
    private val context: Application = RuntimeEnvironment.getApplication().also { App.appContext = it }

    /**
     * Builds a message from user 42 to user 7 of type friend; orientation defaults to 0, and the
     * unread test passes 1 for the message it expects not to count.
     */
    private fun msg(mid: String, content: String, orientation: Int = 0) = MsgBean().apply {
        this.mid = mid; this.content = content; content_type = "txt"; type = "friend"
        from = "42"; to = "7"; this.orientation = orientation; timestamp = 1000
    }

    @Test
    fun aSavedMessageIsFoundByItsConversationKey() {
        val dao = DbDao.init(context)!!
        dao.saveMsg("friend42", msg("m1", "hello"))
        dao.saveMsg("friend43", msg("m2", "other chat"))
        // Only m1 comes back, since m2 was saved under friend43; queries are scoped by
        // conversation key.
        val found = dao.queryMessages(friendId = "friend42")
        assertEquals(listOf("hello"), found.map { it.content })
        assertEquals("m1", dao.getLatestMsg("friend42")?.mid)
    }

    @Test
    fun aRecentChatCountsIncomingUnreadAndKeepsTheLastMessage() {
        val dao = DbDao.init(context)!!
        dao.insertMsg("friend42", msg = msg("m1", "first"))
        dao.insertMsg("friend42", msg = msg("m2", "second"))
        dao.insertMsg("friend42", msg = msg("m3", "mine", orientation = 1))
        dao.insertMsg("friend42", msg = msg("m4", "replayed"), fromCache = true)
        // Clears the session between the writes and the read, so the assertions check what was
        // stored rather than objects kept from the writes.
        dao.session.clear()
        val bean = dao.getRecentChatByListId("friend42")!!.bean
        // Four inserts give 2: m1 and m2 count, while the outgoing m3 (orientation 1) and the
        // cache replay m4 do not, yet m4 still becomes the chat's last content.
        assertEquals(2, bean.unread_count)
        assertEquals("replayed", bean.content)
        dao.clearUnread("friend42")
        dao.session.clear()
        assertEquals(0, dao.queryRecentChat("friend42")!!.bean.unread_count)
    }

    @Test
    fun aCollectionSearchMatchesTheText() {
        val dao = DbDao.init(context)!!
        dao.addCollection(msg("m1", "see you at the match"), null)
        dao.addCollection(msg("m2", "good night"), null)
        // Only m1's text contains the search word; after deleteCollections removes m1 by its mid,
        // the same search returns nothing.
        assertEquals(listOf("m1"), dao.searchCollections("match").map { it.bean.mid })
        dao.deleteCollections("m1")
        assertEquals(0, dao.searchCollections("match").size)
    }

    @Test
    fun anUpgradeKeepsTheRows() {
        // Creates a file under the DAO's own database name with a MSG_BEAN table of just four
        // columns, holding one row for group9.
        val old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DbDao.DB_NAME).apply { parentFile!!.mkdirs() }, null)
        old.execSQL("CREATE TABLE \"MSG_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"KEY\" TEXT, \"MID\" TEXT, \"CONTENT\" TEXT)")
        old.execSQL("INSERT INTO \"MSG_BEAN\" (\"KEY\", \"MID\", \"CONTENT\") VALUES (?, ?, ?)", arrayOf("group9", "m1", "kept"))
        // Version 1 marks the file as older than the schema DbDao.init opens it with.
        old.version = 1
        old.close()
        val dao = DbDao.init(context)!!
        val rows = dao.queryMessages(friendId = "group9")
        assertEquals(listOf("kept"), rows.map { it.content })
        // isRead was not among the old columns, yet the kept row reads as false once opened
        // through the DAO.
        assertEquals(false, rows[0].isRead)
        // findUserCache must run against the upgraded file and find nothing for id 1.
        assertNull(dao.findUserCache("1"))
    }
}
