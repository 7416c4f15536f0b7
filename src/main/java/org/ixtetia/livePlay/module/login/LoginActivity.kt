package org.ixtetia.livePlay.module.login

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.errorMessage
import app.live.auth.maskPassword
import app.live.event.LoginSuccessEvent
import app.login.LoginHelper
import app.ui.dialog.PermissionDialog
import app.util.Prefs
import app.util.PrefsUtil
import androidx.core.app.ActivityCompat
import com.mob.pushsdk.MobPush
import com.netease.nimlib.sdk.auth.LoginInfo
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.user.UserInfoData
import org.ixtetia.livePlay.server.SocketThread
import org.jetbrains.anko.startActivity

/**
 * Phone and password login, started with no extras wherever a feature needs a member account
 * (checkLogin, a push without a token, the lock screen's logout). It links to sign-up and to the
 * password reset, and on success sets up what the logouts undo.
 */
class LoginActivity : BaseEmptyActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initListeners() {}

    override fun initWidgets() {
        findViewById<EditText>(R.id.etPwd).maskPassword()
    }

    override fun initData() {
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSign).setOnClickListener { startActivity<SignActivity>() }
        findViewById<TextView>(R.id.tvForget).setOnClickListener { startActivity<ResetPwdActivity>() }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // The password is trimmed too, so leading or trailing spaces are never sent.
            val pwd = findViewById<EditText>(R.id.etPwd).text.toString().trim()
            when {
                // The number needs eleven digits: 1, then one of 3 to 9, then nine more. For
                // example, 13800138000 passes and 12800138000 fails.
                !"[1][3456789]\\d{9}".toRegex().matches(phone) -> showToast("手机号错误")
                pwd.isEmpty() -> showToast("请输入密码")
                else -> login(phone, pwd)
            }
        }
        // The first login screen tells what the app asks the system for; either button stores
        // alert_permission, so it is told once.
        if (!Prefs.getBoolean2(this, "alert_permission", false)) {
            // Only the confirm button asks for the camera, microphone and storage permissions,
            // with request code 1.
            PermissionDialog(this).setConfirmListener {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }.show()
        }
    }

    private fun login(phone: String, pwd: String) {
        HttpClient.postTagged(this, "login",
            FormBody.Builder().add("mobile", phone).add("password", pwd).build(),
            UserInfoData::class.java, object : ResponseHandler {
                override fun onError(response: Any?) {
                    showToast(response.errorMessage())
                }

                override fun onReadData(data: Any?) {
                    data as UserInfoData
                    // The HTTP call itself succeeded; any body code other than 200 only shows msg
                    // and keeps this screen open.
                    if (data.code != 200) {
                        showToast(data.msg)
                        return
                    }
                    val user = data.data
                    // The token, uid and cached user object are stored before App.userId is set
                    // and the database is opened.
                    Prefs.putString(this@LoginActivity, "token", user.token)
                    Prefs.putString(this@LoginActivity, "userId", user.uid)
                    PrefsUtil.putObject(this@LoginActivity, "userCache", user)
                    App.userId = user.uid
                    DbDao.init(applicationContext)
                    LoginHelper.login(LoginInfo("hiqiu_" + user.member_id, user.netease_im_token))
                    // The push alias joins the registration id and the user id with "_", e.g. "R1"
                    // and "42" give "R1_42".
                    MobPush.setAlias(App.getRegistrationId() + "_" + App.userId)
                    // The socket reconnects only after the new userId is stored.
                    SocketThread.getInstance().resetConnection()
                    // Listeners hear of the login before this screen finishes.
                    EventBus.getDefault().post(LoginSuccessEvent(true))
                    finish()
                }
            })
    }
}
