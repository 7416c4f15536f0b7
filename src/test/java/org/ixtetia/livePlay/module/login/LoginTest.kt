/*
 * Tests LoginActivity as opened by checkLogin, which returns false and opens the login screen when
 * no one is logged in. A correct phone and password finish the screen and store the user's token
 * in Prefs and the uid in App.userId. A bad phone fails locally with a toast, and a bad password
 * leaves the token empty. The permission dialog appears only on the first login screen.
 */
package org.ixtetia.livePlay.module.login

import android.Manifest
import android.app.Activity
import android.view.View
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A gated action opens LoginActivity; logging in there stores what the logouts undo. */
class LoginTest : AppScreens() {
    private fun openLogin(): Activity {
        // A bare Activity is enough to call checkLogin. With true it starts LoginActivity, while
        // with false (below) it only reports the state.
        assertFalse(AuthUtilsKt.checkLogin(open(Activity::class.java), true))
        return next(LoginActivity::class.java)
    }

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
        // A 10-digit phone is rejected before any request, so the toast can be read right away.
        submit(login, "1380000000", "secret")
        assertEquals("手机号错误", toast())
        submit(login, "13800000001", "wrong")
        // The wrong password needs the server's answer, so the test waits for a new toast.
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
        // Confirming the dialog requests the permissions, among them RECORD_AUDIO.
        assertTrue(shadowOf(login).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        openLogin()
        // A second login screen shows no new dialog; the latest is still the first.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }
}
