package org.ixtetia.livePlay.module.login

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.live.auth.AuthUtilsKt
import app.ui.dialog.PermissionDialog
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A gated action opens LoginActivity; logging in there stores what the logouts undo. */
class LoginTest : AppScreens() {
    private fun openLogin(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(AuthUtilsKt.checkLogin(host, true))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun submit(login: Activity, phone: String, pwd: String) {
        login.findViewById<EditText>(R.id.etPhone).setText(phone)
        login.findViewById<EditText>(R.id.etPwd).setText(pwd)
        login.findViewById<View>(R.id.tvSubmit).performClick()
    }

    /** The app's toasts are a layout_sb_toast view. */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToast)?.text?.toString()

    @Test
    fun loggingInStoresTheTokenAndUser() {
        val user = server.store.addUser("me", "13800000001", "secret")
        val login = openLogin()
        submit(login, "13800000001", "secret")
        waitFor { login.isFinishing }
        assertTrue(login.isFinishing)
        assertEquals(user.token, Prefs.getString(login, "token", ""))
        assertEquals(user.uid, App.userId)
        assertTrue(AuthUtilsKt.checkLogin(login, false))
    }

    @Test
    fun aWrongPasswordOrPhoneLeavesTheUserLoggedOut() {
        server.store.addUser("me", "13800000001", "secret")
        val login = openLogin()
        submit(login, "1380000000", "secret")
        assertEquals("手机号错误", toast())
        submit(login, "13800000001", "wrong")
        waitFor { toast() != "手机号错误" }
        assertFalse(login.isFinishing)
        assertEquals("", Prefs.getString(login, "token", ""))
    }

    @Test
    fun theFirstLoginScreenAsksForThePermissionsOnce() {
        val login = openLogin()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is PermissionDialog && dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_permission_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(login).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        openLogin()
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
