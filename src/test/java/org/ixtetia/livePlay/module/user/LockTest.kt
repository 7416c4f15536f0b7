package org.ixtetia.livePlay.module.user

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import app.util.Prefs
import org.ixtetia.livePlay.AppScreens
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.user.secrecy.CertActivity
import org.ixtetia.livePlay.module.user.secrecy.ForgetSecrecyActivity
import org.ixtetia.livePlay.module.user.secrecy.GestureActivity
import org.ixtetia.livePlay.module.user.secrecy.NumberSecrecyActivity
import org.ixtetia.livePlay.module.user.secrecy.SecrecyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The privacy lock, set and reset from 我 → 设置 → 安全锁, guarding MainActivity. */
class LockTest : AppScreens() {
    /** Draws through the dots (0 to 8, row by row) of the LockPatternView with the given id, as a finger would. */
    private fun draw(activity: Activity, id: Int, vararg dots: Int) {
        val view = activity.findViewById<View>(id)
        // A square 3×3 grid sits centred in the view. Each cell is a third of the shorter side,
        // and the spare length on the longer side is split evenly. For a 300×500 view the cell is
        // 100, so dot 5 (row 1, column 2) lands at x = 250, y = 100 + 150 = 250.
        val cell = minOf(view.width, view.height) / 3f
        fun x(dot: Int) = (view.width - 3 * cell) / 2 + cell * (dot % 3 + 0.5f)
        fun y(dot: Int) = (view.height - 3 * cell) / 2 + cell * (dot / 3 + 0.5f)
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(dots[0]), y(dots[0]), 0))
        // Every dot, including the first, gets a MOVE, so the path passes through them in the
        // order given. All events share one time t.
        for (dot in dots) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x(dot), y(dot), 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x(dots.last()), y(dots.last()), 0))
        // Runs what the view posted, such as the tip text and the finish, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [pin] twice on the number screen that opened, then starts MainActivity: the lock screen it opens. */
    private fun setNumberAndRestart(pin: String): Activity {
        val number = next(NumberSecrecyActivity::class.java)
        // The first entry sets the number and the second confirms it. The screen finishes only
        // after a matching second entry.
        type(number, pin)
        type(number, pin)
        assertTrue(number.isFinishing)
        // With the lock on, starting MainActivity leads to CertActivity, which is returned for
        // unlocking.
        open(MainActivity::class.java)
        return next(CertActivity::class.java)
    }

    /** 我 → 设置 → 安全锁 sets a number password; MainActivity then opens the lock screen, which refuses a wrong one. */
    @Test
    fun aNumberLockSetInSettingsGuardsMain() {
        logIn()
        fromMe(R.id.guv_set, OtherSetActivity::class.java).findViewById<View>(R.id.itemSecrecy).performClick()
        next(SecrecyActivity::class.java).findViewById<View>(R.id.lockToggle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        val cert = setNumberAndRestart("1357")
        type(cert, "2468")
        // One wrong entry leaves 4 tries.
        assertEquals("密码错误,还可以输入4次", cert.findViewById<TextView>(R.id.tipText).text.toString())
        assertFalse(cert.isFinishing)
        type(cert, "1357")
        assertTrue(cert.isFinishing)
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }

    /** 安全锁 → 手势密码: a pattern drawn twice guards the next start; a wrong one is refused there. 自动锁定 keeps its time. */
    @Test
    fun aGestureLockIsSetAndUnlocksMain() {
        logIn()
        val secrecy = open(SecrecyActivity::class.java)
        secrecy.findViewById<View>(R.id.lockToggle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        next(NumberSecrecyActivity::class.java).findViewById<View>(R.id.tvSwitchMode).performClick()
        val selector = ShadowDialog.getLatestDialog()
        assertEquals("手势密码", selector.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Tapping the 手势密码 row picks gesture mode.
        selector.findViewById<View>(R.id.tvTitle).performClick()
        val gesture = next(GestureActivity::class.java)
        draw(gesture, R.id.lockPatternView, 0, 1, 2, 5)
        assertEquals("再次绘制手势图案", gesture.findViewById<TextView>(R.id.tvGestureTip).text.toString())
        draw(gesture, R.id.lockPatternView, 0, 1, 2, 5)
        assertTrue(gesture.isFinishing)
        // 自动锁定: the wheel shows the durations; the one chosen is kept
        fun wheel() = secrecy.findViewById<View>(R.id.autoLockItem).performClick().let { ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.picker) }
        // The wheel starts on "5分钟". Index 5 is the entry saved as 3600 seconds and shown as
        // "1小时".
        wheel().let { assertEquals("5分钟", it.displayedValues[it.value]); it.value = 5 }
        // its sheet docks at the bottom of the screen, below the title bar
        ShadowDialog.getLatestDialog().window!!.let { assertEquals(Gravity.BOTTOM, it.attributes.gravity); waitFor { it.decorView.height in 1 until secrecy.window.decorView.height / 2 } }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The time is kept per user, as "autoLockTime" + userId, in seconds.
        assertEquals(3600L, Prefs.getLong2(app, "autoLockTime" + App.userId, 0L))
        wheel().let { assertEquals("1小时", it.displayedValues[it.value]) }

        open(MainActivity::class.java)
        val cert = next(CertActivity::class.java)
        // A gesture lock hides the number keys.
        assertEquals(View.GONE, cert.findViewById<View>(R.id.numberInput).visibility)
        draw(cert, R.id.patternView, 0, 3, 6, 7)
        assertEquals("密码错误,还可以输入4次", cert.findViewById<TextView>(R.id.tipText).text.toString())
        assertFalse(cert.isFinishing)
        draw(cert, R.id.patternView, 0, 1, 2, 5)
        assertTrue(cert.isFinishing)
    }

    /** 忘记数字密码: an SMS code to the account's phone (a wrong one refused) lets a new number be set. */
    @Test
    fun aForgottenNumberLockIsSetAgainWithAnSmsCode() {
        logIn()
        // The number lock is turned on for this user directly in Prefs, stored as "1:1357".
        Prefs.putBoolean(app, "certEnable" + App.userId, true)
        Prefs.putString(app, "certPwd" + App.userId, "1:1357")
        open(SecrecyActivity::class.java).findViewById<View>(R.id.forgetNumberItem).performClick()
        val forget = next(ForgetSecrecyActivity::class.java)
        assertEquals("+86  13800000001", forget.findViewById<TextView>(R.id.phoneText).text.toString())
        forget.findViewById<View>(R.id.resendText).performClick()
        waitFor { forget.codeSent }
        val code = server.store.smsCodes["13800000001"]!!
        // The code entered always differs from the one sent, so it must be refused.
        forget.findViewById<EditText>(R.id.etContent).setText(if (code == "000000") "111111" else "000000")
        forget.findViewById<View>(R.id.submitText).performClick()
        waitFor { toast() == "验证码错误" }
        assertFalse(forget.isFinishing)
        forget.findViewById<EditText>(R.id.etContent).setText(code)
        forget.findViewById<View>(R.id.submitText).performClick()
        waitFor { forget.isFinishing }
        val cert = setNumberAndRestart("2468")
        // After the reset the old number 1357 is refused and only the new 2468 unlocks.
        type(cert, "1357")
        assertFalse(cert.isFinishing)
        type(cert, "2468")
        assertTrue(cert.isFinishing)
    }
}
