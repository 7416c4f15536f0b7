/*
 * Runs a password reset screen: the user enters a phone number, asks for an SMS code, then submits
 * the code and a new password typed twice. Taps on the code and confirm buttons check the input,
 * then call sendRequest, which posts a form and handles the reply in callbacks that hide the
 * loading layout. A successful code request sets codeSent and starts ResendTimer, which keeps the
 * code button disabled and counts down for sixty seconds. Text watchers on the four fields mark
 * the confirm button selected once all are filled and a code has been sent. Every view access goes
 * through findViewCached.
 */
package org.ixtetia.livePlay.module.login

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.live.auth.maskPassword
import com.galnera.mylibrary.widget.TransLayout
import app.media.AppUtils
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.BaseResData
import org.jetbrains.anko.startActivity
import kotlin.random.Random

class ResetPwdActivity : BaseEmptyActivity() {
    /**
     * Lateinit, so initWidgets must assign it before a successful code reply calls start.
     */
    private lateinit var timer: ResendTimer
    /**
     * Set only when the server accepts a code request, and never cleared. The watchers read it
     * only on a text change, so the confirm button's selected state picks it up at the next edit.
     */
    private var codeSent = false
    private val viewCache = mutableMapOf<Int, View>()

    override fun initWidgets() {
        // The timer runs 60 seconds and ticks once per second.
        timer = ResendTimer(60000L, 1000L)
    }

    override fun initData() {
        findViewCached<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewCached<TextView>(R.id.tvConfirm).setOnClickListener {
            // Only the two password fields are compared, after trimming. Phone and code are not
            // checked here, and the confirm button's selected state does not block the request.
            if (findViewCached<EditText>(R.id.etConfirmPwd).text.toString().trim() !=
                findViewCached<EditText>(R.id.etPwd).text.toString().trim()
            ) {
                showToast("两次密码输入不一致")
                return@setOnClickListener
            }

            sendRequest(TYPE_RESET_PWD)
        }

        findViewCached<ImageView>(R.id.ivPwdEye).setOnClickListener {
            val et = findViewCached<EditText>(R.id.etPwd)
            // The eye icon's selected state is passed before it is flipped, so each tap switches
            // the field between masked and plain text.
            setPasswordVisible(et, it.isSelected)
            it.isSelected = !it.isSelected
        }

        findViewCached<ImageView>(R.id.ivConfirmPwdEye).setOnClickListener {
            val et = findViewCached<EditText>(R.id.etConfirmPwd)
            setPasswordVisible(et, it.isSelected)
            it.isSelected = !it.isSelected
        }
        findViewCached<TextView>(R.id.tvGetCode).setOnClickListener {
            // The button is disabled before validation so repeated taps can't send several
            // requests; an empty phone enables it again before returning.
            findViewCached<TextView>(R.id.tvGetCode).isEnabled = false
            if (AppUtils.isTextBelowMinLength(findViewCached<EditText>(R.id.etPhone), 0)) {
                findViewCached<TextView>(R.id.tvGetCode).isEnabled = true
                return@setOnClickListener
            } else {
                // Needs exactly 11 digits: a 1, then one of 3 to 9, then nine more. 13812345678
                // passes; 12812345678 fails.
                if (findViewCached<EditText>(R.id.etPhone).text.toString().trim().matches("[1][3456789]\\d{9}".toRegex()).not()) {
                    showToast("手机号格式错误")
                    findViewCached<TextView>(R.id.tvGetCode).isEnabled = true
                    return@setOnClickListener
                }
            }
            sendRequest(TYPE_GET_CODE)
        }

        // The same watcher goes on all four fields, so editing any of them recomputes the confirm
        // button state.
        findViewCached<EditText>(R.id.etPhone).addInputWatcher()
        findViewCached<EditText>(R.id.etVerifyCode).addInputWatcher()
        findViewCached<EditText>(R.id.etPwd).addInputWatcher()
        findViewCached<EditText>(R.id.etConfirmPwd).addInputWatcher()

        findViewCached<EditText>(R.id.etPwd).maskPassword()
        findViewCached<EditText>(R.id.etConfirmPwd).maskPassword()
    }

