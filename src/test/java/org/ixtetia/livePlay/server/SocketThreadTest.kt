package org.ixtetia.livePlay.server

import android.app.Application
import android.os.Looper
import app.http.AppUrls
import app.live.event.MessageWithType
import app.ui.base.AppConfig
import app.util.Prefs
import backend.StandInServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A message one user sends reaches the other user's SocketThread on its own channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketThreadTest {
    private val server = StandInServer()
    private val got = ArrayList<MessageWithType>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: MessageWithType) {
        got.add(event)
    }

    @After fun down() {
        EventBus.getDefault().unregister(this)
        server.shutdown()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test fun messageReachesTheReceiversSocketThreadAndIsCountedUnread() {
        val ctx = RuntimeEnvironment.getApplication()
        AppConfig.setAppContext(ctx)
        App.appContext = ctx
        AppUrls.apiUrl = server.start()
        AppUrls.BASE_URL = AppUrls.apiUrl
        AppUrls.wsUrl = server.hostConfig().getString("android_ws")
        val a = server.store.addUser("a")
        val b = server.store.addUser("b")
        server.store.makeFriends(a.uid, b.uid)
        App.userId = b.uid
        Prefs.putString(ctx, "token", b.token)
        EventBus.getDefault().register(this)

        SocketThread.getInstance().resetConnection()
        waitFor { server.hub.isOnline(b.uid) }
        val form = FormBody.Builder().add("to", b.uid).add("type", "1").add("content_type", "txt").add("content", "hi b").build()
        OkHttpClient().newCall(Request.Builder().url(AppUrls.apiUrl + "app/v4/send").header("Authorization", a.token).post(form).build()).execute().close()
        waitFor { got.isNotEmpty() }

        assertEquals("hi b", got[0].message.content)
        assertEquals(a.uid, got[0].message.from)
        assertEquals(1, DbDao.init(ctx)!!.getRecentChatByListId("friend" + a.uid)!!.bean.unread_count)
    }
}
