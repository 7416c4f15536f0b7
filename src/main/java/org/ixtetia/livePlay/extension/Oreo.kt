/*
 * Helpers for the all-files storage permission, notification setup and manifest metadata.
 * ensureAllFilesAccess checks, on Android 11 and later, whether the app is the external storage
 * manager; if not, it opens the system settings page for this package and reports false. All seven
 * one-line wrappers forward to it unchanged. createNotification registers a silent channel on
 * Android 8 and later through runOnOreo before building, so the channel exists when the builder
 * names it.
 */
package org.ixtetia.livePlay.extension

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

/**
 * 检测是否启用[所有文件]访问权限
 */
fun Context.ensureAllFilesAccess(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Returns false right after launching settings without waiting for the user, so callers
        // have to check again later.
        if (!Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            // The package: URI opens the settings entry for this app rather than the general list.
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            startActivity(intent)
            return false
        }
    }
    // Below Android 11 this permission does not exist, so true is returned without any check.
    return true
}

// The names the saving and downloading screens call ensureAllFilesAccess by, receiver first.
fun canDownload(context: Context) = context.ensureAllFilesAccess()
fun canRequestInstall(context: Context) = context.ensureAllFilesAccess()
fun checkInstallPermission(context: Context) = context.ensureAllFilesAccess()
fun checkOreo(context: Context) = context.ensureAllFilesAccess()
fun checkOreoPermission(context: Context) = context.ensureAllFilesAccess()
fun isSaveAllowed(context: Context) = context.ensureAllFilesAccess()
fun adaptOreo(context: Context) = context.ensureAllFilesAccess()

@SuppressLint("NewApi")
fun Context.createNotification(channelId: String, importance: Int, name: String, notificationBuilder: Notification.Builder.() -> Unit): Notification {
    runOnOreo {
        val channel = NotificationChannel(channelId, name, importance).apply {
            setSound(null, null)
        }
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }
    // Before Android 8 the builder takes no channel id, and the channel above is only created on 8
    // and later.
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(this, channelId) else Notification.Builder(this)
    // The caller's lambda configures the builder, for example its icon and text, before build is
    // called.
    notificationBuilder(builder)
    return builder.build()
}

fun runOnOreo(action: () -> Unit) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        action()
    }
}

fun Context.getMetaDataString(meta: String): String {
    return try {
        val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // A missing key yields null, which toString turns into the text "null"; the fixed fallback
        // is used only when the lookup throws, such as when metaData is null.
        applicationInfo.metaData.getString(meta).toString()
    } catch (e: Exception) {
        "new_hq"
    }
}
