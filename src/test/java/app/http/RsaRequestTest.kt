package app.http

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.ui.base.AppConfig
import backend.StandInServer
import com.alibaba.fastjson.JSON
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A POST through RsaSignInterceptor reaches the stand-in server with its fields decrypted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RsaRequestTest {
    private val server = StandInServer()
    private val sentBodies = ArrayList<FormBody>()

    @Before fun up() {
        AppConfig.setAppContext(RuntimeEnvironment.getApplication())
        // start() returns the server's base address, and AppUrls.apiUrl points requests at it.
        AppUrls.apiUrl = server.start()
    }

    @After fun down() = server.shutdown()

    private fun client() = OkHttpClient.Builder().addInterceptor(RsaSignInterceptor())
        .addNetworkInterceptor { chain -> (chain.request().body as? FormBody)?.let { sentBodies.add(it) }; chain.proceed(chain.request()) }
        .build()

    @Test fun postFieldsTravelEncryptedAndArriveDecrypted() {
        val a = server.store.addUser("a")
        val b = server.store.addUser("b")
        server.store.makeFriends(a.uid, b.uid)
        // long enough for several 501-character chunks
        val content = "你好, hello / ".repeat(120)
        // The content is 12 characters repeated 120 times, 1440 in all, mixing Chinese, ASCII and
        // punctuation.
        val form = FormBody.Builder().add("to", b.uid).add("type", "1").add("content_type", "txt").add("content", content).build()
        val res = client().newCall(Request.Builder().url(AppUrls.apiUrl + "app/v4/send").header("Authorization", a.token).post(form).build()).execute()

        // Exactly one form request left the client, and its only field was rsa_str: none of the
        // four plain fields travelled as itself.
        assertEquals(listOf("rsa_str"), sentBodies.single().let { body -> (0 until body.size).map { body.name(it) } })
        val answer = JSON.parseObject(res.body!!.string())
        assertEquals(200, answer.getIntValue("code"))
        assertEquals(content, answer.getJSONObject("data").getString("content"))
        assertEquals(b.uid, answer.getJSONObject("data").getString("to"))
    }
}
