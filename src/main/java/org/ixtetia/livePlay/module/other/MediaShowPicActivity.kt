/*
 * Shows a swipeable full-screen pager of the image and video messages that DbDao returns for the
 * intent's "key", opening at the page picked by "index" counted from the end of the list. initData
 * loads the messages and attaches ImagePagerAdapter. Each page either builds a video player from
 * the shared playerBuilder or downloads the image with Glide and hands the file to
 * ImageFallbackListener or ImageLoadListener, which choose PhotoView or a tiled
 * SubsamplingScaleImageView by the image's size. Swiping the SwipeBackLayout shrinks and fades the
 * content and finishes at the end of the swipe; finish, onPause and page changes all pause
 * GSYVideoManager.
 */
package org.ixtetia.livePlay.module.other

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galnera.mylibrary.widget.TransLayout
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
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import app.res.attrs.ViewIds
import app.chat.api.getImageRotation
import app.ui.dialog.LongPressSaveDialog
import app.http.AppUrls
import app.http.UrlChecks
import app.login.DownloadUtils
import app.login.rewriteCdnUrl
import app.media.AppUtils
import java.io.File
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseNormalActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.extension.canRequestInstall
import org.ixtetia.livePlay.widget.MediaGsyPlayer
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class MediaShowPicActivity : BaseNormalActivity() {

    /**
     * Passed to every video through setMapHeadData, so each stream request carries the referer
     * from AppUrls and the allowCrossProtocolRedirects entry.
     */
    private val headers: HashMap<String, String> = HashMap<String, String>().apply {
        put("referer", AppUrls.referer)
        put("allowCrossProtocolRedirects", "true")
    }

    /**
     * PLAYER OPTION
     * */
    private val playerBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder().apply {
        setIsTouchWiget(false) // 滑动调节声音、音量
            .setCacheWithPlay(true) // 边播边存
            .setRotateViewAuto(false) // 旋转
            .setLockLand(true) // 横屏锁
            .setMapHeadData(headers) // header 携带
            .setShowFullAnimation(true) // 显示全屏动画
            .setNeedLockFull(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                // 网络可用时切换播放内核后提示重试
                override fun onPlayError(url: String?, vararg objects: Any) {
                    // The player core is switched only once, when the network is up and the
                    // current core is not already the system player, so repeated errors do not loop on swaps.
                    if (AppUtils.impl.isNetworkAvailable(this@MediaShowPicActivity)) {
                        if (PlayerFactory.getPlayManager() !is SystemPlayerManager) {
                            PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
                            showToast("请重试")
                        }
                    }
                }
            })
    }

    /**
     * MSG
     * */
    private var messages: List<MsgBean>? = null

    /**
     * UI DELEGATE
     * */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Looks a view up once and keeps it in viewCache, so later calls for the same id skip
     * findViewById. When findViewById gives null, the non-local return leaves getOrPut before
     * anything is stored, so a missing id is looked up again on the next call. The cast is
     * unchecked, so asking for the wrong type fails only where the result is used.
     */
    private fun <T : View> findCachedView(@IdRes id: Int): T? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null } as T
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_show_pic
    }

    /**
     * Runs the Exo2 core unless it is already set; because onPlayError may have switched the
     * global PlayerFactory choice to the system player, each new opening of this screen puts Exo2
     * back. Any exception from the switch is ignored.
     */
    override fun initData() {
        try {
            if (PlayerFactory.getPlayManager() !is Exo2PlayerManager) {
                PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
            }
        } catch (e: Exception) {
        }

        window.navigationBarColor = ContextCompat.getColor(this, R.color.color_new_bg)

        val key = intent.getStringExtra("key")
        val dbDao = DbDao.getInstance(applicationContext)
        // messages stays null when DbDao or the query returns null, and the adapter then reports
        // zero pages.
        dbDao?.queryImageMsgs(key)?.let { messages = it }
        // The stored list runs opposite to the shown order, so the page is size - index - 1: with
        // 10 messages and index 0 the pager opens at page 9, and with index 9 at page 0. An empty
        // or null list opens at 0.
        val index = if (messages.isNullOrEmpty())
            0
        else
            messages!!.size - intent.getIntExtra(
                "index",
                0
            ) - 1  //反转显示

        ViewIds.viewPager.let {
            // The adapter is set before currentItem, so the pager already has pages to move to.
            findCachedView<ViewPager>(it)!!.adapter = ImagePagerAdapter()
            findCachedView<ViewPager>(it)!!.currentItem = index
        }
    }

    override fun initListeners() {
        findCachedView<ViewPager>(ViewIds.viewPager)!!.addOnPageChangeListener(PageChangeListener())
        // The SwipeBackLayout ties the swipe gesture to closing: its position drives scale and
        // background alpha, and a finished swipe calls finish.
        findCachedView<SwipeBackLayout>(ViewIds.swipeBackLayout)!!.setSwipeBackListener(object :
            SwipeBackLayout.OnSwipeBackListener {
            override fun onViewPositionChanged(view: View?, swipeBackFraction: Float, swipeBackFactor: Float) {
                // Example: swipeBackFraction 0.8 gives fraction 0.2, the scale is clamped up to
                // 0.3, and the alpha is (255 * 0.2).toInt() = 51, so the black background fades
                // fully while the content never shrinks below 30%.
                val fraction = 1 - swipeBackFraction
                val mFraction = if (fraction < 0.3F) 0.3F else fraction
                // Any exception while scaling is ignored, so the background fade below still runs.
                try {
                    findCachedView<TransLayout>(ViewIds.transLayout)!!.scaleX = mFraction
                    findCachedView<TransLayout>(ViewIds.transLayout)!!.scaleY = mFraction
                } catch (e: Exception) {
                }
                val mAlpha = (0xff * fraction).toInt()
                findCachedView<SwipeBackLayout>(ViewIds.swipeBackLayout)!!.setBackgroundColor(
                    Color.argb(mAlpha, 0, 0, 0)
                )
            }

            override fun onViewSwipeFinished(view: View?, isEnd: Boolean) {
                // Only a swipe that reaches its end closes the activity; a released partial swipe
                // leaves it open.
                if (isEnd)
                    finish()
            }
        })

    }

    override fun initWidgets() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.navigationBarColor = Color.BLACK
        findCachedView<SwipeBackLayout>(ViewIds.swipeBackLayout)!!.setDirectionMode(4)
    }


    /**
     * On Android M and later, a missing write permission only starts the request with code 4081
     * and returns, so nothing is saved on that call. When canRequestInstall(this) is false nothing
     * is saved either. Otherwise the URL passes through rewriteCdnUrl and DownloadUtils reports
     * its outcome as a toast.
     */
    private fun saveImage(media: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 4081
            )

            return
        }

        if (!canRequestInstall(this)) {
            return
        }

        val url = rewriteCdnUrl(media)
        DownloadUtils.saveImageToLocal(this, url) { showToast(it) }
    }


    override fun finish() {
        // The pager is hidden before GSYVideoManager.onPause() and the exit animation so no page keeps drawing or
        // playing while the activity closes.
        findCachedView<ViewPager>(ViewIds.viewPager)!!.visibility = View.GONE
        GSYVideoManager.onPause()
        super.finish()
        // Videos are released after super.finish, and the transition runs no enter animation and
        // act_exit_alpha on exit.
        GSYVideoManager.releaseAllVideos()
        this.overridePendingTransition(0, R.anim.act_exit_alpha)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    /**
     * ---------------------------------------- Adapter
     * */
    inner class ImagePagerAdapter : PagerAdapter() {

        /**
         * instantiateItem returns the inflated page view itself, so the key and the view are the
         * same object and reference equality matches them.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Zero when messages is null, which also keeps instantiateItem, with its messages!!, from
         * being called without data.
         */
        override fun getCount(): Int {
            return messages?.size ?: 0
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val inflate = View.inflate(
                this@MediaShowPicActivity, R.layout.layout_show_pic, null
            )
            val relativeImg = inflate.findViewById<View>(R.id.relativeImg)
            val frameVideo = inflate.findViewById<View>(R.id.frameVideo)
            val mMsgs = messages!!
            // Only content_type "img" gets the image layout; every other type is treated as a
            // video.
            if (mMsgs[position].content_type == "img") {
                relativeImg.visibility = View.VISIBLE
                frameVideo.visibility = View.GONE

                val progress = inflate.findViewById<ProgressBar>(R.id.progress)
                val imageView =
                    inflate.findViewById<SubsamplingScaleImageView>(R.id.imageView)
                // Both image widgets are set up on each page, because which one ends up visible is
                // decided later by the Glide listeners from the downloaded file's size.
                imageView.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
                imageView.setMinimumScaleType(3)

                val pvImg = inflate.findViewById<PhotoView>(ViewIds.photoView)
                pvImg.scaleType = ImageView.ScaleType.FIT_CENTER
                var locUrl =
                    if (!UrlChecks.isHttpUrl(mMsgs[position].content) &&
                        !TextUtils.isEmpty(mMsgs[position].localAudioPath)
                    ) {
                        mMsgs[position].localAudioPath
                    } else {
                        if (!TextUtils.isEmpty(mMsgs[position].localAudioPath) && !UrlChecks.isHttpUrl(
                                mMsgs[position].localAudioPath
                            )
                        ) {
                            mMsgs[position].localAudioPath
                        } else {
                            mMsgs[position].content
                        }
                    }

                // 动图直接交给 PhotoView，静态图按尺寸选择显示控件
                if (locUrl.endsWith(".gif")) {
                    // The GIF is loaded straight into PhotoView; both callbacks only hide the
                    // progress bar and return false, so Glide still delivers the result or error
                    // to the view.
                    Glide.with(this@MediaShowPicActivity).applyDefaultRequestOptions(RequestOptions().placeholder(0))
                        .load(rewriteCdnUrl(locUrl))
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                progress.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                progress.visibility = View.GONE
                                return false
                            }
                        })
                        .into(pvImg)
                } else {

                    val options = RequestOptions()
                    // preload only downloads the file; the listeners do the drawing. The main
                    // request loads the rewritten URL and is watched by ImageFallbackListener. If
                    // it fails, the error request retries the unmodified locUrl and is watched by
                    // ImageLoadListener.
                    Glide.with(
                        this@MediaShowPicActivity
                    ).applyDefaultRequestOptions(options).downloadOnly()
                        .load(
                            rewriteCdnUrl(locUrl)
                        ).error(
                            Glide.with(this@MediaShowPicActivity).downloadOnly()
                                .load(locUrl)
                                .listener(ImageLoadListener(progress, this@MediaShowPicActivity, pvImg, imageView))
                        )
                        .listener(ImageFallbackListener(progress, this@MediaShowPicActivity, pvImg, imageView))
                        .preload()
                }

                // 点击关闭
                pvImg.setOnClickListener { finish() }
                // A tap on either image widget closes the whole screen, not just the page.
                imageView.setOnClickListener { finish() }

                // 保存大图
                pvImg.setOnLongClickListener {
                    val dialog = LongPressSaveDialog(this@MediaShowPicActivity)
                    dialog.setOnClickListener2 { view ->
                        if (isPermissionDenied(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            ActivityCompat.requestPermissions(
                                this@MediaShowPicActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0
                            )
                        } else {
                            saveImage(locUrl)
                        }
                    }.show()
                    true
                }
                // Same save flow as on pvImg, for pages that end up in the tiled view.
                imageView.setOnLongClickListener {
                    val dialog = LongPressSaveDialog(this@MediaShowPicActivity)
                    dialog.setOnClickListener2 { view ->
                        if (isPermissionDenied(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            ActivityCompat.requestPermissions(
                                this@MediaShowPicActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0
                            )
                        } else {
                            saveImage(locUrl)
                        }
                    }.show()
                    true
                }
            } else {
                relativeImg.visibility = View.GONE
                frameVideo.visibility = View.VISIBLE
                val gsyPlayer = inflate.findViewById<MediaGsyPlayer>(R.id.gsyPlayer)
                gsyPlayer.backButton.visibility = View.GONE
                gsyPlayer.titleTextView.visibility = View.GONE
                gsyPlayer.fullscreenButton.visibility = View.GONE

                // remark, when present, is used as the player's cover.
                if (!TextUtils.isEmpty(mMsgs!![position].remark)) {
                    gsyPlayer.setCover(mMsgs!![position].remark)
                }

                // The single playerBuilder is shared by all pages; each page sets its own URL just
                // before build, so the URL applied is the one current at that moment.
                playerBuilder.setUrl(
                    rewriteCdnUrl(mMsgs!![position].content)
                )
                    .build(gsyPlayer)
            }
            // The page has to be added to the container here, since destroyItem later removes the
            // same view.
            viewGroup.addView(inflate)
            return inflate
        }
    }

    /**
     * A nested class with no activity reference; it reacts to selection only through the static
     * GSYVideoManager calls.
     */
    class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            try {
                // Selecting another page calls GSYVideoManager.onPause() so the page left behind does not keep
                // playing; any exception is swallowed.
                GSYVideoManager.onPause()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Draws the downloaded image when the unmodified locUrl was used. Unlike ImageFallbackListener
     * it hides the progress bar only on failure. Both callbacks return false, so the preload
     * target is still notified.
     */
    class ImageLoadListener(
        private val bar: ProgressBar,
        private val activity: MediaShowPicActivity,
        private val pvImg: PhotoView,
        private val imageView: SubsamplingScaleImageView
    ) : RequestListener<File?> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean
        ): Boolean {
            bar.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            // 读取原图尺寸
            var options = BitmapFactory.Options()
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(resource?.absolutePath, options)

            // 图片过宽不适用长图模式，图片太高需要使用长图模式
            if ((options.outWidth.toFloat() < (AppUtils.impl.getScreenWidth2(activity) * AppUtils.impl.getDensity(
                    activity
                )))
                && options.outHeight < AppUtils.impl.getScreenHeight2(activity) * 2
                && options.outHeight.toFloat() / options.outWidth < 4
                || 1.0F * options.outHeight / (if (options.outWidth > 0) options.outWidth else 1) < 4
            ) {
                pvImg.visibility = View.VISIBLE
                imageView.visibility = View.GONE

                // 按原始尺寸加载
                Glide.with(activity).applyDefaultRequestOptions(RequestOptions().override(Target.SIZE_ORIGINAL)).asBitmap()
                    .apply(
                        RequestOptions().error(R.drawable.drawable_default_empty).placeholder(R.drawable.drawable_default_empty)
                    ).load(resource).into(pvImg)
            } else {
                imageView.visibility = View.VISIBLE
                pvImg.visibility = View.GONE

                // Tiling lets the tall image be decoded in parts. The state starts at scale 0
                // centred on (0,0) and passes the rotation that getImageRotation reads from the
                // same file.
                val imageSource = ImageSource.uri(resource!!.absolutePath).tiling(true)
                val pointF = PointF()
                imageView.setImage(
                    imageSource, ImageViewState(
                        0F, pointF, getImageRotation(resource.absolutePath)
                    )
                )
            }
            return false
        }
    }

    /**
     * Draws the downloaded image for the main request on the rewritten URL, and hides the progress
     * bar on both outcomes.
     */
    class ImageFallbackListener(
        private val bar: ProgressBar,
        private val activity: MediaShowPicActivity,
        private val pvImg: PhotoView,
        private val imageView: SubsamplingScaleImageView
    ) : RequestListener<File?> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean
        ): Boolean {
            bar.visibility = View.GONE
            return false
        }

        override fun onResourceReady(
            resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            bar.visibility = View.GONE

            // 读取原图尺寸
            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(resource?.absolutePath, options)

            // 图片过宽不适用长图模式，图片太高需要使用长图模式
            if ((options.outWidth.toFloat() < (AppUtils.impl.getScreenWidth2(activity) * AppUtils.impl.getDensity(
                    activity
                )))
                && options.outHeight < AppUtils.impl.getScreenHeight2(activity) * 2
                || 1.0F * options.outHeight / (if (options.outWidth > 0) options.outWidth else 1) < 4
            ) {
                pvImg.visibility = View.VISIBLE
                imageView.visibility = View.GONE

                // 按原始尺寸加载
                Glide.with(activity).applyDefaultRequestOptions(RequestOptions().override(Target.SIZE_ORIGINAL)).asBitmap()
                    .apply(RequestOptions().placeholder(R.drawable.drawable_default_empty))
                    .load(resource).into(pvImg)
            } else {
                // Very tall or oversized images go to the tiled view, starting at scale 0 centred
                // on (0,0) with the rotation from getImageRotation.
                imageView.visibility = View.VISIBLE
                pvImg.visibility = View.GONE
                val imageSource = ImageSource.uri(resource!!.absolutePath).tiling(true)
                val pointF = PointF()
                imageView.setImage(
                    imageSource, ImageViewState(
                        0F, pointF, getImageRotation(resource.absolutePath)
                    )
                )
            }
            return false
        }
    }

}
