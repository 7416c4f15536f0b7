/*
 * Prepares chat messages and push notifications for display, and rewrites CDN hosts in media URLs
 * according to AppConfig.countryType. The MsgBean helpers change the bean they are given and
 * return that same bean, so they can be chained: processVoiceMessage starts a voice download and
 * then runs checkFileExists, and markOwnMessage sets orientation 1, which checkFileExists uses to
 * skip a message. registerPushReceiver attaches a push SDK receiver that cancels notifications for
 * the user's own messages, clears notifications and the badge while the app is in the foreground,
 * and opens MainActivity when a notification carrying pushData is tapped. ChatMessageUtils exposes
 * the same functions as static methods.
 */
package app.login

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import app.chat.api.downloadVoiceMessage
import app.http.UrlChecks
import app.media.AppUtils
import app.ui.base.AppConfig
import app.util.ActivityTracker
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver
import java.io.File
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.MainActivity

/**
 * 按配置替换URL中的CDN域名
 */
fun rewriteCdnUrl(url: String?): String? {
    // A null url is returned as null. Every replacement is a plain substring replace of each
    // occurrence. For example, with countryType 1, a url containing cdnAsiaUrl comes back with
    // cdnUrl in its place.
    if (url != null) {
        // With countryType 1, Asia CDN hosts become the main CDN host and two fixed hosts are
        // rewritten to a third; otherwise the main host becomes the Asia host.
        var cdnUrl = if (AppConfig.countryType == 1) {
            url.replace(AppConfig.cdnAsiaUrl, AppConfig.cdnUrl) // 亚洲CDN地址换为CDN地址
                    .replace("http://cdn.one.example", "http://cdn.two.example")
                    .replace("https://cdn.three.example", "http://cdn.two.example")
        } else {
            url.replace(AppConfig.cdnUrl, AppConfig.cdnAsiaUrl) // 亚洲CDN处理
        }
        // With debugEnabled, each occurrence of AppConfig.accessToken is also replaced by
        // AppConfig.channelId, whichever branch ran.
        if (AppConfig.debugEnabled) cdnUrl = cdnUrl.replace(AppConfig.accessToken, AppConfig.channelId)
        return cdnUrl
    }
    return url
}

/**
 * 与 rewriteCdnUrl 方向相反地替换URL中的CDN域名
 */
fun restoreCdnUrl(url: String?): String? {
    if (url != null) {
        // The countryType test is inverted relative to rewriteCdnUrl, and the fixed host replacements
        // are not undone here.
        var cdnUrl = if (AppConfig.countryType != 1) {
            url.replace(AppConfig.cdnAsiaUrl, AppConfig.cdnUrl) // 亚洲CDN地址换为CDN地址
        } else {
            url.replace(AppConfig.cdnUrl, AppConfig.cdnAsiaUrl) // 亚洲CDN处理
        }
        if (AppConfig.debugEnabled) cdnUrl = cdnUrl.replace(AppConfig.accessToken, AppConfig.channelId)
        return cdnUrl
    }
    return url
}

/**
 * 语音消息先下载语音，再检查文件是否已存在
 */
fun MsgBean.processVoiceMessage(): MsgBean {
    // Only the content type "voice" triggers the download, but every message then goes through
    // checkFileExists. The same bean instance is returned.
    if (this.content_type == "voice") downloadVoiceMessage()
    return checkFileExists()
}

/**
 * 文件消息是否已下载到本地
 */
fun MsgBean.checkFileExists(): MsgBean {
    // Only file messages whose orientation is not 1 and whose content is a URL are checked; any
    // other message keeps its current isFileExist. The path is external storage/LiveBox/downFile/
    // followed by a name taken from content, the same path downloadFileToLocal sends to the media
    // scanner.
    if (this.content_type == "file" && this.orientation != 1 && UrlChecks.isUrl(this.content)) {
        val fileStore = File(Environment.getExternalStorageDirectory(), "LiveBox/downFile/${AppUtils.getFileName(this.content)}")
        this.isFileExist = fileStore.exists()
    }
    return this
}

/**
 * 用户自身发送的消息，强制转换方向
 */
fun MsgBean.markOwnMessage(): MsgBean {
    // Mutates the bean in place; messages from other senders keep whatever orientation they
    // already had.
    if (this.from == App.userId) this.orientation = 1
    return this
}

/**
 * 注册推送消息接收绑定
 */
fun Context.registerPushReceiver() {
    // A new anonymous receiver object is built on every call. The tag, alias and custom-message
    // callbacks do nothing.
    MobPush.addPushReceiver(object : MobPushReceiver() {
        override fun onTagsCallback(context: Context?, tags: Array<out String>?, type: Int, code: Int) {}
        override fun onAliasCallback(context: Context?, alias: String?, type: Int, code: Int) {}

        override fun onCustomMessageReceive(
                context: Context?,
                message: MobPushCustomMessage?
        ) {
        }

        override fun onNotifyMessageReceive(context: Context?, message: MobPushNotifyMessage?) {
            // NotificationManager.cancel(tag, id) is given mobNotifyId as the tag and channel as
            // the id, using 0 when channel is null.
            if (message?.extrasMap?.get("from") == App.userId) {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(message?.mobNotifyId, message?.channel
                        ?: 0)
            } // 发送自己消息是，通知栏删除推送

            // The foreground case takes priority: the uid_token extra is looked at only when the
            // app is not in the foreground or has no top activity. In that case the notification
            // id and channel are stored into App.mobAppKey and App.sessionCount.
            if (ActivityTracker.appInForeground && ActivityTracker.getTopActivity() != null) {
                MobPush.clearAllNotification() //清理所有通知
                MobPush.setBadgeCounts(0) //消除角标
            } else if (message != null && message.extrasMap != null && message.extrasMap.containsKey("uid_token")) {
                App.mobAppKey = message.mobNotifyId
                App.sessionCount = message.channel
            }
        }

        override fun onNotifyMessageOpenedReceive(
                context: Context?,
                message: MobPushNotifyMessage?
        ) {
            // Taps without a pushData extra do nothing. FLAG_ACTIVITY_NEW_TASK lets the activity
            // start from the application context, which is not an Activity.
            val pushData = message?.extrasMap?.get("pushData")
            if (pushData != null) {
                startActivity(
                        Intent(this@registerPushReceiver.applicationContext, MainActivity::class.java)
                                .putExtra("pushData", pushData)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

    })
}

/**
 * The helpers above for callers that name the class and pass the receiver first (Kotlin and
 * Java alike).
 */
object ChatMessageUtils {
    @JvmStatic fun rewriteCdnUrl(url: String?): String? = app.login.rewriteCdnUrl(url)
    @JvmStatic fun restoreCdnUrl(url: String?): String? = app.login.restoreCdnUrl(url)
    @JvmStatic fun processVoiceMessage(bean: MsgBean): MsgBean = bean.processVoiceMessage()
    @JvmStatic fun markOwnMessage(bean: MsgBean): MsgBean = bean.markOwnMessage()
    @JvmStatic fun registerPushReceiver(context: Context) = context.registerPushReceiver()
}
