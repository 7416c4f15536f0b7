/*
 * Screen that lets the user get past the app lock by logging out of the current account. The
 * labels depend on the kind of password stored for this user. Tapping logout opens a confirmation
 * dialog; confirming wipes the local chat database and then posts a logout request. Only a reply
 * with code 200 resets the per-user lock settings, clears the session and token, closes the lock
 * and main screens, resets the socket and opens login. Any other reply, or an error, shows a toast
 * and leaves the user on this screen.
 */
package org.ixtetia.livePlay.module.user.secrecy

import kotlinx.android.synthetic.main.activity_verify_error.*
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.module.MainActivity
import org.ixtetia.livePlay.module.login.LoginActivity
import org.ixtetia.livePlay.server.SocketThread
import org.jetbrains.anko.startActivity
import app.ui.dialog.ExitLoginDialog
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.util.Prefs
import app.util.PrefsUtil

class VerifyErrorActivity : BaseAct() {
    override fun getLayoutId(): Int {
        return R.layout.activity_verify_error
    }

    override fun initListeners() {
        // The key is suffixed with App.userId so each account has its own stored password; when
        // nothing is stored, the empty default fails the check below and the gesture texts are
        // shown.
        val s = Prefs.getString(this, "certPwd" + App.userId, "")
        // a "1:" marker means a numeric password is set, otherwise a gesture password
        if (s.contains("1:")) {
            tvTitle.setText("忘记数字密码")
            tvTextView.setText("忘记数字密码")
        } else {
            tvTitle.setText("忘记手势密码")
            tvTextView.setText("忘记手势密码")
        }
    }

    override fun initWidgets() {
    }

    override fun initData() {
        llBack.setOnClickListener { v -> finish() }
        tvLogout.setOnClickListener { v ->
            ExitLoginDialog(this).setTexts("再次确定后将会清除当前账户的所有聊天数据", "")
                .setOnClickListener2 {
                    // The chat database is cleared before the server call, so it is already gone
                    // even if the logout request then fails.
                    DbDao.getInstance(applicationContext)?.clearAll()
                    logout(0)
                }.show()
        }
    }

    fun logout(type: Int) {
        // Posts an empty form under the login_out tag; all local cleanup waits for a 200 code in
        // the reply.
        HttpClient.postTagged(this, "login_out", FormBody.Builder().build(), BaseResData::class.java, object : ResponseHandler {
            override fun onError(result: Any?) {
              showToast(ApiErrorHelper.getErrorMessage(result))
            }

            override fun onReadData(result: Any?) {
                val r = result as BaseResData
                if (r.code == 200) {
                    // Resets the lock state: the lock is disabled, the stored password emptied,
                    // the auto-lock time zeroed, and the lock screen closed if one is open.
                    App.startTime = 0L
                    Prefs.putBoolean(this@VerifyErrorActivity, "certEnable" + App.userId, false)
                    Prefs.putString(this@VerifyErrorActivity, "certPwd" + App.userId, "");
                    Prefs.putLong2(applicationContext, "autoLockTime" + App.userId, 0L)
                    CertActivity.getActivity()?.finish()
                    Prefs.getString(
                        applicationContext,
                        "release" + App.userId,
                        "null"
                    );
                    // Clears the error lockout date and gives back the full count of remaining
                    // attempts, so a later login starts unlocked.
                    Prefs.putLong2(this@VerifyErrorActivity, "pwdErrorStatusDate" + App.userId, 0L)
                    Prefs.putInt(this@VerifyErrorActivity, "pwdSurplusVerifyCount" + App.userId, 5) //剩余验证次数
                    // The session is torn down in order: the user cache and token are cleared
                    // before the main screen closes and the socket resets; then login opens and
                    // this screen finishes.
                    PrefsUtil.clear2(this@VerifyErrorActivity, "userCache")
                    Prefs.putString(this@VerifyErrorActivity, "token", "")
                    MainActivity.getInstance()?.finish()
                    SocketThread.getInstance().resetConnection()
                    this@VerifyErrorActivity.startActivity<LoginActivity>()
                    finish()
                } else {
                    showToast(r.msg)
                }
            }
        })
    }

}
