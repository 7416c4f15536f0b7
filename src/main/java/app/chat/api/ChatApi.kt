/*
 * Helpers for the chat screens: floating video and call windows, chat HTTP calls, a voice-message
 * cache, a custom toast and EXIF rotation. Each network helper builds an okhttp FormBody (or a
 * plain GET) and passes it to HttpClient with a response class and a ResponseHandler. The handler
 * casts the parsed body and maps it to a callback, usually as (code, msg). Transport errors become
 * a negative or fixed code. Float windows live in FloatWindow's global registry under a tag, so
 * showFloatVideo and closeFloatVideo must use the same tag, while downloadVoiceMessage and
 * getAudioFilePath share one audio cache directory and file-name rule.
 */
package app.chat.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.ExifInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast
import app.http.ApiErrorHelper
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import app.login.ChatMessageUtils
import app.login.LoginHelper
import app.media.AppUtils
import app.util.Prefs
import com.netease.nimlib.sdk.auth.LoginInfo
import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.PermissionListener
import com.yhao.floatwindow.ViewStateListener
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.FormBody
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.AliTokenData
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.OssToken
import org.ixtetia.livePlay.entity.VisitorData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.msg.SingleMsgData
import org.ixtetia.livePlay.net.download.DownVoiceProxy
import org.ixtetia.livePlay.module.chat.VoiceCallActivity
import org.ixtetia.livePlay.widget.FloatCallView
import org.ixtetia.livePlay.widget.FloatPlayerView

/**
 * Pairs with showFloatVideo through the shared tag. The player is released first, while the view
 * can still be reached through FloatWindow.get, and only then is the window destroyed.
 */
fun closeFloatVideo() {
    // The cast fails if the window tagged "float_window_video" holds something other than a
    // FloatPlayerView; with no such window there is nothing to close.
    val view = FloatWindow.get("float_window_video")?.getView() ?: return
    (view as FloatPlayerView).releasePlayer()
    FloatWindow.destroy("float_window_video")
}

/**
 * Builds a new FloatPlayerView on the application context, gives it the three ball fields and the
 * stream url, and registers it under the tag that closeFloatVideo and onMoveAnimEnd look up.
 */
fun Context.showFloatVideo(url: String?, pn: String?, pmid: String?, pimgs: String?) {
    val builder = FloatWindow.with(applicationContext).setTag("float_window_video")
    val view = FloatPlayerView(applicationContext)
    view.setBallInfo(pn, pmid, pimgs)
    view.setUrl(url)
    // The 0.47 height ratio is the same factor onMoveAnimEnd multiplies by the screen width to get
    // the window height when clamping Y, so the two values must change together.
    builder.setView(view)
        .setWidth(0, 0.8F)
        .setHeight(0, 0.47F)
        .setX(0, 0.1F)
        .setY(1, 0.1F)
        .setMoveType(3, 0, 0)
        .setMoveStyle(320, LinearInterpolator()) //设置移动动画时长和插值器
        .setViewStateListener(object : ViewStateListener {
            override fun onShow() {

            }

            override fun onHide() {

            }

            override fun onMoveAnimStart() {

            }

            // keeps the float window's position within the screen bounds
            override fun onMoveAnimEnd() {

                // Clamps Y to the range from 0 to screenHeight minus screenWidth×0.47. Example: on
                // a 1080×2340 screen the limit is 2340 − 507.6 = 1832.4, so a Y of 1900 is set to
                // 1832 and a Y of −40 is set to 0. Any exception here is swallowed, so the clamp
                // then does nothing.
                try {
                    if (FloatWindow.get("float_window_video").getY() < 0)
                        FloatWindow.get("float_window_video").updateY(0)
                    else if (FloatWindow.get("float_window_video").getY() > AppUtils.screenHeight2(this@showFloatVideo) - AppUtils.screenWidth2(this@showFloatVideo) * 0.47f
                    )
                        FloatWindow.get("float_window_video").updateY((AppUtils.screenHeight2(this@showFloatVideo) - AppUtils.screenWidth2(this@showFloatVideo) * 0.47f).toInt())
                } catch (_: Exception) {
                }
            }

            override fun onBackToDesktop() {

            }

            override fun onPositionUpdate(fx: Int, fy: Int) {

            }

            override fun onDismiss() {

            }
        })
        .setFilter(true, Activity::class.java)
        .setDesktopShow(true)
        .build()
}