    override fun initListeners() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        findViewCached<ImageView>(R.id.ivBg).setImageResource(
            if (Random.nextInt(2) == 0) R.drawable.draw_login_bg else R.drawable.draw_login_default_bg
        )
    }

    // Views found once are cached; a missing view is not cached
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(@IdRes id: Int): T {
        // Views found once are reused from viewCache. A lookup that returns null is not stored, so
        // it is tried again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked, so a mismatch between T and the real view class fails only where
        // the result is used.
        return view as T
    }

    fun setPasswordVisible(editText: EditText, visible: Boolean) {
        if (visible) {
            editText.maskPassword()
        } else {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the text, since changing the transformation method can
        // reset the selection.
        try {
            editText.setSelection(editText.text.toString().length)
        } catch (e: Exception) {
        }
    }

    /**
     * The watcher reads codeSent and the current field text when each edit ends.
     */
    fun EditText.addInputWatcher() {
        this.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {

            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // The confirm button is selected only when all four fields pass the length check
                // and a code has been sent. The selected state likely only changes how the button
                // looks, since the click handler does not read it.
                findViewCached<TextView>(R.id.tvConfirm).isSelected =
                    AppUtils.isTextBelowMinLength(findViewCached<EditText>(R.id.etPhone), 0).not()
                            && AppUtils.isTextBelowMinLength(findViewCached<EditText>(R.id.etPwd), 0).not()
                            && AppUtils.isTextBelowMinLength(findViewCached<EditText>(R.id.etConfirmPwd), 0).not()
                            && AppUtils.isTextBelowMinLength(findViewCached<EditText>(R.id.etVerifyCode), 0).not()
                            && codeSent == true
            }
        })
    }

    fun sendRequest(type: Int) {
        when (type) {
            TYPE_GET_CODE -> {
                // The loading layout is shown before the call, and every callback path hides it
                // again.
                findViewCached<TransLayout>(R.id.transLayout).showLoading()
                HttpClient.postTagged(
                    this,
                    "send_sms",
                    FormBody.Builder()
                        .add("img_code", "")
                        .add("key", "")
                        .add(
                            "phone",
                            findViewCached<EditText>(R.id.etPhone).text.toString()
                        )
                        .build(),
                    BaseResData::class.java,
                    object : ResponseHandler {
                        override fun onError(response: Any?) {
                            findViewCached<TransLayout>(R.id.transLayout).hideLoading()
                            // The button is enabled again so the user can retry, since the timer
                            // never started.
                            findViewCached<TextView>(R.id.tvGetCode).isEnabled = true
                            showToast(ApiErrorHelper.getMessage(response))
                        }

                        // Only a code of 200 counts as sent; any other code enables the button
                        // again and shows the server's message.
                        override fun onReadData(data: Any?) = with(data as BaseResData) {
                            if (data.code == 200) {
                                showToast("发送成功")
                                codeSent = true
                                // The countdown starts only after the server confirms, so a failed
                                // send leaves the button usable at once.
                                timer.start()
                            } else {
                                findViewCached<TextView>(R.id.tvGetCode).isEnabled = true
                                showToast(data.msg)
                            }
                            findViewCached<TransLayout>(R.id.transLayout).hideLoading()
                        }
                    }
                )
            }
            TYPE_RESET_PWD -> {
                findViewCached<TransLayout>(R.id.transLayout).showLoading()
                // The phone, code and password are trimmed here, while the code request sends the
                // phone untrimmed.
                HttpClient.postTagged(
                    this,
                    "reset_password",
                    FormBody.Builder()
                        .add("phone", findViewCached<EditText>(R.id.etPhone).text.toString().trim())
                        .add("code", findViewCached<EditText>(R.id.etVerifyCode).text.toString().trim())
                        .add("password", findViewCached<EditText>(R.id.etPwd).text.toString().trim())
                        .build(),
                    BaseResData::class.java,
                    object : ResponseHandler {
                        override fun onError(response: Any?) {
                            findViewCached<TransLayout>(R.id.transLayout).hideLoading()
                            showToast(ApiErrorHelper.getMessage(response))
                        }

                        override fun onReadData(data: Any?) {
                            findViewCached<TransLayout>(R.id.transLayout).hideLoading()
                            data as BaseResData
                            if (data.code == 200) {
                                // On success this opens LoginStatusCallActivity with type 2 and
                                // closes this screen.
                                startActivity<LoginStatusCallActivity>("type" to 2)
                                finish()
                            } else {
                                showToast(data.msg)
                            }
                        }
                    }
                )
            }
        }

    }

    /**
     * Inner class, so its callbacks can use the activity's findViewCached and getString.
     */
    inner class ResendTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are shown, rounded down: 45300 ms left gives (45s).
            findViewCached<TextView>(R.id.tvGetCode).text =
                Html.fromHtml(
                    String.format(
                        getString(R.string.string_resend_sms_code),
                        "(${millisUntilFinished / 1000}s)"
                    )
                )
            // The background is cleared and the button is disabled again on every tick, so a tap
            // can't send a new code during the countdown.
            findViewCached<TextView>(R.id.tvGetCode).setBackgroundResource(0)
            findViewCached<TextView>(R.id.tvGetCode).isEnabled = false
        }

        /**
         * Restores the button's text, red background and enabled state so a new code can be
         * requested.
         */
        override fun onFinish() {
            findViewCached<TextView>(R.id.tvGetCode).isEnabled = true
            findViewCached<TextView>(R.id.tvGetCode).text = "重新获取"
            findViewCached<TextView>(R.id.tvGetCode).setBackgroundResource(R.drawable.shape_r_12_round_red)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_reset_pwd

    private companion object {
        /**
         * These values pick the branch in sendRequest.
         */
        private const val TYPE_RESET_PWD = 1
        private const val TYPE_GET_CODE = 0
    }
}
