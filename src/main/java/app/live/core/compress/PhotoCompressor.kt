package app.live.core.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import org.ixtetia.livePlay.entity.PhotoData

/**
 * Shrinks photos before they are sent: on a background thread, each photo larger than the
 * ignoreBy size (KB) is decoded at a power-of-two smaller scale (longest side near 1920 px) and written as
 * a JPEG into the target directory; its compressPath is set to the new file. Small photos, GIFs
 * and photos the user chose to send as originals keep their own path. The listener hears the
 * result on the main thread.
 */
class PhotoCompressor private constructor(private val context: Context) {

    private var photos: List<PhotoData> = emptyList()
    private var ignoreKb = 100
    private var targetDir: String? = null
    private var listener: CompressListener? = null

    fun load(photos: List<PhotoData>) = apply { this.photos = photos }

    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }

    fun setTargetDir(dir: String?) = apply { targetDir = dir }

    fun setCompressListener(listener: CompressListener?) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        val photos = this.photos
        val listener = this.listener
        listener?.onStart()
        Thread {
            try {
                for (photo in photos) photo.compressPath = compress(photo)
                main.post { listener?.onSuccess(photos) }
            } catch (e: Throwable) {
                main.post { listener?.onError(e) }
            }
        }.start()
    }

    private fun compress(photo: PhotoData): String {
        val path = photo.path
        val source = File(path)
        if (photo.isSelectedOriginal || path.endsWith(".gif", true) || source.length() <= ignoreKb * 1024L) {
            return path
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return path
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return path
        val dir = File(targetDir ?: context.cacheDir.absolutePath)
        dir.mkdirs()
        val out = File(dir, UUID.randomUUID().toString() + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        return out.absolutePath
    }

    companion object {
        private const val MAX_SIDE = 1920
        private const val QUALITY = 75

        @JvmStatic
        fun with(context: Context) = PhotoCompressor(context.applicationContext)
    }
}
