package org.ixtetia.livePlay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import app.util.Prefs
import app.util.PrefsUtil
import backend.StandInServer
import backend.Store
import com.alibaba.fastjson.JSONObject
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.server.SocketThread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/**
 * What the tests of the app's screens share: the stand-in server, started before each test, and the
 * screens a test opened, closed at its end as the system would (a main screen left open keeps its
 * tabs on the bus, and an open chat tab would take the next tests' events).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppScreens {
    protected lateinit var server: StandInServer
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected val screens = ArrayList<ActivityController<*>>()

    @Before
    fun startTheServer() {
        server = AppStart.startServer()
    }

    @After
    fun closeTheScreens() {
        // answers already asked for reach the screens that asked, before those close
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.shutdown()
        // answers still in flight reach this test's screens now, not the next test's database
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        // the chat socket is one a process and keeps this test's application: leave its database closed
        DbDao.getInstance(app)?.session?.database?.close()
    }

    /** How far the main looper's clock moves on at each turn of [waitFor]; zero runs only the work already due. */
    protected open val step: Duration = Duration.ZERO

    /**
     * Runs the main looper until [what] holds, up to [tries] turns 25 ms apart (60 s by default: the first
     * start in a run can be slow, as the served X5 and Bugly SDKs look up their makers' hosts, which this
     * machine can't resolve).
     */
    protected fun waitFor(tries: Int = 2400, what: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (what()) return
            Thread.sleep(25)
        }
    }

    /** The screen an intent names, created as the system would (created, started, resumed, shown). */
    protected fun <T : Activity> screen(cls: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup()

    protected fun <T : Activity> open(cls: Class<T>, intent: Intent): T = screen(cls, intent).get()

    protected fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        open(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** The screen the activity started. */
    protected fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** The next screen the app started, which is to be a `cls`. */
    protected fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity!!
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }
}

/** A user made on the server, [me], whom the app holds as logged in (its token and profile, as a login keeps them). */
abstract class LoggedInScreens : AppScreens() {
    protected lateinit var me: Store.User

    @Before
    fun logInMe() {
        me = server.store.addUser("me")
        Prefs.putString(app, "token", me.token)
        PrefsUtil.putObject(app, "userCache", ExtUserBean().apply { uid = me.uid; nickname = me.nickname; avatar = "" })
        App.userId = me.uid
    }

    /** Connects the app's chat socket anew and waits until [heard] holds: by default, until the server has me on line. */
    protected fun connect(heard: () -> Boolean = { server.hub.isOnline(me.uid) }) {
        SocketThread.getInstance().resetConnection()
        waitFor(what = heard)
    }
}

/** A logged-in user, [me], with a [friend] and the friend's [group] that me is in; the app's socket hears the group. */
abstract class FriendAndGroupScreens(private val friendName: String = "friend", private val groupName: String = "team") : LoggedInScreens() {
    protected lateinit var friend: Store.User
    protected lateinit var group: Store.Group

    @Before
    fun meetTheFriendAndTheGroup() {
        friend = server.store.addUser(friendName)
        server.store.makeFriends(me.uid, friend.uid)
        group = server.store.addGroup(groupName, friend.uid, listOf(me.uid))
        // subscribed to its own channel and, once lists_group answers, to the group's
        connect { server.hub.publish("group-" + group.gid, "pusher:pong", JSONObject()) > 0 }
    }
}
