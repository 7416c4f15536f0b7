package org.ixtetia.livePlay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Prefs
import app.util.PrefsUtil
import backend.StandInServer
import backend.Store
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.login.LoginActivity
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
import org.robolectric.shadows.ShadowToast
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
     * machine can't resolve); fails the test if it never holds.
     */
    protected fun waitFor(tries: Int = 2400, what: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (what()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The screen an intent names, created as the system would (created, started, resumed, shown). */
    protected fun <T : Activity> screen(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup()

    /** The screen of the activity [intent] names. */
    protected fun open(intent: Intent): Activity = open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)

    /** The launcher's screen, as a tap on the app's icon opens it. */
    protected fun launch(): Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    protected fun <T : Activity> open(cls: Class<T>, intent: Intent): T = screen(cls, intent).get()

    protected fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        open(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** The screen the activity started. */
    protected fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    /** The next screen the app starts, once it has started one (after a server's answer, say). */
    protected fun started(): Intent {
        var intent: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The next screen the app starts, which is to be a `cls`. */
    protected fun <T : Activity> next(cls: Class<T>): T {
        val intent = started()
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /** The text of the app's latest toast (a layout_sb_toast view). */
    protected fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    /** Taps [digits] on the number pad of a lock screen. */
    protected fun type(screen: Activity, digits: String) {
        val ids = intArrayOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        for (d in digits) screen.findViewById<View>(ids[d - '0']).performClick()
    }

    /** The row of [list] at [position], bound as the list binds it. */
    protected fun bind(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /** The views under [root] whose text is [text]. */
    protected fun withText(root: View, text: String): List<View> =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /** The texts of the [id] views in the rows of [list], laid out. */
    protected fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView?>(id)?.text?.toString() }
    }

    /** MainActivity's 我 tab and a tap on its [entry]: the screen that opens, which is to be a `cls`. */
    protected fun <T : Activity> fromMe(entry: Int, cls: Class<T>): T {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(entry).performClick()
        return next(cls)
    }

    /** Fills in LoginActivity's phone and password and taps 登录. */
    protected fun submit(login: Activity, phone: String, pwd: String) {
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<EditText>(R.id.etPwd).setText(pwd)
        login.findViewById<View>(R.id.tvSubmit).performClick()
    }

    /** A user, "me" (13800000001, secret), made on the server and logged in through LoginActivity. */
    protected fun logIn(): Store.User {
        val user = server.store.addUser("me", "13800000001", "secret")
        val login = open(LoginActivity::class.java)
        submit(login, "13800000001", "secret")
        waitFor { login.isFinishing }
        assertEquals(user.uid, App.userId)
        shadowOf(app).clearNextStartedActivities()
        return user
    }

    /** What [user]'s app posts to the server's app/v4/[path], with [fields] as its form: the server's answer. */
    protected fun post(user: Store.User, path: String, vararg fields: Pair<String, String>): JSONObject {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "app/v4/" + path).header("Authorization", user.token).post(form).build()).execute()
            .use { return JSON.parseObject(it.body!!.string()) }
    }

    /** What [user] sends to [to] (a uid, type 1; a gid, type 2) through the API, as the other app would. */
    protected fun sendAs(user: Store.User, to: String, type: String, text: String, contentType: String = "txt", remark: String? = null) {
        post(user, "send", "to" to to, "type" to type, "content_type" to contentType, "content" to text, *listOfNotNull(remark?.let { "remark" to it }).toTypedArray())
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
