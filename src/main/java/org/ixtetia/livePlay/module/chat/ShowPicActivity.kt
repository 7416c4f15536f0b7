/*
 * Shows one image full screen in a one-page ViewPager, taking its URL from the "path" intent
 * extra. GIFs are loaded by Glide straight into a PhotoView. Other images are first downloaded to
 * a file, then shown in the PhotoView if small or in a tiling SubsamplingScaleImageView if large.
 * A tap or a finished swipe from the top closes the screen. A long press offers saving the image.
 * View lookups go through findCachedView, which memoizes them in viewCache.
 */
package org.ixtetia.livePlay.module.chat

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.gw.swipeback.SwipeBackLayout
import app.res.attrs.ViewIds
import app.ui.dialog.LongPressSaveDialog
import app.chat.api.getImageRotation
import app.login.ChatMessageUtils
import app.login.DownloadUtils
import app.media.AppUtils
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseNormalActivity
import org.ixtetia.livePlay.extension.isSaveAllowed
import java.io.File

class ShowPicActivity : BaseNormalActivity() {

    /**
     * Maps view ids to views found by findCachedView. Only non-null results are stored, so an id
     * with no view is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Image URLs backing the pager: at most one, added in initViews. If the extra is missing it
     * stays empty, and the adapter then reports zero pages.
     */
    private val list: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    override fun initViews() {
        // The translucent navigation flag and the transparent colour let the content draw behind
        // the navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.colorTransparent)
        intent.getStringExtra("path")?.let {
            list.add(it)
        }
        (findCachedView(ViewIds.viewPager) as ViewPager).adapter = PicPagerAdapter()
    }


    override fun initListeners() {
        (findCachedView(ViewIds.swipeBackLayout) as SwipeBackLayout).apply {
            setSwipeBackListener(object : SwipeBackLayout.OnSwipeBackListener {
                // With the swipe fraction at 0.2, the scale and the alpha factor are 0.8 and the
                // alpha is 204. At 0.9 the factor is 0.1, so the alpha is 25, but the scale is
                // clamped to 0.3. The alpha is computed before the clamp, so the black backdrop
                // keeps fading after the shrinking stops.
                override fun onViewPositionChanged(rootView: View?, fractionScreen: Float, scaleParam: Float) {
                    var xxx:Float =   (1- fractionScreen)
                    val alpha = (255 * xxx ).toInt()
                    if(xxx<0.3f){
                        xxx = 0.3F
                    }
                    // If contentLayout is missing or is not a FrameLayout, the cast throws. The
                    // exception is swallowed, so only the background fade applies.
                    try{
                    (findCachedView(ViewIds.contentLayout) as FrameLayout).run {
                        this.scaleX = xxx
                        this.scaleY = xxx
                    }
                    }catch (e:Exception){

                    }
                    (findCachedView(ViewIds.swipeBackLayout) as SwipeBackLayout).setBackgroundColor(Color.argb(alpha, 0, 0, 0))
                }

                override fun onViewSwipeFinished(view: View?, isEnd: Boolean) {
                    // The activity closes only when the swipe completes past its end. An abandoned
                    // swipe leaves the screen open.
                    if (isEnd) finish()
                }
            })
        }
    }

    override fun initWidgets() {
        (findCachedView(ViewIds.swipeBackLayout) as SwipeBackLayout).setDirectionMode(SwipeBackLayout.FROM_TOP)
    }

