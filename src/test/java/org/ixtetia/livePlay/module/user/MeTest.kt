/*
 * Drives the Me tab's screens under Robolectric against the test server: each test logs in through
 * AppScreens, opens or follows activities, clicks their views and then checks both what the screen
 * shows and what `server.store` now holds. Results that come back from the network are awaited
 * with `waitFor` before any assert runs. Dialogs are reached through
 * `ShadowDialog.getLatestDialog()`, so each one must be handled right after the click that shows
 * it.
 */
package org.ixtetia.livePlay.module.user

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.live.auth.AuthUtilsKt
import app.util.Prefs
import com.alibaba.fastjson.JSONObject
import app.media.AppUtils
import app.ui.dialog.UpdateDialog
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.chat.P2PActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Me tab's screens against the stand-in server, for a user logged in through LoginActivity. */
class MeTest : AppScreens() {
    /**
     * Presses `tvConfirm` on whichever dialog was shown last, so it must follow the click that
     * opened the confirmation, before any other dialog appears.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()

    /** 退出登录 in the notification settings ends the session here and on the server. */
    @Test
    fun logoutFromNotificationSettingsClearsTheSessionAndFallsBackToTheVisitor() {
        val token = logIn().token
        // The visitor count is taken before logout, so the later asserts can require exactly one
        // new visitor, e.g. 3 before gives 4 after.
        val visitors = server.store.visitors.size
        val settings = open(SetNotifyActivity::class.java)
        settings.findViewById<View>(R.id.tvLogout).performClick()
        confirmDialog()
        // Both conditions are awaited together because the screen closing and the server
        // registering a visitor may finish at different times; waiting on one alone could let the
        // asserts run early.
        waitFor { settings.isFinishing && server.store.visitors.size > visitors }
        assertTrue(settings.isFinishing)
        assertEquals("", Prefs.getString(app, "token", ""))
        assertNull(App.userId)
        assertFalse(AuthUtilsKt.checkLogin(app, false))
        // The old token must no longer lead to a user on the server, not just be cleared from
        // Prefs.
        assertNull(server.store.userByToken(token))
        assertEquals(visitors + 1, server.store.visitors.size)
    }

    /** 我 → 设置 → 关于我们 finds the newer release on the server and downloads its APK. */
    @Test
    fun aboutUsOffersTheNewerReleaseAndDownloadsIt() {
        // Each byte is its index cut to a byte, so index 200 gives -56; because bytes differ by
        // position, the final `contentEquals` also catches a truncated or reordered download.
        val apk = ByteArray(4096) { it.toByte() }
        server.store.objects["/apk/hiqiu.apk"] = "application/vnd.android.package-archive" to apk
        // The release's url points at the object stored just above, so the download is served from
        // `server.store.objects`.
        server.store.release = JSONObject().fluentPut("version_num", "1.0.10").fluentPut("force_version", "0")
            .fluentPut("explain", "修复问题").fluentPut("url", server.baseUrl + "apk/hiqiu.apk")
        fromMe(R.id.guv_set, OtherSetActivity::class.java).findViewById<View>(R.id.itemAbout).performClick()
        val about = next(AboutUsActivity::class.java)
        about.findViewById<View>(R.id.tvCheckUpdate).performClick()
        // The type is checked, not just any dialog, since the update dialog only appears once the
        // server's reply arrives.
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.0.10", dialog.findViewById<TextView>(R.id.tv_version_code).text.toString())
        dialog.findViewById<View>(R.id.tv_download).performClick()
        // "100%" in the progress text marks the download's end, and only then is the `apk` folder
        // read.
        waitFor { dialog.findViewById<TextView>(R.id.tv_progress).text.toString() == "100%" }
        val saved = AppUtils.getSubDir(app, "apk").listFiles()!!.filter { it.name.endsWith(".apk") }
        assertEquals(1, saved.size)
        assertTrue(apk.contentEquals(saved[0].readBytes()))
    }

    /** 我 → 消息通知 → 聊天设置 → 回车键发送 gives the chat's input a send key. */
    @Test
    fun enterToSendSetInChatSettingsReachesTheChatInput() {
        val me = logIn()
        // A second user made a friend of `me` gives the chat screen a partner whose uid it is
        // opened with.
        val friend = server.store.addUser("老王")
        server.store.makeFriends(me.uid, friend.uid)
        fromMe(R.id.guv_notify, SetNotifyActivity::class.java).findViewById<View>(R.id.chatSettings).performClick()
        val chatSettings = next(ChatSettingActivity::class.java)
        chatSettings.findViewById<View>(R.id.toggleEnterSend).performClick()
        assertTrue(chatSettings.findViewById<View>(R.id.toggleEnterSend).isSelected)

        // The chat opens only after the toggle, so its input is built with the setting already
        // stored.
        val chat = open(P2PActivity::class.java, "uid" to friend.uid)
        assertEquals(EditorInfo.IME_ACTION_SEND, chat.findViewById<EditText>(R.id.etContent).imeOptions)
    }

    /** A nickname edited from the profile screen reaches the server. */
    @Test
    fun aNewNicknameIsSavedOnTheServer() {
        val me = logIn()
        val info = open(UserInfoActivity::class.java)
        info.findViewById<View>(R.id.nicknameItem).performClick()
        // The intent the click started is kept, because `receiveResult` needs that same intent to
        // hand the edit screen's result back to `info`.
        val editIntent = started()
        val edit = open(EditNickName2Activity::class.java, editIntent)
        edit.findViewById<EditText>(R.id.etContent).setText("新名字")
        edit.findViewById<View>(R.id.tvConfirm).performClick()
        val result = shadowOf(edit)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        shadowOf(info).receiveResult(editIntent, result.resultCode, result.resultIntent)
        // `me.nickname` changes only once the server has saved the name, which happens after the
        // result is received, so it is awaited.
        waitFor { me.nickname == "新名字" }
        assertEquals("新名字", me.nickname)
    }
}
