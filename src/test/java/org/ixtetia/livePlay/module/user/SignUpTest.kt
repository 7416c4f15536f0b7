/*
 * Walks one visitor through a whole account cycle under Robolectric: from the Me tab to
 * LoginActivity and SignActivity, an SMS code requested from the test server, a wrong code refused
 * and the right one accepted, then a login with the new password and a logout from the
 * notification settings. The `tv_name` view of the one MainActivity is kept across all of these
 * steps, so the test shows that the tab's header follows the session as it changes.
 */
package org.ixtetia.livePlay.module.user

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.login.LoginActivity
import org.ixtetia.livePlay.module.login.LoginStatusCallActivity
import org.ixtetia.livePlay.module.login.SignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A visitor signs up from the Me tab, logs in with the new account and logs out again. */
class SignUpTest : AppScreens() {

    /**
     * Sets the field's text directly with `setText`, so no key events are sent.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun aVisitorSignsUpLogsInAndLogsOut() {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.tab_04).performClick()
        val name = main.findViewById<TextView>(R.id.tv_name)
        assertEquals("登录/注册", name.text.toString())
        // Clears the activities started so far, so that only those started from here on are left
        // to be followed.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.rl_user_info).performClick()
        next(LoginActivity::class.java).findViewById<View>(R.id.tvSign).performClick()

        val sign = next(SignActivity::class.java)
        // with no number yet the button stays usable
        sign.findViewById<View>(R.id.tvSendCode).performClick()
        assertTrue(sign.findViewById<View>(R.id.tvSendCode).isEnabled)
        sign.type(R.id.etPhone, "13912345678")
        sign.findViewById<View>(R.id.tvSendCode).performClick()
        waitFor { toast() == "发送成功" }
        val code = server.store.smsCodes["13912345678"]!!
        sign.type(R.id.etPwd, "pass123")
        sign.type(R.id.etConfirmPwd, "pass123")
        sign.findViewById<View>(R.id.cbAgreement).performClick()
        // Picks a code that surely differs from the real one: if the server sent 000000, then
        // 111111 is typed, otherwise 000000.
        sign.type(R.id.etVerifyCode, if (code == "000000") "111111" else "000000")
        sign.findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { toast() == "验证码错误" }
        assertEquals("验证码错误", toast())
        // A refused code must not create an account for the number.
        assertFalse(server.store.users.values.any { it.mobile == "13912345678" })
        sign.type(R.id.etVerifyCode, code)
        sign.findViewById<View>(R.id.tvSubmit).performClick()
        // After the right code the sign-up screen finishes and the result screen is started.
        waitFor { sign.isFinishing }
        val done = next(LoginStatusCallActivity::class.java)
        assertEquals("恭喜你,注册成功", done.findViewById<TextView>(R.id.resultText).text.toString())
        val user = server.store.users.values.firstOrNull { it.mobile == "13912345678" }
        assertNotNull(user)

        val login = open(LoginActivity::class.java)
        submit(login, "13912345678", "pass123")
        // `name` is still the header of the first MainActivity, awaited until it shows the
        // nickname the server gave the new user.
        waitFor { name.text.toString() == user!!.nickname }
        assertEquals(user!!.uid, App.userId)
        assertEquals(user.nickname, name.text.toString())

        main.findViewById<View>(R.id.guv_notify).performClick()
        next(SetNotifyActivity::class.java).findViewById<View>(R.id.tvLogout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // Logout clears `App.userId` asynchronously; only after that does the header return to the
        // visitor's text.
        waitFor { App.userId == null }
        assertEquals("登录/注册", name.text.toString())
    }
}
