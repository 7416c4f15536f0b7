/*
 * Saves remote images and files under LiveBox folders on external storage, reports the outcome to
 * a callback as a status string, and then asks the media scanner to index the result.
 * saveImageToLocal works out a file name, returns early if that file already exists, downloads the
 * image through Glide on an AsyncTask background thread, and copies the cached file into place in
 * onPostExecute. downloadFileToLocal hands the work to HttpClient.downloadFile and turns its
 * listener callbacks into status strings. DownloadUtils wraps the functions without @JvmStatic, so
 * Java calls reach them through DownloadUtils.INSTANCE.
 */
package app.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import app.http.HttpClient
import app.media.AppUtils
import app.ui.callback.PlayerListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * action receives exactly one status: 下载失败 for a null url, 已存在, 保存失败 or 保存成功.
 */
fun Activity.saveImageToLocal(url: String?, action: ((String) -> Unit)) {
    if (url == null) {
        action.invoke("下载失败")
        return
    }
    val fileName: String
    if (url.contains("?")) {
        val substring = url.substring(0, url.indexOf("?"))
        fileName = substring.substring(substring.lastIndexOf("/") + 1)
    } else {
        fileName = url.substring(url.lastIndexOf("/") + 1)
    }
    var downName = fileName
    // This is a containment test, not a suffix test, so "pic" becomes "pic.jpg" while "x.png.webp"
    // is left unchanged.
    if (!downName.contains(".jpg") && !downName.contains(".png") && !downName.contains(".gif")) {
        downName += ".jpg"
    }
    val downLocalFile = File(Environment.getExternalStorageDirectory(), "LiveBox/downLocal/$downName")
    // An existing file with the same name ends the call before any network work, so a saved image
    // is never overwritten.
    if (downLocalFile.exists()) {
        action.invoke("已存在")
        return
    }

    val asyncTask =
        @SuppressLint("StaticFieldLeak")
        object : AsyncTask<Void, Void, File>() {
            override fun doInBackground(vararg params: Void?): File? {
                var cacheFile: File? = null
                try {
                    // submit().get() blocks until the download finishes, so it has to run here
                    // rather than on the main thread. Any exception leaves cacheFile null, which
                    // onPostExecute reports as 保存失败.
                    cacheFile = Glide.with(this@saveImageToLocal.applicationContext)
                        .applyDefaultRequestOptions(RequestOptions())
                        .downloadOnly()
                        .load(url)
                        .submit()
                        .get()//需要在子线程中执行
                } catch (ignore: Exception) {

                }
                return cacheFile
            }

            // Runs on the main thread, so the copy and the callback both happen there.
            override fun onPostExecute(result: File?) {
                try {
                    if (result == null) {
                        action.invoke("保存失败")
                    } else {
                        // The folder is created only after a successful download; the check before
                        // the download uses the same path.
                        val appDir = File(Environment.getExternalStorageDirectory(), "LiveBox/downLocal")
                        if (!appDir.exists()) {
                            appDir.mkdirs()
                        }

                        val currentFile = File(appDir.absolutePath + "/" + downName)
                        try {
                            // If copyFile throws, 保存失败 is reported and no scan broadcast is sent.
                            copyFile(result, currentFile)
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(currentFile)
                            this@saveImageToLocal.sendBroadcast(intent)
                            action.invoke("保存成功")
                        } catch (e: Exception) {
                            action.invoke("保存失败")
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
        }

    asyncTask.execute()
}

/**
 * Unlike saveImageToLocal, there is no existence check. The scanned path is built the same way
 * checkFileExists builds it.
 */
fun Activity.downloadFileToLocal(url: String, action: ((String) -> Unit)) {
    HttpClient.downloadFile(url, object : PlayerListener {
        // Progress updates are ignored.
        override fun onUpdate(cur: Float, total: String) {
        }

        // HttpClient.downloadFile calls onStart as its failure signal (an invalid url, a network
        // failure, a non-200 answer, no body or an exception), so it reports "下载失败"; onEnd
        // reports success.
        override fun onStart() {
            action.invoke("下载失败")
        }

        override fun onEnd() {
            action.invoke("下载成功")
            // The scan request is sent only after success has already been reported.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data =
                    Uri.fromFile(File(Environment.getExternalStorageDirectory().absolutePath + "/LiveBox/downFile/" + AppUtils.getFileName(url)))
            this@downloadFileToLocal.sendBroadcast(intent)
        }
    })
}

/**
 * Copies in 1024-byte chunks until read returns -1 at end of stream. FileOutputStream opened
 * without append truncates fileTo first. Exceptions propagate to the caller.
 */
fun copyFile(fileFrom: File, fileTo: File) {
    val buf = ByteArray(1024)
    val input = FileInputStream(fileFrom)
    val output = FileOutputStream(fileTo)
    while (true) {
        val read = input.read(buf)
        if (read <= 0) {
            break
        }
        output.write(buf, 0, read)
        output.flush()
    }
    output.close()
    input.close()
}

/** The helpers above for callers that name the class and pass the activity first. */
object DownloadUtils {
    fun saveImageToLocal(activity: Activity, url: String?, action: ((String) -> Unit)) =
        activity.saveImageToLocal(url, action)

    fun downloadFileToLocal(activity: Activity, url: String, action: ((String) -> Unit)) =
        activity.downloadFileToLocal(url, action)

    fun copyFile(fileFrom: File, fileTo: File) = app.login.copyFile(fileFrom, fileTo)
}
