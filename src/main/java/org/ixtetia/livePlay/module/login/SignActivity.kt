/*
 * Runs a phone-number registration screen: the user enters a phone number, a password twice and an
 * SMS code, ticks the agreement box, and submits. Field watchers and the agreement click call
 * updateSubmitState, which marks the submit button selected only once every field passes its
 * length check, an SMS code has been sent and the agreement is ticked. Button clicks check the
 * phone against one regex and route to sendRequest, whose type picks the captcha fetch (1),
 * registration (3) or SMS send (4). A successful SMS send sets codeSent and starts ResendTimer,
 * which counts the send button down and re-enables it after 60 seconds. A successful registration
 * opens LoginStatusCallActivity and closes this screen.
 */
package org.ixtetia.livePlay.module.login

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.Base64
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.galnera.mylibrary.widget.TransLayout
import com.umeng.analytics.MobclickAgent

import app.http.HttpClient
import app.http.ResponseHandler
import app.http.errorMessage
import app.live.auth.maskPassword
import app.media.AppUtils
import app.res.attrs.ViewIds

import app.util.ActivityNavigator

import kotlin.random.Random

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.Base64ResultData
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.extension.getMetaDataString
import org.ixtetia.livePlay.module.other.WebActivity
import org.ixtetia.livePlay.widget.CustomCheckImageView

/**
 * Views are looked up with findViewById each time they are used instead of being held in fields,
 * so every handler reads the current state of the view.
 */
class SignActivity : BaseEmptyActivity() {
    /** Shows this text as a toast (the form the calls below use). */
    @JvmName("showToastText")
    private fun String.showToast() = showToast(this)

    /**
     * Countdown for the SMS resend button. It is lateinit, so initWidgets must have created it
     * before a successful SMS response reaches timer.start().
     */
    private lateinit var timer: ResendTimer
    /**
     * Set to true only after a successful SMS send, and nothing here sets it back.
     * updateSubmitState needs it to select the submit button, but setting it does not re-run that
     * check, so the button picks it up on the next text change or agreement click.
     */
    private var codeSent = false

    /**
     * 60 * 1000L gives a 60000 ms countdown with a tick every 1000 ms, so the send button counts
     * down in whole seconds before it is enabled again.
     */
    override fun initWidgets() {
        // 初始化计时器(60秒总时长，每秒触发一次回调)
        timer = ResendTimer(60 * 1000L, 1000)
    }

    override fun initData() {
        // 返回按钮点击事件
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }

