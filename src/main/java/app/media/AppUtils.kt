/*
 * Static helpers for an Android app's media and screen code: they build file paths under the app's
 * external files directory, read image dimensions and file details into small JSON strings,
 * convert dp to pixels, report screen, status-bar and navigation-bar sizes, and launch the camera
 * or gallery. Everything lives in the companion object and keeps no state, so the calls need no
 * particular order. A photo capture usually calls createImageFile for a fresh path and then
 * startCamera with that file. The result then reaches the Activity's onActivityResult under the
 * given request code. getNavigationBarHeight depends on hasNavigationBar, which in turn reads
 * readSystemProperty.
 */
package app.media

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ViewConfiguration
import android.widget.EditText

import androidx.core.content.FileProvider

import java.io.File
import java.util.UUID
import kotlin.math.ceil

/**
 * The class has no members of its own; callers use only the companion's helpers.
 */
class AppUtils {

    companion object {
        /** The companion itself, for callers that reach the helpers through `impl` or `INSTANCE`. */
        @JvmField
        val impl = this
        @JvmField
        val INSTANCE = this

        @JvmStatic
        fun createImageFile(context: Context): File {
            // The path sits in the app-specific directory that getExternalFilesDir returns, so
            // writing there needs no storage permission; mkdirs creates both ".cache" and "image"
            // if they are missing.
            val storageDir: File = File(context.getExternalFilesDir(""), ".cache/image")
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }
            // Only a path is returned and no file is created; the random UUID gives each call a
            // distinct name.
            return File(storageDir, UUID.randomUUID().toString() + ".png")
        }

        fun getImageParamsJson(path: String): String {
            // With inJustDecodeBounds set, decodeFile reads only the image header and fills
            // outWidth and outHeight without allocating pixels.
            val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(path, options)
            val width: Int = options.outWidth
            val height: Int = options.outHeight
            return "{\"imgParams\":{\"width\":$width,\"height\":$height}}"
        }

