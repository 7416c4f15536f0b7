/*
 * Lock screen that asks the signed-in user for their stored number or gesture password before they
 * can go on. One per-user pref, "certPwd" plus App.userId, sets the mode. A value starting with
 * "1:" shows the number pad; anything else shows the pattern grid. Both input listeners compare
 * the input, with their own prefix, against that same value. Wrong tries count down a per-user
 * counter that starts at 5; at zero the time is stamped, the user is logged out, and onResume
 * blocks input for 24 hours. A correct entry resets the counter and either opens MainActivity or
 * just finishes.
 */
package org.ixtetia.livePlay.module.user.secrecy

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.BaseUserBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.login.LoginActivity
import org.ixtetia.livePlay.server.SocketThread
import org.ixtetia.livePlay.widget.CustomRoundImageView
import org.ixtetia.livePlay.widget.NumberInputView
import org.ixtetia.livePlay.widget.lock.LockPatternView
import org.jetbrains.anko.startActivity
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.Prefs
import app.util.PrefsUtil

/**
 * @desc : 验证数字或手势密码
 */
class CertActivity : BaseEmptyActivity() {
    private var openFromIntent = false
    private var pwdLimitReached = false
    /**
     * Read from the intent; 0 sends the user to MainActivity after a correct entry, and any other
     * value only closes this screen.
     */
    private var typeFilter = 0

    override fun getLayoutId(): Int = R.layout.activity_cert

