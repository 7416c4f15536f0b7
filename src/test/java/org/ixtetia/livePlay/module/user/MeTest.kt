package org.ixtetia.livePlay.module.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.live.auth.AuthUtilsKt
import app.util.Prefs
import app.media.AppUtils
import app.ui.dialog.UpdateDialog
import androidx.recyclerview.widget.RecyclerView
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.ixtetia.livePlay.module.login.LoginActivity
import org.ixtetia.livePlay.module.user.secrecy.CertActivity
import org.ixtetia.livePlay.module.user.secrecy.NumberSecrecyActivity
import org.ixtetia.livePlay.module.user.secrecy.SecrecyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab's screens against the stand-in server, for a user logged in through LoginActivity. */
class MeTest : AppScreens() {
    private fun logIn(): backend.Store.User {
        val user = server.store.addUser("me", "13800000001", "secret")
        val login = Robolectric.buildActivity(LoginActivity::class.java).also { screens.add(it) }.setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000001")
        login.findViewById<EditText>(R.id.etPwd).setText("secret")
        login.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { login.isFinishing }
        assertEquals(user.uid, App.userId)
        return user
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity!!

    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()

    private fun type(activity: Activity, digits: String) {
        val ids = intArrayOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        for (d in digits) activity.findViewById<View>(ids[d - '0']).performClick()
    }

    /** J3: 退出登录 in the notification settings ends the session here and on the server. */
    @Test
    fun logoutFromNotificationSettingsClearsTheSessionAndFallsBackToTheVisitor() {
        val token = logIn().token
        val visitors = server.store.visitors.size
        val settings = open(SetNotifyActivity::class.java)
        settings.findViewById<View>(R.id.tvLogout).performClick()
        confirmDialog()
        waitFor { settings.isFinishing && server.store.visitors.size > visitors }
        assertTrue(settings.isFinishing)
        assertEquals("", Prefs.getString(app, "token", ""))
        assertNull(App.userId)
        assertFalse(AuthUtilsKt.checkLogin(app, false))
        assertNull(server.store.userByToken(token))
        assertEquals(visitors + 1, server.store.visitors.size)
    }

    /** J19: 我 → 设置 → 安全锁 sets a number password; MainActivity then opens the lock screen. */
    @Test
    fun aNumberLockSetInSettingsGuardsMain() {
        logIn()
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        waitFor { main.findViewById<TextView>(R.id.tv_name).text.toString() == "me" }
        assertEquals("me", main.findViewById<TextView>(R.id.tv_name).text.toString())
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_set).performClick()
        open(OtherSetActivity::class.java, nextStarted()).findViewById<View>(R.id.itemSecrecy).performClick()
        val secrecy = open(SecrecyActivity::class.java, nextStarted())
        secrecy.findViewById<View>(R.id.lockToggle).performClick()
        confirmDialog()
        val number = open(NumberSecrecyActivity::class.java, nextStarted())
        type(number, "1357")
        type(number, "1357")
        assertTrue(number.isFinishing)

        open(MainActivity::class.java)
        val lockIntent = nextStarted()
        assertEquals(CertActivity::class.java.name, lockIntent.component!!.className)
        val cert = open(CertActivity::class.java, lockIntent)
        type(cert, "2468")
        assertEquals("密码错误,还可以输入4次", cert.findViewById<TextView>(R.id.tipText).text.toString())
        assertFalse(cert.isFinishing)
        type(cert, "1357")
        assertTrue(cert.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
    }

    /** J13: the contacts tab lists the friends the server holds for the logged-in user. */
    @Test
    fun theContactsTabListsTheServersFriends() {
        val me = logIn()
        server.store.makeFriends(me.uid, server.store.addUser("老王").uid)
        val main = open(MainActivity::class.java)
        waitFor { DbDao.getInstance(app)?.getFriendUsers()?.isNotEmpty() == true }
        main.findViewById<View>(R.id.tab_03).performClick()
        assertEquals(1, main.currentPage)
        val list = main.pages[1].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun names() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString() }
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "老王" in names() }
        assertEquals(listOf("老王"), names())
    }

    /** J16: a message collected in a chat is listed under 我 → 收藏. */
    @Test
    fun aMessageCollectedInAChatShowsInTheCollections() {
        val me = logIn()
        val friend = server.store.addUser("老王")
        server.store.makeFriends(me.uid, friend.uid)
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        chat.findViewById<EditText>(R.id.etContent).setText("记得带球")
        chat.findViewById<View>(R.id.tvSend).performClick()
        waitFor { chat.mData.firstOrNull()?.msgStatus == 0 }
        chat.onMessageSent(chat.mData[0]) // the message menu's 收藏

        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_collect).performClick()
        val collections = open(CollectionActivity::class.java, nextStarted())
        val list = collections.findViewById<RecyclerView>(R.id.recyclerView)
        fun texts() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvContent)?.text?.toString() }
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "记得带球" in texts() }
        assertEquals(listOf("记得带球"), texts())
    }

    /** J22: 我 → 设置 → 关于我们 finds the newer release on the server and downloads its APK. */
    @Test
    fun aboutUsOffersTheNewerReleaseAndDownloadsIt() {
        val apk = ByteArray(4096) { it.toByte() }
        server.store.objects["/apk/hiqiu.apk"] = "application/vnd.android.package-archive" to apk
        server.store.release = com.alibaba.fastjson.JSONObject().fluentPut("version_num", "1.0.8").fluentPut("force_version", "0")
            .fluentPut("explain", "修复问题").fluentPut("url", server.baseUrl + "apk/hiqiu.apk")
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_set).performClick()
        open(OtherSetActivity::class.java, nextStarted()).findViewById<View>(R.id.itemAbout).performClick()
        val about = open(AboutUsActivity::class.java, nextStarted())
        about.findViewById<View>(R.id.tvCheckUpdate).performClick()
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.0.8", dialog.findViewById<TextView>(R.id.tv_version_code).text.toString())
        dialog.findViewById<View>(R.id.tv_download).performClick()
        waitFor { dialog.findViewById<TextView>(R.id.tv_progress).text.toString() == "100%" }
        val saved = AppUtils.getSubDir(app, "apk").listFiles()!!.filter { it.name.endsWith(".apk") }
        assertEquals(1, saved.size)
        assertTrue(apk.contentEquals(saved[0].readBytes()))
    }

    /** J20: 我 → 消息通知 → 聊天设置 → 回车键发送 gives the chat's input a send key. */
    @Test
    fun enterToSendSetInChatSettingsReachesTheChatInput() {
        val me = logIn()
        val friend = server.store.addUser("老王")
        server.store.makeFriends(me.uid, friend.uid)
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.guv_notify).performClick()
        open(SetNotifyActivity::class.java, nextStarted()).findViewById<View>(R.id.chatSettings).performClick()
        val chatSettings = open(ChatSettingActivity::class.java, nextStarted())
        chatSettings.findViewById<View>(R.id.toggleEnterSend).performClick()
        assertTrue(chatSettings.findViewById<View>(R.id.toggleEnterSend).isSelected)

        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_SEND, chat.findViewById<EditText>(R.id.etContent).imeOptions)
    }

    /** J18: a nickname edited from the profile screen reaches the server. */
    @Test
    fun aNewNicknameIsSavedOnTheServer() {
        val me = logIn()
        val info = open(UserInfoActivity::class.java)
        info.findViewById<View>(R.id.nicknameItem).performClick()
        val editIntent = nextStarted()
        val edit = open(EditNickName2Activity::class.java, editIntent)
        edit.findViewById<EditText>(R.id.etContent).setText("新名字")
        edit.findViewById<View>(R.id.tvConfirm).performClick()
        val result = shadowOf(edit)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(info).receiveResult(editIntent, result.resultCode, result.resultIntent)
        waitFor { me.nickname == "新名字" }
        assertEquals("新名字", me.nickname)
    }
}
