/*
 * Runs the launch screen. On first launch it shows a privacy dialog, and on agreement it starts
 * the push, messaging, browser-core, analytics and crash SDKs before going on; otherwise it goes
 * on at once. Going on means reading push data from the launch intent, then either finishing early
 * when relaunched over a running task or fetching the chat-room status from the server. Whatever
 * that request returns, MainActivity is opened with the push data, any shared file path and the
 * intent type. pushData links the steps, so handleLaunchIntent must run before startMainActivity.
 */
package org.ixtetia.livePlay.module

import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import app.http.HttpClient
import app.http.ResponseHandler
import app.res.attrs.ViewIds
import app.login.ChatMessageUtils
import app.ui.base.AppConfig
import app.ui.dialog.PrivacyDialog
import app.util.FileUtils
import app.util.Prefs
import app.util.PrefsUtil
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushUtils
import com.netease.nimlib.sdk.NIMClient
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.util.ActivityNavigator
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.AppChatStatusData

class SplashActivity : BaseEmptyActivity() {
    /**
     * Written by handleLaunchIntent and read when MainActivity is started; stays null if parsing
     * the intent throws.
     */
    var pushData: String? = null

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initData() {

    }

    override fun initListeners() {
        // The dialog appears while the "privacy_status" flag is false, which is also the result
        // when the flag was never stored.
        if (!Prefs.getBoolean2(this, "privacy_status", false)) {
            PrivacyDialog(this).setOnClickListener2(
                { view ->
                    when (view.id) {
                        ViewIds.tv_agree -> {
                            // Agreeing goes through initSdks, which ends by calling
                            // handleLaunchIntent, so both branches reach the same launch path.
                            initSdks()
                        }
                        ViewIds.tv_exit -> {
                            // Exiting removes the task, so no SDK is started and no navigation
                            // happens.
                            finishAndRemoveTask()
                        }
                    }
                }
            ).show()
        } else {
            handleLaunchIntent()
        }
    }

    fun initSdks() {
        NIMClient.init(this, null, null)
        MobSDK.submitPolicyGrantResult(true, null)
        MobSDK.init(applicationContext)
        MobPush.setShowBadge(true)
        //获取RegistrationId
        MobPush.getRegistrationId { regId: String? -> App.accessor.setRegistrationId(regId) }
        // The loop looks for the entry with this process's pid and a name equal to the package
        // name, the main process. DbDao setup (when a user id exists) and push receiver
        // registration run only there. If the list is null, both are skipped.
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                //只在主进程里初始化
                if (processInfo.pid == Process.myPid() && packageName == processInfo.processName
                ) {
                    if (App.userId != null) {
                        DbDao.init(applicationContext)
                    }
                    ChatMessageUtils.registerPushReceiver(applicationContext)
                    break
                }
            }
        }
        // The X5 callbacks below are empty, so navigation does not wait for the browser core to
        // finish loading.
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {

            }

            override fun onViewInitFinished(b: Boolean) {

            }
        })
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(i: Int) {

            }

            override fun onInstallFinish(i: Int) {

            }

            override fun onDownloadProgress(i: Int) {

            }
        })
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // Called last so every SDK above is set up before the launch intent is handled.
        handleLaunchIntent()
    }

    fun handleLaunchIntent() {
        try {
            // Parse failures are swallowed and pushData keeps its earlier value.
            pushData = MobPushUtils.parseMainPluginPushIntent(intent).toString()
        } catch (e: Throwable) {
        }
        val intent: Intent? = getIntent()
        // A launcher MAIN intent on an activity that is not the task root means the app is already
        // running, for example the icon tapped while it sits in the background. It forwards push
        // data to MainActivity if there is any and finishes without fetching the status.
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN == action
            ) {
                if (!TextUtils.isEmpty(pushData)) {
                    ActivityNavigator.startActivity(
                        this,
                        MainActivity::class.java,
                        "pushData" to pushData
                    )
                }
                finish()
                return
            }
        }
        // Every other launch fetches the chat status before opening MainActivity.
        fetchChatStatus(0)
    }

    fun fetchChatStatus(mod: Int) {
        HttpClient.getWithContext(
            applicationContext, "chatroom_status",
            AppChatStatusData::class.java,
            object : ResponseHandler {
                // A failed request still opens MainActivity, so startup never hangs on the server.
                override fun onError(list: Any?) {
                    startMainActivity()
                }

                override fun onReadData(o: Any?) {
                    // The cast relies on the handler receiving the AppChatStatusData class passed
                    // to the request.
                    val statusData = o as AppChatStatusData
                    // The status is cached and the chat-closed flag is switched only on code 200; other
                    // codes leave the earlier cache and setting untouched.
                    if (statusData.code == 200) {
                        PrefsUtil.putObject(
                            applicationContext,
                            "app_cache_status", statusData.data
                        )
                        // The live-room chat counts as closed only when the status is 0.
                        AppConfig.setChatClosed(statusData.data.status == 0)
                    }
                    startMainActivity()
                }
            }
        )
    }

    fun startMainActivity() {
        val action = intent.action
        val type = intent.type
        var sharePath: String? = null
        // For a share (ACTION_SEND with a MIME type) the streamed URI is resolved to a file path.
        // Any failure leaves sharePath null and the launch goes on.
        if (Intent.ACTION_SEND == action && type != null) {
            try {
                val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                sharePath = FileUtils.getFilePathFromUri(this, imageUri)
            } catch (e: Exception) {
            }
        }
        ActivityNavigator.startActivity(
            this, MainActivity::class.java,
            "pushData" to pushData,
            "sharePath" to sharePath,
            "type" to type
        )
        overridePendingTransition(0, 0) //去除动画
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window uses it; API levels above 30 get
        // SplashTheme30.
        setTheme(if (Build.VERSION.SDK_INT > 30) R.style.SplashTheme30 else R.style.SplashTheme)
        super.onCreate(savedInstanceState)
    }

    override fun initWidgets() {

    }
}