/**
 * Unlike the video window, this one sets no tag and uses the given context directly. That is why
 * onMoveAnimEnd reaches it with the no-argument FloatWindow.get(). The height is a fixed 121 dp
 * converted to pixels.
 */
fun showFloatCallView(context: Context, nickname: String?, id: Long) {
    val builder = FloatWindow.with(context)
    val view = FloatCallView(context)
    view.setCallInfo(nickname, id)
    builder.setView(view)
        .setWidth(0, 0.2F)
        .setHeight(AppUtils.dpToPx2(context, 121F).toInt())
        .setX(0, 0.5F)
        .setY(1, 0.5F)
        .setMoveType(3, 0, 0)
        .setMoveStyle(320, LinearInterpolator()) //设置移动动画时长和插值器
        .setViewStateListener(object : ViewStateListener {
            override fun onShow() {

            }

            override fun onHide() {

            }

            override fun onMoveAnimStart() {

            }

            // keeps the float window's position within the screen bounds
            override fun onMoveAnimEnd() {

                // The lower limit is the screen height minus the 121 dp window height. For
                // example, at density 3 that is 363 px, so on a 2340 px screen Y is capped at
                // 1977. A negative Y is reset to 0, and exceptions are ignored.
                try {
                    if (FloatWindow.get().getY() < 0)
                        FloatWindow.get().updateY(0)
                    else if (FloatWindow.get().getY() > AppUtils.screenHeight2(context) - AppUtils.dpToPx2(
                            context,
                            121F
                        ).toInt()
                    )
                        FloatWindow.get().updateY(
                            (AppUtils.screenHeight2(context) - AppUtils.dpToPx2(
                                context,
                                121F
                            )).toInt()
                        )
                } catch (_: Exception) {
                }
            }

            override fun onBackToDesktop() {

            }

            override fun onPositionUpdate(fx: Int, fy: Int) {
            }

            override fun onDismiss() {
            }
        })
        .setPermissionListener(object : PermissionListener {
            // When the float-window permission fails, VoiceCallActivity is started from the same
            // context in place of the floating view.
            override fun onFail() {
                context.startActivity(Intent(context, VoiceCallActivity::class.java))
            }

            override fun onSuccess() {
            }
        })
        .setFilter(true, Activity::class.java)
        .setDesktopShow(true)
        .build()
}

/*************************************************************************网络请求相关*********************************************************************/

fun MsgBean.downloadVoiceMessage() {
    // Downloads only when content parses as a URL and the audio cache has no file of the same
    // name. The cache name comes from the original URL, while the download uses the CDN-rewritten
    // one. Every exception, including a null App.appContext hitting the !!, is swallowed.
    try {
        if (UrlChecks.isUrl(this.content)) {
            val filename = AppUtils.getFileName(this.content)
            if (!File(
                    AppUtils.getCacheFile(App.appContext!!, "audio"),
                    filename
                ).exists()
            ) {
                // The file is checked under the same directory and name that getAudioFilePath
                // later resolves. A message that was already cached is not fetched again.
                DownVoiceProxy.downProxy.download(ChatMessageUtils.rewriteCdnUrl(this.content))
            }
        }
    } catch (_: Exception) {
    }
}

/**
 * Fetches visitor credentials and, when the response carries data, saves accid and token to Prefs
 * and starts the login with that pair. Errors, a response of another type and a null data field
 * all end silently with nothing stored.
 */
