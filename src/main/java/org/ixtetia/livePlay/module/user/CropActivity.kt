/*
 * Lets the user frame an image given by file path or content Uri in a zoomable view, then saves
 * what a rectangle view shows as a JPEG and returns that file's path as the activity result. Setup
 * configures the shared image loader and display options, then picks a loading route: a path is
 * shown after the first layout, while a Uri is first copied to a new local file on a background
 * thread. Confirming draws the rectangle view into a bitmap on the main thread and writes it on
 * the IO dispatcher before finishing. Views are looked up once and cached by id, and the Uri copy
 * is deleted when the activity is destroyed.
 */
package org.ixtetia.livePlay.module.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import app.res.attrs.ViewIds
import app.login.DownloadUtils
import app.media.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galnera.mylibrary.widget.TransLayout
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseAct
import org.ixtetia.livePlay.widget.RectRelativeView
import org.ixtetia.livePlay.widget.TouchImageView

class CropActivity : BaseAct() {

    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * A null lookup returns straight out of getOrPut, so nothing is cached and the next call for
     * that id tries findViewById again; the cast to T is unchecked.
     */
    private fun <T: View> findCachedView(id: Int) : T? {
        return viewCache.getOrPut(id) {
            findViewById<View?>(id) ?: return null
        } as T
    }

    override fun getLayoutId(): Int =
        R.layout.activity_crop

    override fun initData() {
        findCachedView<TextView>(ViewIds.tvCancel)!!.setOnClickListener {
            finish()
        }
        findCachedView<TextView>(ViewIds.tvConfirm)!!.setOnClickListener {
            confirmCrop()
        }
    }

    override fun initWidgets() {

    }

    override fun initListeners() {
        ImageLoader.getInstance().init(
            ImageLoaderConfiguration.Builder(applicationContext)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(1024 * 1024 * 2))
                .memoryCacheSizePercentage(13)
                .diskCacheSize(1024 * 1024 * 100)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator())
                .threadPoolSize(10)
                .imageDownloader(BaseImageDownloader(applicationContext))
                .writeDebugLogs().build()
        )
        // The second displayer call replaces the first, so images fade in over 388 ms, not 1500.
        options = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1500))
            .imageScaleType(ImageScaleType.EXACTLY)
            .displayer(com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(388))
            .build()
        // If both extras are present, the path is used and the Uri is ignored.
        val path = intent.getStringExtra("path")
        val uri = intent.getParcelableExtra<Uri>("uri")
        if (path != null) {
            // Loading waits for the first layout so the view has a real size for EXACTLY scaling;
            // the listener removes itself first so the image loads only once.
            findCachedView<TouchImageView>(ViewIds.cropImage)!!.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findCachedView<TouchImageView>(ViewIds.cropImage)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    ImageLoader.getInstance().displayImage("file://$path", findCachedView<TouchImageView>(ViewIds.cropImage), options)
                }
            }) } else if (uri != null) {
            uri2File(uri)
        }
    }

    fun confirmCrop() {
        save2Cache()
    }

    private lateinit var options: DisplayImageOptions

    @SuppressLint("StaticFieldLeak")
    fun save2Cache() {
        findCachedView<TransLayout>(ViewIds.transLayout)!!.showProgress()
        GlobalScope.launch(Dispatchers.Main) {
            // The bitmap matches the rectangle view's size, so a 720x720 view gives 720*720*4
            // bytes, about 2 MB, at ARGB_8888.
            val bitmap = Bitmap.createBitmap(
                findCachedView<RectRelativeView>(ViewIds.rectView)!!.width,
                findCachedView<RectRelativeView>(ViewIds.rectView)!!.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(bitmap)
            // The capture is whatever the rectangle view currently draws, including the zoomed
            // image under it; drawing stays on the main thread.
            findCachedView<RectRelativeView>(ViewIds.rectView)!!.draw(c)
            val file = AppUtils.createImageFile2(applicationContext)
            withContext(Dispatchers.IO) {
                try {
                    val fOut = FileOutputStream(file)
                    val imageOut = bitmap
                    imageOut.compress(Bitmap.CompressFormat.JPEG, 70, fOut)
                    fOut.close()
                    // The bitmap is recycled on both the success and failure paths, so its memory
                    // is freed either way.
                    bitmap.recycle()
                } catch (e: java.lang.Exception) {
                    bitmap.recycle()
                }
                // The result carries the file path even when compressing or writing failed.
                val intent = Intent()
                intent.putExtra("result", file.absolutePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    fun uri2File(uri: Uri) {
        GlobalScope.launch {
            val file = AppUtils.createImageFile2(applicationContext)
            withContext(Dispatchers.IO) {
                try {
                    // downloadOnly resolves the Uri to a local cache file; get() blocks until it
                    // is ready, which is why this runs on the IO dispatcher.
                    val copyFl = Glide.with(this@CropActivity)
                        .applyDefaultRequestOptions(RequestOptions())
                        .downloadOnly()
                        .load(uri)
                        .submit().get() as File
                    DownloadUtils.copyFile(copyFl, file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Set even if the copy failed, so onDestroy still removes the created file.
                tempFile = file
                // Display must run on the main thread; runBlocking keeps this IO coroutine waiting
                // until the call returns.
                runBlocking(Dispatchers.Main) {
                    ImageLoader.getInstance().displayImage("file://${file.absolutePath}", findCachedView<TouchImageView>(ViewIds.cropImage), options)
                }
            }
        }
    }

    private var tempFile: File? = null

    override fun onDestroy() {
        super.onDestroy()
        // Only the Uri route sets tempFile, so a file given by path is never deleted here.
        tempFile?.delete()
    }
}
