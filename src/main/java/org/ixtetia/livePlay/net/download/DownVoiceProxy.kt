/*
 * Downloads voice files in the background into the app's "audio" cache folder, starting one thread
 * per URL. download records each URL in array before starting a DownloadTask, so a URL already
 * being fetched is not fetched twice, and the task removes it when it finishes. areaReverseArray
 * marks URLs that got a 404, so that a 404 leads to at most one retry through
 * ChatMessageUtils.restoreCdnUrl. Each list is guarded by synchronizing on the list itself.
 */
package org.ixtetia.livePlay.net.download

import app.http.AppUrls
import app.http.HttpClient
import app.login.ChatMessageUtils
import app.media.AppUtils
import okhttp3.Request
import org.ixtetia.livePlay.core.App
import java.io.File
import java.io.FileOutputStream

class DownVoiceProxy private constructor() {
    companion object {
        /**
         * Lazily created shared instance, since the constructor is private.
         */
        val downProxy by lazy { DownVoiceProxy() }
    }

    val array by lazy { arrayListOf<String>() }
    val areaReverseArray by lazy { arrayListOf<String>() }

    /**
     * A null url is ignored. The contains check and the add happen under one lock, so two callers
     * passing the same URL start only one thread.
     */
    fun download(url: String?) {
        url?.let {
            synchronized(array) {
                if (!array.contains(it)) {
                    array.add(it)
                    Thread(DownloadTask(it)).start()
                }
            }

        }
    }

    inner class DownloadTask(private val bean: String) : Runnable {
        override fun run() {
            val req = Request.Builder().url(bean).addHeader("referer", AppUrls.referer).build()
            val call = HttpClient.client.newCall(req)
            try {
                val resp = call.execute()
                if (resp.code == 200) {
                    // App.appContext must be set, or the !! throws; the catch below treats that
                    // like any other failure.
                    AppUtils.cacheFile(App.appContext!!, "audio").apply {
                        if (!exists()) {
                            mkdirs()
                        }
                        // A file with the same name is overwritten rather than appended to, and
                        // the whole response body is read into memory before writing.
                        FileOutputStream(File(this, AppUtils.getFileName(bean)), false).apply {
                            write(resp.body!!.bytes())
                            close()
                        }
                    }
                    synchronized(areaReverseArray) { areaReverseArray.apply {
                        if (this.contains(bean)) {
                            this.remove(bean)
                        }
                    } }
                } else {
                    if (404 == resp.code) {
                        // Retry once with the address returned by restoreCdnUrl
                        synchronized(areaReverseArray) { areaReverseArray.apply {
                            if (!this.contains(bean)) {
                                this.add(bean)
                                this@DownVoiceProxy.download(ChatMessageUtils.restoreCdnUrl(bean))
                            } else if (this.contains(bean)) {
                                this.remove(bean)
                            }
                        } }
                    } else {
                        synchronized(areaReverseArray) { areaReverseArray.apply {
                            if (this.contains(bean)) {
                                this.remove(bean)
                            }
                        } }
                    }
                }
                // Removing the URL lets a later download call fetch it again.
                synchronized(array) { array.remove(bean) }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any exception, both marks are cleared so the URL can be retried from scratch.
                synchronized(array) { array.remove(bean) }
                synchronized(areaReverseArray) { areaReverseArray.apply {
                    if (this.contains(bean)) {
                        this.remove(bean)
                    }
                } }
            }
        }
    }
}