    /**
     * Returns the cached view if there is one; otherwise it calls findViewById and caches a
     * non-null result.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


    /**
     * Saves the image at path. On API 23+ without write permission, it requests permission and
     * returns without saving on this call. The isSaveAllowed gate can also stop it. Otherwise it
     * rewrites the URL with rewriteCdnUrl and downloads the file, toasting the string passed back
     * by the callback.
     */
    private fun saveImage(path: String) {
        if (Build.VERSION.SDK_INT >= 23) {
            val REQUEST_CODE_CONTACT = 4081
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_CONTACT)
                return
            }
        }

        if (!isSaveAllowed(this)) return

        val mImageUrl = ChatMessageUtils.rewriteCdnUrl(path)

        DownloadUtils.saveImageToLocal(this, mImageUrl) { downLoadObjectPath ->
            showToast(downLoadObjectPath)
        }
    }

    /**
     * Replaces the exit animation with no enter animation and an alpha fade. This applies to the
     * tap, swipe and back paths alike.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.act_exit_alpha)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_show_pic

    }

    /**
     * Builds each page fresh on request. instantiateItem returns the page view itself as its key,
     * so isViewFromObject is an identity check.
     */
    inner class PicPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`
        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = View.inflate(this@ShowPicActivity, R.layout.layout_show_signle_pic, null)

            val progressBar = view.findViewById<android.widget.ProgressBar>(R.id.progress)

            val subsamplingView = view.findViewById<SubsamplingScaleImageView>(R.id.imageView)
            subsamplingView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF)
            subsamplingView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)

            val photoView = view.findViewById<PhotoView>(ViewIds.photoView)
            photoView.scaleType = ImageView.ScaleType.FIT_CENTER

            val key = if (list[position].contains("?")) {
                list[position].substring(0, list[position].indexOf("?"))
            } else {
                list[position]
            }
            key.run {
                // The test is case-sensitive, so ".GIF" takes the download-to-file path instead.
                if(endsWith(".gif")){
                        Glide.with(this@ShowPicActivity)
                                .applyDefaultRequestOptions(RequestOptions().placeholder(0))
                                .load(ChatMessageUtils.rewriteCdnUrl(this))
                                .listener(GifLoadListener(progressBar))
                                .into(photoView)


                }else{
                        // downloadOnly with preload has no view target; the listener does the
                        // display once the file exists, on the main thread (submit's would run on
                        // Glide's own thread, where into() throws).
                        Glide.with(this@ShowPicActivity)
                                .applyDefaultRequestOptions(RequestOptions())
                                .downloadOnly()
                                .load(ChatMessageUtils.rewriteCdnUrl(this))
                                .listener(ImageLoadListener(progressBar, this@ShowPicActivity, photoView, subsamplingView))
                                .preload()
                }
            }
            // Adds the page to the container before returning it, as PagerAdapter requires of
            // instantiateItem.
            container.addView(view)
            // A tap on either image view closes the screen, with the custom exit animation.
            photoView.setOnClickListener {
                finish()
            }
            subsamplingView.setOnClickListener {
                finish()
            }
            // Choosing save in the dialog requests permission with code 0 if isPermissionDenied
            // reports it denied, and otherwise calls saveImage(key). Returning true consumes the
            // press, so no click, and therefore no close, follows.
            photoView.setOnLongClickListener {
                val menu = LongPressSaveDialog(this@ShowPicActivity)
                        .setOnClickListener2 {
                            if (isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this@ShowPicActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0);
                            } else {
                                saveImage(key)
                            }
                        }
                menu.show()
                true
            }
            // Same save menu as the PhotoView's, for when the tiling view is the visible one.
            subsamplingView.setOnLongClickListener {
                val menu = LongPressSaveDialog(this@ShowPicActivity)
                        .setOnClickListener2 {
                            if (isPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this@ShowPicActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0);
                            } else {
                                saveImage(key)
                            }
                        }
                menu.show()
                true
            }

            return view
        }

        override fun getCount(): Int = list.size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // Removes the page view that instantiateItem returned as its key.
            container.removeView(obj as View)
        }

        /**
         * Receives the downloaded file and picks which of the two image views shows it.
         */
        inner class ImageLoadListener(private val progressBar: ProgressBar,

                                      private val activity: ShowPicActivity,
                                      private val photoView: PhotoView,
                                      private val subsamplingView: SubsamplingScaleImageView
                                      ) : RequestListener<File> {
            /**
             * Decodes only the bounds, without allocating pixels. Suppose getScreenWidth2 gives
             * 1080, getDensity gives 3 and getScreenHeight2 gives 2340. Then a 2000x3000 image is
             * under both limits (3240 and 4680) and goes to the PhotoView. A 1000x6000 image
             * exceeds the height limit and goes to the tiling view.
             */
            override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE

                val op = BitmapFactory.Options()
                op.inJustDecodeBounds = true
                BitmapFactory.decodeFile(resource?.absolutePath, op)
                if (op.outWidth < AppUtils.getScreenWidth2(activity) * AppUtils.getDensity(activity) &&
                        op.outHeight < AppUtils.getScreenHeight2(activity) * 2) {
                    photoView.visibility = View.VISIBLE
                    subsamplingView.visibility = View.GONE

                    // Loads the file a second time, at original size, with the default-empty
                    // drawable as placeholder and error image.
                    Glide.with(activity)
                            .applyDefaultRequestOptions(RequestOptions().override(Target.SIZE_ORIGINAL))
                            .asBitmap()
                            .apply(RequestOptions().error(R.drawable.drawable_default_empty).placeholder(R.drawable.drawable_default_empty))
                            .load(resource)
                            .into(photoView)
                } else {
                    subsamplingView.visibility = View.VISIBLE
                    photoView.visibility = View.GONE
                    resource!!
                    // Tiling keeps memory bounded for very large files. The initial state's
                    // rotation comes from getImageRotation on the same file path.
                    subsamplingView.setImage(ImageSource.uri(resource.absolutePath).tiling(true)
                            , ImageViewState(0F, PointF(), getImageRotation(resource.absolutePath)))
                }
                // Returning false does not consume the event, so Glide still passes the result on
                // to its own target.
                return false
            }

            /**
             * A failed download only hides the progress bar; no image or error drawable is set
             * here.
             */
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE
                return false
            }
        }

        /**
         * Only hides the progress bar. Returning false leaves Glide to put the GIF, or its failure
         * result, into the PhotoView.
         */
        inner class GifLoadListener(private val progressBar: ProgressBar) : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                progressBar.visibility = View.GONE
                return false
            }
        }

    }
}