fun Context.loginVisitor() {
    HttpClient.getWithContext(this, "visitor", VisitorData::class.java, object : ResponseHandler {
        override fun onError(data: Any?) {
        }

        override fun onReadData(data: Any?) {
            if (data is VisitorData) {
                val visitor = data.data
                if (visitor != null) {
                    Prefs.putString(this@loginVisitor, "vistor_account", visitor.accid)
                    Prefs.putString(this@loginVisitor, "vistor_token", visitor.token)
                    val loginInfo = LoginInfo(visitor.accid, visitor.token)
                    LoginHelper.login(loginInfo)
                }
            }
        }
    })
}

/**
 * Returns the first element for which the predicate is true, checked in list order, or null when
 * none matches or the list is empty. Example: listOf(3, 8, 10) with { it > 5 } returns 8 and never
 * tests 10.
 */
fun <T> List<T>.findFirstMatch(function: (T) -> Boolean): T? {
    if (this.isEmpty()) return null
    for (t in this) {
        if (function.invoke(t)) {
            return t
        }
    }
    return null
}

/**
 * Treats the receiver as bracketed, comma-separated text and matches id only between delimiters,
 * so "[12,3]" with id "2" is false while "[1,2,3]" is true. Any receiver containing "[0]" returns
 * true for every id. A null id is matched as the text "null".
 */
fun String.containsIdInList(id: String?): Boolean {
    return this.contains(",$id,") || this.contains(",$id]") || this.contains("[$id,") || this.contains(
        "[$id]"
    ) || this.contains(
        "[0]"
    )
}

/**
 * Fetches the OSS upload token through the Activity-bound GET and hands the callback either the
 * token or null.
 */
fun Activity.requestOssToken(action: (OssToken?) -> Unit) {
    HttpClient.getWithActivity(
        this, "ali/token",
        AliTokenData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                action.invoke(null)
            }

            override fun onReadData(data: Any?) {
                val token = data as AliTokenData
                try {
                    // Only code 200 yields a token. Any other code, any exception, or a transport
                    // failure (the onError path) passes null, so action always runs exactly once
                    // per response.
                    if (token.code == 200)
                        action.invoke(token.data)
                    else
                        action.invoke(null)
                } catch (_: Exception) {
                    action.invoke(null)
                }
            }
        }
    )
}

/**
 * Same token request as requestOssToken, but on success the caller's upload metadata is written
 * onto the returned token. The callback thus receives one object holding both the credentials and
 * the fields the upload needs.
 */
fun Context.requestOssTokenWithInfo(
    uid: String,
    mid: String,
    contentType: String,
    type: String,
    remark: String?,
    verify: String?,
    action: (OssToken?) -> Unit,
) {
    HttpClient.getWithContext(
        this,
        "ali/token",
        AliTokenData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                action.invoke(null)
            }

            override fun onReadData(data: Any?) {
                val token = data as AliTokenData
                try {
                    // If the response has code 200 but a null data field, the safe calls skip
                    // every assignment and the callback still receives null.
                    if (token.code == 200) {
                        token.data?.uid = uid
                        token.data?.contentType = contentType
                        token.data?.type = type
                        token.data?.mid = mid
                        token.data?.remark = remark
                        token.data?.verify = verify
                        action.invoke(token.data)
                    } else
                        action.invoke(null)
                } catch (_: Exception) {
                    action.invoke(null)
                }
            }
        }
    )
}

/**
 * Deletes one message from a group. Both handlers are empty, so the caller gets no result and
 * failures are not reported.
 */
fun Context.deleteGroupMessage(groupId: String, mid: String) {
    HttpClient.postWithToken(
        this,
        "del_msg_group/$groupId",
        FormBody.Builder().add("mid", mid).build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {

            }

            override fun onReadData(data: Any?) {
            }
        }
    )
}

/**
 * The callback order is (msg, code), the reverse of the other helpers here. A transport error
 * gives code −1 with the text from ApiErrorHelper.
 */