        /**
         * This works like getImageParamsJson but also passes width and height to the callback
         * before it returns the same JSON.
         */
        fun readImageSize(path: String, function: (Int, Int) -> Unit): String {
            val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(path, options)
            val width: Int = options.outWidth
            val height: Int = options.outHeight
            function.invoke(width, height)
            return "{\"imgParams\":{\"width\":$width,\"height\":$height}}"
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Float {
            val resources: Resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            // For example, at density 2.75, 16dp gives 44.0 px; the result is not rounded.
            val px = dp * (metrics.density)
            return px
        }

        fun getCacheFile(context: Context?, parent: String): File {
            // With a null context the parent is null, and java.io.File then treats ".cache/parent"
            // as a relative path.
            return File(context?.getExternalFilesDir(""), ".cache/$parent")
        }

        fun getDensity(context: Context): Float {
            val resources: Resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            return metrics.density
        }

        fun formatFileSize(fileSize: Long): String {
            // The thresholds are binary: 1023 gives "1023B", 1536 gives 1.5 rounded up to "2K",
            // and 1048576 gives f = 1024, which is not > 1024, so "1024K". One byte more gives
            // ceil(1024.001/1024) = "2M".
            return if (fileSize < 1024) {
                fileSize.toString() + 'B'
            } else {
                val f = fileSize.toDouble() / 1024
                if (f > 1024) {
                    val k = ceil(f / 1024)
                    k.toInt().toString() + 'M'
                } else {
                    val k = ceil(f)
                    k.toInt().toString() + 'K'
                }
            }
        }

        /**
         * Returns the qemu.hw.mainkeys system property, or null if it cannot be read.
         */
        @SuppressLint("PrivateApi")
        fun readSystemProperty(): String? {
            val ret: String?
            return try {
                // SystemProperties is a hidden platform class, so it is reached by reflection; any
                // failure, including a missing class or method, falls to the catch and returns
                // null.
                val c = Class.forName("android.os.SystemProperties")
                val m = c.getDeclaredMethod("get", String::class.java)
                m.setAccessible(true)
                ret = m.invoke(null, "qemu.hw.mainkeys") as String
                ret
            } catch (e: Throwable) {
                null
            }
        }

        fun getNavigationBarHeight(context: Context): Int {
            // The result is 0 when hasNavigationBar is false or the platform has no
            // navigation_bar_height dimension.
            if (hasNavigationBar(context)) {
                val resources: Resources = context.resources
                val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (id > 0) {
                    return resources.getDimensionPixelSize(id)
                }
            }
            return 0
        }

        fun getFileInfoJson(filePath: String): String {
            val file = File(filePath)
            // file.length() is 0 for a missing file, so the JSON still builds and shows "0B".
            return "{\"fileName\":\"${file.name}\",\"fileSize\":\"${formatFileSize(
                file.length()
            )}\",\"fileType\":\"${getFileType(filePath)}\"}"
        }

        /**
         * 通过uri找到对应的文件路径
         */
        fun getPathFromUri(data: Uri, activity: Activity): String? {
            try {
                // The query asks only for the MediaStore DATA column, which holds a file-system
                // path for media content URIs.
                val filePathColumn: Array<String> = arrayOf(Media.DATA)
                val cursor: Cursor? = activity.contentResolver.query(
                    data, filePathColumn, null, null, null
                )
                cursor?.run {
                    moveToFirst()
                    val columnIndex = getColumnIndex(filePathColumn[0])
                    val str: String? = getString(columnIndex)
                    close()
                    // The result is null when the query returns no cursor or throws, and an empty
                    // string when the column holds null or the text "null".
                    return if ("null" != str && null != str) {
                        str
                    } else ""
                }
                return null
            } catch (e: Exception) {
                return null
            }

        }

        fun getStatusBarHeight(context: Context): Int {
            val resources: Resources = context.resources
            val id: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
            // The result is 0 when the framework does not define status_bar_height.
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        fun getFileName(path: String): String {
            // With no slash, lastIndexOf returns -1, so the whole path is returned; a path that
            // ends in "/" gives an empty string.
            return path.substring(path.lastIndexOf("/") + 1)
        }

        fun getFileType(path: String): String {
            // Matching is case-sensitive and checks only suffixes, so "report.PDF" maps to
            // "undefined".
            return when {
                path.endsWith(".docx") || path.endsWith(".doc") -> "word"
                path.endsWith(".xlsx") || path.endsWith(".xls") -> "excel"
                path.endsWith(".pptx") || path.endsWith(".ppt") -> "ppt"
                path.endsWith(".pdf") -> "pdf"
                path.endsWith(".zip") || path.endsWith(".rar") || path.endsWith(".gzip") -> "zip"
                path.endsWith(".txt") || path.endsWith(".config") -> "txt"
                else -> "undefined"
            }
        }


        fun getVersionName(activity: Context): String {
            val packageManager: PackageManager = activity.packageManager
            try {
                val packInfo: PackageInfo =
                    packageManager.getPackageInfo(activity.packageName, 0)
                // The package's own name is looked up, so NameNotFoundException is not expected;
                // if it happens, the method returns an empty string.
                return packInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return ""
        }

        fun getWebCacheFile(context: Context, parent: String): File {
            // Unlike getCacheFile, this path sits under "web" rather than ".cache", and no
            // directory is created.
            return File(context.getExternalFilesDir(""), "web/$parent")
        }

        @JvmStatic
        fun getScreenHeight(context: Context): Int {
            val metrics: DisplayMetrics = context.resources.displayMetrics
            return metrics.heightPixels
        }

        @JvmStatic
        fun getScreenWidth(context: Context): Int {
            val metrics: DisplayMetrics = context.resources.displayMetrics
            return metrics.widthPixels
        }

        /**
         * Abbreviates counts longer than four digits in units of ten thousand, e.g. "12345" -> "1.23w".
         */
        fun formatCount(count: String?): String {
            return try {
                if (count.isNullOrEmpty()) {
                    "0"
                } else if (count.length > 4) {
                    // Integer division by 100 drops the last two digits before the float division:
                    // "100000" becomes 1000 / 100.0f, which gives "10.0w". Text that is not
                    // numeric or too large for an Int makes parseInt throw, and the catch returns
                    // the input unchanged.
                    val point = (Integer.parseInt(count) / 100 / 100.0f)
                    point.toString() + "w"
                } else {
                    count
                }
            } catch (e: Exception) {
                count.toString()
            }
        }

        @TargetApi(14)
        fun hasNavigationBar(context: Context): Boolean {
            val resources: Resources = context.resources
            val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
            // The framework's config_showNavigationBar is the default; qemu.hw.mainkeys overrides
            // it, with "1" meaning hardware keys and so no navigation bar, and "0" forcing one.
            return if (id != 0) {
                val hasNav = resources.getBoolean(id)
                val sNavBarOverride = readSystemProperty()
                if ("1" == sNavBarOverride) {
                    false
                } else if ("0" == sNavBarOverride) {
                    true
                } else {
                    hasNav
                }
            } else {
                // Without that resource, the method assumes a navigation bar whenever the device
                // has no permanent menu key.
                !ViewConfiguration.get(context).hasPermanentMenuKey()
            }
        }

        fun isExternalStorageMounted(): Boolean {
            val status = Environment.getExternalStorageState()
            if (status == Environment.MEDIA_MOUNTED) {
                return true
            }
            return false
        }

        fun isTextBelowMinLength(editText: EditText, i: Int): Boolean {
            var flag = false;
            // When i is 0, the result is true only for blank text. Otherwise it is true when the
            // trimmed text is shorter than i; for example, "  ab " with i = 3 trims to length 2
            // and returns true.
            if (i == 0) {
                flag = TextUtils.isEmpty(editText.text.toString().trim());
            } else {
                flag = if (!TextUtils.isEmpty(editText.text.toString().trim()) && editText.text.toString().trim().length >= i) {
                    false
                } else {
                    true
                }
            }
            return flag;
        }

        fun isNetworkAvailable(act: Context): Boolean {
            try {
                val cm = act.applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // activeNetworkInfo is null when there is no default network, and any exception
                // here also gives false.
                val networkInfo = cm.activeNetworkInfo
                return if (networkInfo != null && networkInfo.isAvailable) {
                    true
                } else {
                    false
                }
            } catch (ex: Exception) {
            }
            return false
        }

        @JvmStatic
        fun List<*>.joinList(): String {
            // For example, listOf(1, "a") gives "[1,a]"; each element's toString is used and
            // strings are not quoted.
            return joinToString(",", "[", "]")
        }

        fun startCamera(context: Activity, requestCode: Int, targetFile: File) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            var photoURI: Uri
            // When external storage is not mounted, no intent is sent and the caller gets no
            // result for requestCode.
            if (isExternalStorageMounted()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N, file URIs cannot be passed to other apps, so a content URI
                    // is made through FileProvider. The authority packageName + ".fileprovider"
                    // must match a provider declared in the manifest, and the read grant lets the
                    // camera app open it.
                    photoURI = FileProvider.getUriForFile(
                        context, context.packageName + ".fileprovider",
                        targetFile
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    photoURI = Uri.fromFile(targetFile)
                }
                // The camera app writes the full-size photo to targetFile instead of returning a
                // thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                context.startActivityForResult(intent, requestCode)
            }
        }

        @SuppressLint("ShowToast")
        fun pickImage(context: Activity, requestCode: Int) {
            try {
                val intent = Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI)
                // Checking resolveActivity first avoids starting an intent that no installed app
                // can handle; if none can, the method does nothing.
                if (null != intent.resolveActivity(context.packageManager)) {
                    context.startActivityForResult(intent, requestCode)
                }
            } catch (ex: Exception) {
            }
        }

        // Other names callers use for the helpers above.
        fun dpToPx2(context: Context, dp: Float) = dpToPx(context, dp)
        fun dp2px(context: Context, dp: Float) = dpToPx(context, dp)
        fun dpToPix(context: Context, dp: Float) = dpToPx(context, dp)
        fun density(context: Context) = getDensity(context)
        fun getScreenWidth2(context: Context) = getScreenWidth(context)
        fun screenWidth2(context: Context) = getScreenWidth(context)
        fun screenWidth(context: Context) = getScreenWidth(context)
        fun getScreenHeight2(context: Context) = getScreenHeight(context)
        fun screenHeight2(context: Context) = getScreenHeight(context)
        fun screenHeight(context: Context) = getScreenHeight(context)
        fun createImageFile2(context: Context) = createImageFile(context)
        fun cacheFile(context: Context?, parent: String) = getCacheFile(context, parent)
        fun getSubDir(context: Context?, parent: String) = getCacheFile(context, parent)
        fun getStorageDir(context: Context?, parent: String) = getCacheFile(context, parent)
    }

}