    public override fun initWidgets() {
        // Published through the companion's getActivity() and cleared again in onDestroy.
        instance = this
        typeFilter = intent.getIntExtra("typeFilter", 0)
        if (intent.getBooleanExtra("isOpen", false)) {
            openFromIntent = true
            isOpen = true
        }
        // The stored value's prefix picks the input view: "1:" means a number password, and any
        // other value, empty included, falls through to the gesture grid.
        val hasNumberPwd = Prefs.getString2(this, "certPwd" + App.userId, "").startsWith("1:")
        if (hasNumberPwd) {
            this.findViewById<NumberInputView>(R.id.numberInput).visibility = View.VISIBLE
        } else {
            this.findViewById<LockPatternView>(R.id.patternView).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tipText).text = "输入手势密码"
            this.findViewById<TextView>(R.id.forgotText).text = "忘记手势密码"
        }
        // The avatar comes from the user object cached under "userCache".
        val cachedUser = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java) as? BaseUserBean
        Glide.with(this).load(cachedUser!!.avatar).into(this.findViewById<CustomRoundImageView>(R.id.avatar))
    }

    public override fun initData() {
        this.findViewById<NumberInputView>(R.id.numberInput).setOnVerifyListener(object : NumberInputView.VerifyListener {
            override fun check(inputNumber: String): Boolean {
                // This flag is set only in onResume; while it is set, input is refused and the
                // attempt counter is not touched.
                if (pwdLimitReached) {
                    this@CertActivity.findViewById<TextView>(R.id.tipText).text = "当天输入错误已达上限"
                    this@CertActivity.findViewById<TextView>(R.id.tipText).setTextColor(ContextCompat.getColor(this@CertActivity, R.color.colorFF433B))
                    this@CertActivity.findViewById<NumberInputView>(R.id.numberInput).flashError()
                    this@CertActivity.findViewById<NumberInputView>(R.id.numberInput).reset()
                    return true
                }
                val storedPwd = Prefs.getString2(this@CertActivity, "certPwd" + App.userId, "")
                // For example, typing 1234 matches only a stored value of "1:1234".
                if (storedPwd == "1:$inputNumber") {
                    this@CertActivity.onVerifyPassed()
                } else {
                    this@CertActivity.findViewById<NumberInputView>(R.id.numberInput).flashError()
                    this@CertActivity.onPwdWrong()
                }
                return true
            }
        })
        this.findViewById<TextView>(R.id.logoutText).setOnClickListener { requestLogout(0) }
        this.findViewById<LockPatternView>(R.id.patternView).setOnPatternListener(object : LockPatternView.OnPatternListener {
            override fun onPatternComplete(points: MutableList<LockPatternView.Cell>?) {
                if (pwdLimitReached) {
                    this@CertActivity.findViewById<TextView>(R.id.tipText).text = "当天输入错误已达上限"
                    this@CertActivity.findViewById<TextView>(R.id.tipText).setTextColor(ContextCompat.getColor(this@CertActivity, R.color.colorFF433B))
                    return
                }
                // Any exception here, such as one from a null points list, is swallowed, so that
                // attempt is silently dropped.
                try {
                    // Patterns shorter than four cells are never compared and count as a wrong
                    // attempt.
                    if (points!!.size >= 4) {
                        val storedPattern = Prefs.getString2(this@CertActivity, "certPwd" + App.userId, "")
                        val indices = ArrayList<Int>(points.size)
                        for (cell in points) {
                            indices.add(cell.id)
                        }
                        // Cell ids are joined without separators, so cells 0, 4, 8, 5 must match a
                        // stored "2:0485".
                        if (storedPattern == "2:" + indices.joinToString("")) {
                            this@CertActivity.onVerifyPassed()
                        } else {
                            this@CertActivity.findViewById<LockPatternView>(R.id.patternView).setPattern(LockPatternView.DisplayMode.ERROR)
                            this@CertActivity.onPwdWrong()
                        }
                    } else {
                        this@CertActivity.onPwdWrong()
                        this@CertActivity.findViewById<LockPatternView>(R.id.patternView).setPattern(LockPatternView.DisplayMode.ERROR)
                        // A too-short pattern's error display clears after 300 ms, while a
                        // mismatched one stays until onPatternStart clears it.
                        this@CertActivity.findViewById<LockPatternView>(R.id.patternView).clearPatternDelayed(300L)
                    }
                } catch (ignored: Exception) {
                }
            }

            override fun onPatternStart() {
                // Wipes any leftover error pattern as soon as a new gesture begins.
                this@CertActivity.findViewById<LockPatternView>(R.id.patternView).clearPattern()
                this@CertActivity.findViewById<LockPatternView>(R.id.patternView).setPattern(LockPatternView.DisplayMode.DEFAULT)
            }
        })
        this.findViewById<TextView>(R.id.forgotText).setOnClickListener { startActivity<VerifyErrorActivity>() }
    }

    public override fun initListeners() {
    }

    @SuppressLint("SetTextI18n")
    fun onPwdWrong() {
        // Unset counters default to 5. A stored 3 becomes 2, so the tip shows 2. A stored 1
        // becomes 0, which triggers the lockout below.
        var remaining = Prefs.getInt2(this, "pwdSurplusCount" + App.userId, 5)
        Prefs.putInt(this, "pwdSurplusCount" + App.userId, if (--remaining > 0) remaining else 0)
        this.animateAvatar()
        this.findViewById<TextView>(R.id.tipText).text = "密码错误,还可以输入" + remaining + "次"
        this.findViewById<TextView>(R.id.tipText).setTextColor(ContextCompat.getColor(this, R.color.colorFF433B))
        this.findViewById<NumberInputView>(R.id.numberInput).reset()
        if (remaining <= 0) {
            // This timestamp starts the 24-hour block that onResume checks.
            Prefs.putLong2(this, "pwdErrorStatusDateCert" + App.userId, System.currentTimeMillis())
            this.showToast("密码错误, 请重新登录")
            this.logout()
        }
    }

    /**
     * Local sign-out: drops the cached user and token, finishes MainActivity if it is alive,
     * resets the socket connection, and opens LoginActivity before finishing this screen.
     */
    fun logout() {
        Prefs.getString2(this.applicationContext, "release" + App.userId, "null")
        PrefsUtil.clear2(this, "userCache")
        Prefs.putString(this, "token", "")
        val mainActivity = MainActivity.getActivity()
        mainActivity?.finish()
        SocketThread.Companion.getInstance().resetConnection()
        startActivity<LoginActivity>()
        this.finish()
    }

    /**
     * Asks the server to log out under the "login_out" tag; local cleanup runs only when the reply
     * code is 200, otherwise the message is shown.
     */
    fun requestLogout(retryCount: Int) {
        HttpClient.postTagged(this, "login_out", FormBody.Builder().build(), BaseResData::class.java, object : ResponseHandler {
            override fun onError(data: Any?) {
                showToast(ApiErrorHelper.getErrorMessage(data))
            }

            override fun onReadData(result: Any?) {
                val response = result as BaseResData
                if (response.code == 200) {
                    logout()
                } else {
                    showToast(response.msg)
                }
            }
        })
    }

    fun animateAvatar() {
        val animatorSet = AnimatorSet()
        // The avatar shrinks to 70% and back over 320 ms on both axes at once.
        val scaleX = ObjectAnimator.ofFloat(this.findViewById<CustomRoundImageView>(R.id.avatar), "scaleX", 1.0f, 0.7f, 1.0f).setDuration(320)
        val scaleY = ObjectAnimator.ofFloat(this.findViewById<CustomRoundImageView>(R.id.avatar), "scaleY", 1.0f, 0.7f, 1.0f).setDuration(320)
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.start()
    }

    fun onVerifyPassed() {
        // A correct entry restores the full five attempts.
        Prefs.putInt(this, "pwdSurplusCount" + App.userId, 5)
        if (typeFilter == 0) {
            // Forwards the share, type and push extras this screen was started with.
            startActivity<MainActivity>(
                    "sharePath" to intent.getStringExtra("sharePath"),
                    "type" to intent.getStringExtra("type"),
                    "pushData" to intent.getStringExtra("pushData"),
            )
        }
        this.finish()
    }

    /**
     * Back does nothing, so the screen can only be left by verifying, logging out or the
     * forgot-password path.
     */
    public override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared on every destroy, whether or not the intent set it.
        isOpen = false
        instance = null
    }

    override fun onResume() {
        super.onResume()
        // Lockout check on every resume. With the counter at 0 and the stamp 10 hours old, input
        // stays blocked. Once the stamp is older than a day, the counter goes back to 5 and input
        // is allowed again.
        val remaining = Prefs.getInt2(this, "pwdSurplusCount" + App.userId, 5)
        if (remaining == 0) {
            val statusDate = Prefs.getLong2(this, "pwdErrorStatusDateCert" + App.userId, 0L)
            // 86400000 ms is 24 hours.
            if (statusDate + 86400000L > System.currentTimeMillis()) {
                pwdLimitReached = true
                return
            } else {
                Prefs.putInt(this, "pwdSurplusCount" + App.userId, 5)
            }
        }
        pwdLimitReached = false
    }

    companion object {
        private var instance: CertActivity? = null
        /**
         * Readable from Java as a plain static field.
         */
        @JvmField var isOpen = false

        fun getActivity(): CertActivity? = instance
    }
}