fun Activity.forbidUserSpeech(
    gid: String,
    userId: String,
    time: Int,
    action: (msg: String, code: Int) -> Unit,
) {
    HttpClient.postTagged(
        this,
        "forbidden_user",
        FormBody.Builder().add("gid", gid).add("uid", userId).add("time", time.toString())
            .build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                action.invoke(ApiErrorHelper.getMessage(data), -1)
            }

            override fun onReadData(data: Any?) {
                val msg = data as BaseResData
                if (msg.code == 200) {
                    // A time of 0 is reported as lifting the ban, and any other value as applying
                    // it. Both pass 200 with a fixed local text in place of the server's msg.
                    if (time == 0)
                        action.invoke("禁言取消成功", 200)
                    else
                        action.invoke("该用户已被禁言成功", 200)
                } else {
                    action.invoke(msg.msg, msg.code)
                }
            }
        }
    )
}

/**
 * Shows the custom layout_sb_toast view with the given text. Empty text shows nothing, and
 * inflation or display exceptions are swallowed.
 */
fun Context.showToast(text: String) {
    try {
        if (TextUtils.isEmpty(text)) {
        } else {
            val toast = Toast(applicationContext)
            val inflate = LayoutInflater.from(this).inflate(R.layout.layout_sb_toast, null)
            inflate.findViewById<TextView>(R.id.tvToast).text = text
            toast.view = inflate
            toast.show()
        }
    } catch (_: Exception) {
    }
}

/**
 * Posts any form to url and reports the server's code and msg unchanged.
 */
fun Activity.postFormRequest(
    url: String,
    formBody: FormBody,
    action: (code: Int, msg: String) -> Unit,
) {
    HttpClient.postTagged(this, url, formBody, BaseResData::class.java, object : ResponseHandler {
        override fun onError(data: Any?) {
            // A transport error is reported as code 500 with an empty message, so the caller sees
            // it the same way as a server response with code 500.
            action.invoke(500, "")
        }

        override fun onReadData(data: Any?) {
            val msg = data as BaseResData
            action.invoke(msg.code, msg.msg)
        }
    })
}

/**
 * Posts a voice event with the id, numeric type and event name, and passes the server's code and
 * msg to function.
 */
fun Context.sendVoiceEvent(
    id: String,
    event: String,
    eventType: Int,
    function: (code: Int, msg: String) -> Unit,
) {
    HttpClient.postWithToken(
        this, "push_voice_event",
        FormBody.Builder()
            .add("id", id)
            .add("type", eventType.toString())
            .add("event", event)
            .build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                // The callback runs on error only when the handler gets a non-null error object.
                // In that case it receives −1 and that object's toString.
                if (data != null) {
                    function.invoke(-1, data.toString())
                }
            }

            override fun onReadData(data: Any?) {
                val msg = data as BaseResData
                function.invoke(msg.code, msg.msg)
            }
        }
    )
}

/**
 * Removes members from group gid. On success the server's msg is replaced by a fixed local text
 * with code 200. Failures pass the server code, or −1 on a transport error.
 */
fun Activity.deleteGroupMembers(gid: String, members: String, action: (code: Int, msg: String) -> Unit) {
    HttpClient.postTagged(
        this, "del_member_group",
        FormBody.Builder().add("members", members).add("gid", gid).build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                action(-1, ApiErrorHelper.getMessage(data))
            }

            override fun onReadData(data: Any?) {
                val msg = data as BaseResData
                if (msg.code == 200) {
                    action(200, "操作成功")
                } else
                    action(msg.code, msg.msg)
            }
        }
    )
}

/**
 * Reads the EXIF orientation of the file at this path and maps it to clockwise degrees. Example:
 * ORIENTATION_ROTATE_90 returns 90.
 */
fun String.getImageRotation(): Int {
    return try {
        val exif = ExifInterface(this)
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> 0
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: IOException) {
        e.printStackTrace()
        0
    }
}


/**
 * Result codes differ from the other helpers. Success is reported as 0, not 200, together with the
 * returned MsgBean. A socket timeout gives −1, any other transport error gives −2, and a server
 * failure passes its own code with a null message.
 */
