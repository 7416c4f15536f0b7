/*
 * Checks the user with an SMS code before they can reset a forgotten number or gesture password.
 * The phone number comes from the cached user. The resend button calls submitRequest(0) to send a
 * code; on success it sets codeSent and starts a 60-second countdown that disables the button. The
 * submit button calls submitRequest(1) only after a code was sent. A reply of 200 opens the setup
 * screen that matches the stored password's prefix and closes this one.
 */
package org.ixtetia.livePlay.module.user.secrecy

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.media.AppUtils
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.jetbrains.anko.startActivity
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.Prefs
import app.util.PrefsUtil

/**
 * @desc : 忘记密码
 */
class ForgetSecrecyActivity : BaseAct() {

    override fun getLayoutId(): Int = R.layout.activity_forget_secrecy

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        // The "type" extra defaults to 1, which picks the number-password title; any other value
        // picks the gesture title.
        findViewById<TextView>(R.id.titleText).text = when {
            intent.getIntExtra("type", 1) == 1 -> "忘记数字密码"
            else -> "忘记手势密码"
        }
        // Without a cached user, phone stays null and resending is blocked by the empty check
        // below.
        val user = PrefsUtil.getObject(this, "userCache", ExtUserBean::class.java) as? ExtUserBean
        if (user != null) {
            this.phone = user.phone
            findViewById<TextView>(R.id.phoneText).text = "+86  " + (if (!TextUtils.isEmpty(user.phone)) user.phone else "")
        }
    }

    override fun initData() {
        this.findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener { finish() }
        this.findViewById<TextView>(R.id.resendText).setOnClickListener {
            if (!TextUtils.isEmpty(phone)) {
                submitRequest(0)
            }
        }
        this.findViewById<TextView>(R.id.submitText).setOnClickListener {
            // The helper decides from the input field and a minimum of 0 whether the code counts
            // as missing.
            if (AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(R.id.etContent), 0)) {
                showToast("验证码不能为空")
                return@setOnClickListener
            }
            // Submitting is refused until a send_sms request has succeeded in this screen.
            if (codeSent) {
                submitRequest(1)
            } else {
                showToast("请先获取验证码")
            }
        }
    }

    public override fun initWidgets() {
    }

    val timer: CodeCountDownTimer by lazy { CodeCountDownTimer(60000L, 1000L) }

    /**
     * Mode 0 sends an SMS code to phone; mode 1 checks the typed code; any other mode does
     * nothing.
     */
    fun submitRequest(mode: Int) {
        if (mode != 0) {
            if (mode != 1) return
            HttpClient.postTagged(this, "check_code", FormBody.Builder()
                    .add("code", findViewById<EditText>(R.id.etContent).text.toString().trim())
                    .build(), BaseResData::class.java, object : ResponseHandler {
                override fun onError(data: Any?) {
                    this@ForgetSecrecyActivity.showToast(ApiErrorHelper.getErrorMessage(data))
                }

                override fun onReadData(result: Any?) {
                    val response = result as BaseResData
                    if (response.code == 200) {
                        // Which screen opens depends on the stored password's prefix, not on the
                        // "type" extra: "1:" leads to number setup, and anything else to gesture
                        // setup.
                        val storedPwd = Prefs.getString2(this@ForgetSecrecyActivity, "certPwd" + App.userId, "")
                        if (storedPwd.startsWith("1:")) {
                            this@ForgetSecrecyActivity.startActivity<NumberSecrecyActivity>("type" to 1)
                        } else {
                            this@ForgetSecrecyActivity.startActivity<GestureActivity>("type" to 1)
                        }
                        this@ForgetSecrecyActivity.finish()
                    } else {
                        this@ForgetSecrecyActivity.showToast(response.msg)
                    }
                }
            })
            return
        }
        HttpClient.postTagged(this, "send_sms", FormBody.Builder()
                .add("phone", this.phone.toString())
                .build(), BaseResData::class.java, object : ResponseHandler {
            override fun onError(data: Any?) {
                this@ForgetSecrecyActivity.showToast(ApiErrorHelper.getErrorMessage(data))
            }

            override fun onReadData(result: Any?) {
                val response = result as BaseResData
                if (response.code == 200) {
                    this@ForgetSecrecyActivity.codeSent = true
                    // The countdown starts only after the server accepts the send, which keeps the
                    // resend button disabled for 60 seconds.
                    timer.start()
                } else {
                    this@ForgetSecrecyActivity.showToast(response.msg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they no longer touch this screen's views after it is gone.
        this.timer.cancel()
    }

    var phone: String? = null

    var codeSent = false

    inner class CodeCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds left, rounded down; for example, 42,500 ms shows 42.
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).text = "重新获取(" + millisUntilFinished / 1000 + ")"
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).isEnabled = false
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).setTextColor(ContextCompat.getColor(this@ForgetSecrecyActivity, R.color.colorGrayText))
        }

        override fun onFinish() {
            // Re-enables resending once the 60 seconds have run out.
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).isEnabled = true
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).text = "重新获取"
            this@ForgetSecrecyActivity.findViewById<TextView>(R.id.resendText).setTextColor(ContextCompat.getColor(this@ForgetSecrecyActivity, R.color.colorPrimeBlue))
        }
    }
}
