/*
 * Sets up process-wide state when the app starts: it restores cached chat status, server URLs and
 * the user id from preferences, creates a notification channel, and initialises the push, chat,
 * web-view, analytics and crash SDKs only once a stored privacy flag is true. The companion object
 * holds static values (context, user id, token, registration id, chat flags) that other code reads
 * and writes. In onCreate the user id must be restored before initSdks runs, because initSdks
 * opens the database only when a user id is present.
 */
package org.ixtetia.livePlay.core

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.http.AppUrls
import app.login.ChatMessageUtils
import app.ui.base.AppConfig
import app.util.ActivityTracker
import app.util.Prefs
import app.util.PrefsUtil
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.netease.nimlib.sdk.NIMClient
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import common.json.util.JsonUtils
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.AppChatStatusData
import org.ixtetia.livePlay.entity.HostMainData
import org.ixtetia.livePlay.entity.user.ExtUserBean

/**
 * Custom Application class.
 * Please write it into the AndroidManifest.xml.
 */
class App : Application() {

    /**
     * Channels exist only from API O upward; re-creating an existing channel id on each start just
     * updates its name.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val group = NotificationChannelGroup("MyGroupId", "新消息通知")
        notificationManager.createNotificationChannelGroup(group)
        val notificationChannel = NotificationChannel(
            "high_system",
            "新消息通知",
            NotificationManager.IMPORTANCE_HIGH
        )
        // The group id matches the group registered just above, which must already exist.
        notificationChannel.group = "MyGroupId"
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Runs only after privacy consent; when consent is missing, onCreate skips every SDK here.
     */
    fun initSdks() {
        NIMClient.init(this, null, null)
        MobSDK.submitPolicyGrantResult(true, null)
        MobSDK.init(applicationContext)
        MobPush.setShowBadge(true)
        // The id arrives asynchronously, so getRegistrationId returns its initial value until this
        // callback fires.
        MobPush.getRegistrationId { setRegistrationId(it) }
        val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // only the main process opens the database and registers the chat receiver
        am.runningAppProcesses?.let { apps ->
            for (app in apps) {
                // The process whose pid matches ours and whose name equals the package name is the
                // main process; any other process skips the database and chat receiver.
                if (app.pid == android.os.Process.myPid()) {
                    if (packageName == app.processName) {
                        // userId is set in onCreate only from a cached user, so with no logged-in
                        // user the database is not opened.
                        if (App.userId != null) {
                            DbDao.init(applicationContext)
                        }
                        initChat()
                        break
                    }
                }
            }
        }
        // The X5 core may download over mobile data; the empty callbacks mean its progress and
        // result are ignored.
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}
            override fun onViewInitFinished(b: Boolean) {}
        })
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(i: Int) {}
            override fun onInstallFinish(i: Int) {}
            override fun onDownloadProgress(i: Int) {}
        })
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // The third argument turns off debug mode for crash reporting.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    fun initChat() {
        val context = applicationContext
        ChatMessageUtils.registerPushReceiver(context)
    }

    override fun onCreate() {
        super.onCreate()
        val context = applicationContext
        AppConfig.setAppContext(context)

        // local cached chat status data
        val chatStatus = PrefsUtil.getObject(
            applicationContext,
            "app_cache_status",
            AppChatStatusData.AppChatStatusBean::class.java
        )
        // A missing cache leaves the chat-closed flag untouched; only status 0 sets it.
        chatStatus?.let {
            AppConfig.setChatClosed(it.status == 0)
        }
        appContext = applicationContext

        // Example: if the cached api is B and AppUrls.apiUrl is A, with a non-empty cached ws,
        // then apiUrl, wsUrl and BASE_URL all switch to the cached values. If either field is
        // empty, the defaults stay.
        val hostCache = Prefs.getString2(applicationContext, "host_cached", null)
        if (hostCache != null && !TextUtils.isEmpty(hostCache)) {
            val hostConfig = JsonUtils.fromJson(hostCache, HostMainData::class.java)
            if (!TextUtils.isEmpty(hostConfig.getAndroid_ws()) && !TextUtils.isEmpty(hostConfig.getAndroid_api())) {
                if (hostConfig.getAndroid_api() != AppUrls.apiUrl) {
                    AppUrls.apiUrl = hostConfig.getAndroid_api()
                    AppUrls.wsUrl = hostConfig.getAndroid_ws()
                    AppUrls.BASE_URL = AppUrls.apiUrl
                }
            }
            // The match socket URL is checked on its own, so it can change even when the api and
            // ws pair is rejected.
            if (!TextUtils.isEmpty(hostConfig.getAndroid_match_ws()) && AppUrls.wsBackupUrl != hostConfig.getAndroid_match_ws()) {
                AppUrls.wsBackupUrl = hostConfig.getAndroid_match_ws()
                AppUrls.BALL_WS = AppUrls.wsBackupUrl
            }
        }
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
        val userObj = PrefsUtil.getObject(
            applicationContext,
            "userCache",
            ExtUserBean::class.java
        )
        // With no cached user, userId keeps its current value, which starts as null.
        if (userObj != null) {
            App.userId = userObj.uid
        }
        createNotificationChannel()
        if (Prefs.getBoolean2(this, "privacy_status", false)) {
            initSdks()
        }
    }

    companion object {
        /**
         * JvmField fields appear as plain static fields to Java callers.
         */
        @JvmField
        val accessor = this

        @JvmField
        var sessionCount = 0

        @JvmField
        var startTime: Long = 0

        /**
         * Holds the application context, which lives as long as the process and is set in
         * onCreate.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var appContext: Context? = null

        private var userToken: String? = null

        @JvmField
        var userId: String? = null

        @JvmField
        var mobAppKey: String? = null

        /**
         * Separate from AppConfig's chat-closed flag, and changed only through setChatEnabled.
         */
        private var chatEnabled = false

        private var liveRoomId: String? = null

        @JvmField
        var extraData: String? = null
        /**
         * Replaced by whatever the MobPush callback passes, which may be null.
         */
        private var registrationId: String? = ""

        fun getRegistrationId(): String? {
            return registrationId
        }

        fun getUserToken(): String? {
            return userToken
        }

        fun isChatEnabled(): Boolean {
            return chatEnabled
        }

        fun setChatEnabled(chatEnabled: Boolean) {
            Companion.chatEnabled = chatEnabled
        }

        fun setLiveRoomId(liveRoomId: String?) {
            Companion.liveRoomId = liveRoomId
        }

        fun setRegistrationId(registrationId: String?) {
            Companion.registrationId = registrationId
        }

        fun setUserToken(userToken: String?) {
            Companion.userToken = userToken
        }
    }
}