fun Activity.sendMessage(formBody: FormBody, action: (code: Int, msg: String?, message: MsgBean?) -> Unit) {
    HttpClient.postTagged(
        this,
        "send",
        formBody,
        SingleMsgData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                action.invoke(
                    if (data is SocketTimeoutException) -1 else -2,
                    ApiErrorHelper.getMessage(data),
                    null
                )
            }

            override fun onReadData(data: Any?) {
                val msg = data as SingleMsgData
                if (msg.code == 200) {
                    action.invoke(0, msg.msg, msg.data)
                } else
                    action.invoke(msg.code, msg.msg, null)
            }
        }
    )
}

/**
 * Reports message mid of user uid as read. A null uid or mid skips the request, and the result is
 * ignored.
 */
fun markMessageRead(context: Context, uid: String?, mid: String?) {
    if (uid == null || mid == null) return
    HttpClient.postWithToken(
        context, "read_msg",
        FormBody.Builder().add("uid", uid).add("mid", mid).build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {

            }

            override fun onReadData(data: Any?) {
            }
        }
    )
}

/**
 * Returns the absolute cache path for a voice URL, using the same directory and file name that
 * downloadVoiceMessage checks before downloading. The path is returned whether or not the file
 * exists yet.
 */
fun getAudioFilePath(path: String): String {
    val cacheDir = AppUtils.getCacheFile(App.appContext!!, "audio")
    val fileName = AppUtils.getFileName(path)
    return File(cacheDir, fileName).absolutePath
}

/**
 * Revokes the super-admin role of uid in group gid. The server's code and msg are passed through
 * unchanged, or −1 with ApiErrorHelper's text on a transport error.
 */
fun Activity.cancelSuperAdmin(uid: String, gid: String, function: (code: Int, msg: String?) -> Unit) {
    HttpClient.postTagged(
        this, "cancel_super",
        FormBody.Builder().add("uid", uid).add("gid", gid).build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                function.invoke(-1, ApiErrorHelper.getMessage(data))
            }

            override fun onReadData(data: Any?) {
                val msg = data as BaseResData
                function.invoke(msg.code, msg.msg)
            }
        }
    )
}

/**
 * Grants uid the super-admin role in group gid, with the same result mapping as cancelSuperAdmin.
 */
fun Activity.setSuperAdmin(uid: String, gid: String, function: (code: Int, msg: String?) -> Unit) {
    HttpClient.postTagged(
        this, "set_super",
        FormBody.Builder().add("uid", uid).add("gid", gid).build(),
        BaseResData::class.java,
        object : ResponseHandler {
            override fun onError(data: Any?) {
                function.invoke(-1, ApiErrorHelper.getMessage(data))
            }

            override fun onReadData(data: Any?) {
                val msg = data as BaseResData
                function.invoke(msg.code, msg.msg)
            }
        }
    )
}

/**
 * Sends type "del" for group voice gid. A uid field is added only when userId is non-empty, so a
 * null or empty userId sends just type and gid. The result is ignored.
 */
fun Context.leaveGroupVoice(id: String, userId: String? = null) {
    FormBody.Builder()
        .add("type", "del")
        .add("gid", id)
        .apply {
            if (!TextUtils.isEmpty(userId)) {
                add("uid", userId!!)
            }
        }
        .build()
        .let {

            HttpClient.postWithToken(
                this,
                "group_voice_in",
                it,
                BaseResData::class.java,
                object : ResponseHandler {
                    override fun onError(data: Any?) {
                    }

                    override fun onReadData(data: Any?) {

                    }
                }
            )
        }

}

/**
 * Sends type "add" to the same group_voice_in endpoint that leaveGroupVoice uses with "del". No
 * uid is sent, and the result is ignored.
 */
fun Context.joinGroupVoice(id: String) {

    FormBody.Builder()
        .add("type", "add")
        .add("gid", id)
        .build()
        .let {
            HttpClient.postWithToken(
                this,
                "group_voice_in",
                it,
                BaseResData::class.java,
                object : ResponseHandler {
                    override fun onError(data: Any?) {

                    }

                    override fun onReadData(data: Any?) {

                    }
                })
        }
}