        // 发送短信按钮点击事件
        findViewById<TextView>(ViewIds.tvSendCode).setOnClickListener {
            // The button is disabled at once so repeated taps cannot fire several sends. Every
            // failing path below, and both failure callbacks of the SMS request, enable it again,
            // while a successful send leaves it to ResendTimer.
            findViewById<TextView>(ViewIds.tvSendCode).isEnabled = false

            // 表单校验并发送请求
            if (!AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPhone), 0)) {
                val phone = findViewById<EditText>(ViewIds.etPhone)
                    .text.toString().trim()

                // Accepts exactly 11 digits: a 1, then one of 3 to 9, then nine more digits.
                // matches() needs the whole trimmed text to fit, so a 10-digit number, or one
                // whose second digit is 2, fails.
                if (!"[1][3456789]\\d{9}".toRegex().matches(phone)) {
                    ("手机号错误").showToast()
                    findViewById<TextView>(ViewIds.tvSendCode).isEnabled = true
                } else sendRequest(4)
            } else {
                // When the phone field fails the isTextBelowMinLength check, the button is enabled
                // again with no toast.
                findViewById<TextView>(ViewIds.tvSendCode).isEnabled = true
            }
        }

        // 刷新验证码图片点击事件
        findViewById<ImageView>(ViewIds.ivCaptcha).setOnClickListener {
            // 表单校验并发送请求
            if (AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPhone), 0)) {
                ("手机号错误").showToast()
                // The captcha request itself carries no phone value; the phone checks only decide
                // whether it is sent.
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(ViewIds.etPhone)
                .text.toString().trim()

            if (!"[1][3456789]\\d{9}".toRegex().matches(phone)) {
                "手机号错误".showToast()
            } else {
                sendRequest(1)
            }
        }

        // 提交注册按钮点击事件
        findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener {
            // The when yields the toast text for the failure cases. Paths that send the request or
            // stop silently leave the lambda through return@setOnClickListener, so only a message
            // ever reaches errorMsg.showToast().
            val errorMsg = when {
                // The agreement is tested first, so an unticked box takes priority over every
                // other message.
                !findViewById<CustomCheckImageView>(ViewIds.cbAgreement).isSelected -> {
                    // 用户协议和隐私政策 未勾选
                    "请先同意使用协议和隐私政策"
                }
                // updateSubmitState keeps this selected state. When it is not selected, the
                // generic message asking for registration data is shown instead.
                findViewById<TextView>(ViewIds.tvSubmit).isSelected -> {
                    // 点击提交注册按钮
                    when {
                        // A field that fails its length check here ends the click silently,
                        // without any message.
                        AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPwd), 0) -> {
                            return@setOnClickListener
                        }
                        AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etConfirmPwd), 0) -> {
                            return@setOnClickListener
                        }
                        AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPhone), 0) -> {
                            return@setOnClickListener
                        }
                        AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etVerifyCode), 0) -> {
                            return@setOnClickListener
                        }
                        // Both passwords are trimmed before they are compared, so "abc " and "abc"
                        // count as equal. This matches the trimmed password that is sent to the
                        // server.
                        findViewById<EditText>(ViewIds.etPwd)
                            .text.toString().trim() !=
                                findViewById<EditText>(ViewIds.etConfirmPwd)
                                    .text.toString().trim() -> {
                            "两次密码不一致"
                        }
                        else -> {
                            val phone = findViewById<EditText>(ViewIds.etPhone)
                                .text.toString().trim()

                            // The phone format is checked only after the passwords match, so a
                            // password mismatch is reported before a bad number.
                            if (!"[1][3456789]\\d{9}".toRegex().matches(phone)) {
                                "手机号错误"
                            } else {
                                // 表单验证通过 发送注册请求
                                sendRequest(3)
                                return@setOnClickListener
                            }
                        }
                    }
                }
                else -> {
                    // 数据未填写
                    "请输入注册数据"
                }
            }

            // Reached only when the when produced a message, because every other path has already
            // returned.
            errorMsg.showToast()
        }

        // 密码 显示/隐藏 点击事件
        findViewById<ImageView>(ViewIds.ivPwdEye).setOnClickListener {
            // The eye's state is read before it is flipped. The first click (false) shows the
            // password and selects the eye, and the next click (true) masks it again.
            findViewById<EditText>(ViewIds.etPwd).let {editText ->
                togglePasswordVisibility(editText, it.isSelected)
            }

            it.isSelected = !it.isSelected
        }

        // 密码验证 显示/隐藏 点击事件
        findViewById<ImageView>(ViewIds.ivConfirmPwdEye).setOnClickListener {
            // Same toggle for the confirmation field, which keeps its own eye state.
            findViewById<EditText>(ViewIds.etConfirmPwd).let {editText ->
                togglePasswordVisibility(editText, it.isSelected)
            }

            it.isSelected = !it.isSelected
        }

        // 用户协议和隐私政策 选项框 点击事件
        findViewById<CustomCheckImageView>(ViewIds.cbAgreement).setOnClickListener {
            // The tick is flipped first so that updateSubmitState reads the new state.
            it.isSelected = !it.isSelected
            updateSubmitState()
        }

        // 用户协议链接 点击事件
        findViewById<TextView>(ViewIds.tvUserProtocol).setOnClickListener {
            // Opens the in-app web page, with a title and a bundled asset page passed as extras.
            ActivityNavigator.start(this, WebActivity::class.java,
                "title" to "用户协议",
                "url" to "file:android_asset/user_protocol.html"
            )
        }

        // 表单输入变化监听器
        addWatcher(findViewById<EditText>(ViewIds.etPwd))
        addWatcher(findViewById<EditText>(ViewIds.etConfirmPwd))
        addWatcher(findViewById<EditText>(ViewIds.etPhone))
        addWatcher(findViewById<EditText>(ViewIds.etVerifyCode))

        // 设置密码输入框遮罩效果
        findViewById<EditText>(ViewIds.etPwd).maskPassword()
        // Both password fields start masked, which matches the unselected eye icons whose first
        // click reveals the text.
        findViewById<EditText>(ViewIds.etConfirmPwd).maskPassword()
    }

    /**
     * Sets the window and background appearance; no listeners are attached here.
     */
    override fun initListeners() {
        // 半透明导航栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // 随机选择背景图片 并设置
        val resId = if (Random.nextInt(2) == 0) {
            // Random.nextInt(2) returns 0 or 1, so each background is picked on about half of the
            // launches.
            R.drawable.draw_login_bg
        } else {
            R.drawable.draw_login_default_bg
        }

        findViewById<ImageView>(ViewIds.ivBackground).setImageResource(resId)
    }

    /**
     * 添加输入框文本变化监听器
     * 
     * 当表单中的任何输入框内容变化时，更新提交按钮的状态
     * 
     * @param et 要添加监听器的输入框
     */
    fun addWatcher(et: EditText) {
        // Only afterTextChanged does any work, so every edit in a watched field re-runs
        // updateSubmitState. TextWatcher requires the other two callbacks, which are left empty.
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                updateSubmitState()
            }
        })
    }

    /**
     * 将Base64编码的图片数据解码为Bitmap
     * 
     * @param base64Data 包含Base64编码图片数据的字符串，实际数据位于第一个逗号之后
     * @return 解码后的Bitmap对象
     */
    fun decodeBase64Image(base64Data: String): Bitmap {
        // 按逗号分割数据，取第二段作为Base64编码部分
        val data = base64Data.split(",")
        
        // 解码Base64字符串为字节数组
        val icon = Base64.decode(data[1], Base64.DEFAULT)
        
        // 将字节数组解码为Bitmap对象
        // 参数: 字节数组, 起始位置, 长度
        return BitmapFactory.decodeByteArray(icon, 0, icon.size)
    }

    /**
     * 更新提交按钮的状态
     * 
     * 根据表单验证状态设置提交按钮的选中状态
     * 只有当所有必填字段都已填写、验证码已发送且用户同意了协议，才选中提交按钮
     */
    fun updateSubmitState() {
        // 检查所有必填字段是否已填写、验证码是否已发送且用户同意了协议
        findViewById<TextView>(ViewIds.tvSubmit).isSelected = !AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPwd), 0) &&
                !AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etConfirmPwd), 0) &&
                !AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etPhone), 0) &&
                !AppUtils.impl.isTextBelowMinLength(findViewById<EditText>(ViewIds.etVerifyCode), 0) &&
                codeSent &&
                findViewById<CustomCheckImageView>(ViewIds.cbAgreement).isSelected
    }

    /**
     * 切换密码输入框的可见性
     * 
     * 当isSelected为false时显示密码(Return)，为true时隐藏密码(Mask)
     * 
     * @param tv 要切换可见性的密码输入框
     * @param isSelected 当前选中状态，决定密码是显示还是隐藏
     */
    fun togglePasswordVisibility(tv: EditText, isSelected: Boolean) {
        // 根据选中状态切换密码可见性
        if (isSelected) {
            // 隐藏密码
            tv.maskPassword()
        } else {
            // 显示密码
            tv.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        
        // 尝试将光标移到文本末尾
        try {
            // Moves the cursor to the end after the transformation change. Any exception from
            // setSelection is swallowed, so the new visibility still applies.
            tv.setSelection(tv.text.toString().length)
        } catch (_: Exception){ /* 忽略可能的异常 */ }
    }

    /**
     * 发送不同类型的请求
     * 
     * 根据请求类型发送不同的网络请求
     * 
     * @param type 请求类型标识:
     *             1 - 获取图形验证码
     *             3 - 注册账户
     *             4 - 发送短信验证码
     */
    fun sendRequest(type: Int) {
        // Values other than 1, 3 and 4 fall through to the empty else branch.
        when (type) {
            1 -> {
                // 获取图形验证码
                HttpClient.getWithActivity(
                    this,
                    "get_captcha",
                    Base64ResultData::class.java,
                    object : ResponseHandler {
                        override fun onError(response: Any?) {
                            response.errorMessage().showToast()
                            // This call removes any overlay, even though this branch never shows a
                            // progress view.
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }

                        override fun onReadData(data: Any?) {
                            // The cast expects the class passed above and throws if the handler
                            // delivers any other type.
                            data as Base64ResultData
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()

                            // The code field in the body decides success, not the HTTP status: any
                            // value other than 200 shows the server's msg.
                            if (data.code != 200) {
                                data.msg.showToast()
                            } else {
                                // decodeBase64Image decodes the segment after the first comma of
                                // img, before any second comma. For example, "prefix,XYZ" decodes
                                // "XYZ". An img without a comma has no data[1], so that lookup
                                // throws.
                                findViewById<ImageView>(ViewIds.ivCaptcha)
                                    .setImageBitmap(decodeBase64Image(data.data.img))
                            }
                        }
                    }
                )
            }
            // showProgress covers the form while the registration runs, and both callbacks call
            // showContent to remove it.
            3 -> {
                // 注册账户
                findViewById<TransLayout>(ViewIds.transLayout).showProgress()

                // The fields are trimmed, so the password that gets registered is the same trimmed
                // value compared at submit.
                HttpClient.postTagged(
                    this,
                    "register",
                    FormBody.Builder()
                        .add("mobile", findViewById<EditText>(ViewIds.etPhone).text.toString().trim())
                        .add("password", findViewById<EditText>(ViewIds.etPwd).text.toString().trim())
                        .add("code", findViewById<EditText>(ViewIds.etVerifyCode).text.toString().trim())
                        .build(),
                    UserInfoData::class.java,
                    object : ResponseHandler {
                        override fun onError(response: Any?) {
                            response.errorMessage().showToast()
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }

                        override fun onReadData(data: Any?) {
                            data as UserInfoData
                            // On a non-200 code the screen stays open and the form is shown again.
                            if (data.code != 200) {
                                data.msg.showToast()
                            } else {
                                // Logs a "sign" event through MobclickAgent, carrying the phone
                                // number and the UMENG_CHANNEL manifest meta-data, before
                                // navigating away.
                                MobclickAgent.onEventObject(applicationContext, "sign", mapOf(
                                    "phone" to findViewById<EditText>(ViewIds.etPhone).text.toString().trim(),
                                    "channel" to applicationContext.getMetaDataString("UMENG_CHANNEL")
                                ))

                                // 注册成功后跳转到登录状态页面
                                ActivityNavigator.start(
                                    this@SignActivity,
                                    LoginStatusCallActivity::class.java,
                                    "type" to 1
                                )
                                // finish() only schedules the close, so the showContent call below
                                // still runs on this activity.
                                finish()
                            }

                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }
                    }
                )
            }
            4 -> {
                // 发送短信验证码
                findViewById<TransLayout>(ViewIds.transLayout).showProgress()

                // Only the trimmed phone number is posted. The send button stays disabled while
                // the request is in flight.
                HttpClient.postTagged(
                    this,
                    "send_sms",
                    FormBody.Builder()
                        .add("phone", findViewById<EditText>(ViewIds.etPhone).text.toString().trim())
                        .build(),
                    BaseResData::class.java,
                    object : ResponseHandler {
                        override fun onError(response: Any?) {
                            response.errorMessage().showToast()
                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                            // On a network or parse failure, the form is shown again and the user
                            // can send again.
                            findViewById<TextView>(ViewIds.tvSendCode).isEnabled = true
                        }

                        override fun onReadData(data: Any?) {
                            data as BaseResData
                            if (data.code != 200) {
                                findViewById<TextView>(ViewIds.tvSendCode).isEnabled = true
                                data.msg.showToast()
                            } else {
                                // Records that a code exists, which is one of the conditions
                                // updateSubmitState needs.
                                codeSent = true
                                // 启动验证码重发计时器
                                timer.start()
                                "发送成功".showToast()
                            }

                            findViewById<TransLayout>(ViewIds.transLayout).showContent()
                        }
                    }
                )
            }
            else -> {}
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_sign

    /**
     * The class is inner so its callbacks can reach the activity's findViewById. Both constructor
     * arguments are passed straight to CountDownTimer.
     */
    inner class ResendTimer(totalTime: Long, interval: Long) : CountDownTimer(totalTime, interval) {
        /**
         * 计时器完成后的回调
         * 恢复发送验证码按钮可用状态并更新按钮文本
         */
        override fun onFinish() {
            // After the countdown, the button is enabled with retry text and its red background is
            // restored, undoing what onTick cleared.
            findViewById<TextView>(ViewIds.tvSendCode).apply {
                isEnabled = true
                text = "重新获取"
                // 恢复按钮背景样式（启用状态）
                setBackgroundResource(R.drawable.shape_r_12_round_red)
            }
        }

        /**
         * 计时器每次触发时的回调
         * 更新按钮文本显示剩余时间
         * 
         * @param millisUntilFinished 距离完成还剩余的时间（毫秒）
         */
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Each tick formats the whole remaining seconds into the resend string resource and
            // renders it as HTML. For example, 42300 ms left gives 42300 / 1000 = 42 by integer
            // division, so the argument is "(42s)".
            findViewById<TextView>(ViewIds.tvSendCode).apply {
                // 格式化并显示剩余秒数
                text = Html.fromHtml(
                    String.format(
                        getString(R.string.string_resend_sms_code),
                        "(" + millisUntilFinished / 1000 + "s)"
                    )
                )
                // 清除按钮背景样式（禁用状态）
                setBackgroundResource(0)
                // 禁用按钮（等待计时器完成）
                isEnabled = false
            }
        }
    }
}