/**
 * Posts the same fields to the same push_voice_event endpoint as sendVoiceEvent, with the same
 * result mapping.
 */
fun Context.pushVoiceEvent(
    id: String,
    event: String,
    eventType: Int,
    function: (code: Int, msg: String) -> Unit,
) {
    FormBody.Builder()
        .add("id", id)
        .add("type", eventType.toString())
        .add("event", event)
        .build()
        .let {

            HttpClient.postWithToken(
                this, "push_voice_event",
                it,
                BaseResData::class.java,
                object : ResponseHandler {
                    override fun onError(data: Any?) {
                        // If the error object is null, function is never called, so a caller
                        // waiting on it gets no reply.
                        if (data != null) {
                            function.invoke(-1, data.toString())
                        }
                    }

                    override fun onReadData(data: Any?) {
                        val msg = data as BaseResData
                        function.invoke(msg.code, msg.msg)
                    }
                }
            )
        }
}

// The helpers above in the plain-call form some callers use: the receiver comes first (under their
// own JVM names: the same signatures as the extensions).
@JvmName("findFirstMatchPlain")
fun <T> findFirstMatch(list: List<T>, function: (T) -> Boolean): T? = list.findFirstMatch(function)
@JvmName("getImageRotationPlain")
fun getImageRotation(path: String): Int = path.getImageRotation()
@JvmName("requestOssTokenPlain")
fun requestOssToken(activity: Activity, action: (OssToken?) -> Unit) = activity.requestOssToken(action)
@JvmName("deleteGroupMessagePlain")
fun deleteGroupMessage(context: Context, groupId: String, mid: String) = context.deleteGroupMessage(groupId, mid)
/**
 * sec is passed through as time, so 0 lifts the ban here too.
 */
@JvmName("forbidUserSpeechPlain")
fun forbidUserSpeech(activity: Activity, gid: String, uid: String, sec: Int, action: (msg: String, code: Int) -> Unit) =
    activity.forbidUserSpeech(gid, uid, sec, action)
@JvmName("setSuperAdminPlain")
fun setSuperAdmin(activity: Activity, uid: String, gid: String, function: (code: Int, msg: String?) -> Unit) =
    activity.setSuperAdmin(uid, gid, function)
@JvmName("cancelSuperAdminPlain")
fun cancelSuperAdmin(activity: Activity, uid: String, gid: String, function: (code: Int, msg: String?) -> Unit) =
    activity.cancelSuperAdmin(uid, gid, function)
/**
 * The members string is sent unchanged as the "members" form field.
 */
@JvmName("deleteGroupMembersPlain")
fun deleteGroupMembers(activity: Activity, gid: String, uidJSonArrayString: String, action: (code: Int, msg: String) -> Unit) =
    activity.deleteGroupMembers(gid, uidJSonArrayString, action)
@JvmName("sendMessagePlain")
fun sendMessage(activity: Activity, formBody: FormBody, action: (code: Int, msg: String?, message: MsgBean?) -> Unit) =
    activity.sendMessage(formBody, action)
@JvmName("joinGroupVoicePlain")
fun joinGroupVoice(context: Context, id: String) = context.joinGroupVoice(id)
/**
 * With userId left at null, no uid field is sent, as in endGroupCall below.
 */
@JvmName("leaveGroupVoicePlain")
fun leaveGroupVoice(context: Context, id: String, userId: String? = null) = context.leaveGroupVoice(id, userId)
@JvmName("sendVoiceEventPlain")
fun sendVoiceEvent(context: Context, id: String, event: String, eventType: Int, function: (code: Int, msg: String) -> Unit) =
    context.sendVoiceEvent(id, event, eventType, function)

/** Ends the current user's part in a group call: the "del" request without a uid. */
fun endGroupCall(context: Context, gid: String) = context.leaveGroupVoice(gid)
