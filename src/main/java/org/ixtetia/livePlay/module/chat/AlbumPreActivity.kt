/*
 * Shows a full-screen pager of photos and videos from the shared ListHolder list and lets the user
 * pick up to 9 of them by path. initWidgets reads the items and any paths already picked from the
 * intent, then opens the requested page and sets up the check and send controls. The listeners
 * keep the check mark in step with the current page and update the ordered path list. Send returns
 * the matching PhotoData in the order they were picked, while close and back return the path list
 * as cancelled. The adapter reuses four inflated page views and picks Glide or a tiled subsampling
 * view for each image.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorListenerAdapter
import com.nineoldandroids.animation.ObjectAnimator

import app.chat.api.getImageRotation
import app.media.AppUtils
import app.util.ListHolder

import kotlinx.android.synthetic.main.activity_album_pre.*

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.BaseEmptyActivity
import org.ixtetia.livePlay.entity.PhotoData

class AlbumPreActivity : BaseEmptyActivity() {
    /**
     * Null if the ListHolder cast fails; the adapter then reports zero pages.
     */
    private var mData: ArrayList<PhotoData>? = null
    /**
     * Set and cleared only by the title bar animator's listener.
     */
    private var animating: Boolean = false
    /**
     * Four page views, shared by position modulo 4, so page 5 reuses view 1.
     */
    private val imageViews: Array<View> by lazy { createImageViews() }
    /**
     * Selected paths in the order they were picked; this order sorts the send result.
     */
    private val list: ArrayList<String> by lazy { arrayListOf<String>() }
    /**
     * Starts at 1000 and grows by one on each new pick, giving 1000 then 1001; removing a pick
     * does not lower it.
     */
    private var nextClickIndex = 1000

    @SuppressLint("SetTextI18n")
    override fun initWidgets() {
        try {
            // Cast failures are swallowed, which can leave mData null and the list empty.
            mData = ListHolder.getInstance().items as ArrayList<PhotoData>
            intent.getSerializableExtra("selected")?.let { list.addAll(it as ArrayList<String>) }
        } catch (ignored: Exception) {
        }
        viewPager.adapter = ImagePagerAdapter()
        val index = intent.getIntExtra("index", 0)
        viewPager.setCurrentItem(index, false)

        try {
            // A null mData or an out-of-range index throws here and is swallowed, leaving the
            // check unselected.
            if (list.contains(mData!![index].path)) {
                tv_check.isSelected = true
            }
        } catch (ignored: Exception) {
        }
        // Send is enabled only when something is picked; with three paths the label reads 发送(3).
        tv_send.isSelected = !list.isEmpty()
        tv_send.setTextColor(if (list.isNotEmpty()) Color.WHITE else Color.parseColor("#666666"))
        tv_send.text = "发送" + if (!list.isEmpty()) "(${list.size})" else ""
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners() {
        tv_send.setOnClickListener {
            if (!it.isSelected) return@setOnClickListener
            // filterTo keeps mData order and drops paths not in mData; the sort then follows pick
            // order, so list [b, a] over mData [a, b] gives [b, a].
            val result = mData!!.filterTo(ArrayList()) { photo -> list.contains(photo.path) }

            if (result.size > 1) {
                result.sortWith(Comparator { p0, p1 ->
                    compareValues(list.indexOf(p0.path), list.indexOf(p1.path))
                })
            }

            setResult(Activity.RESULT_OK, Intent().putExtra("data", result))
            finish()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                try {
                    // Re-derives the check state from list membership each time the user swipes.
                    tv_check.isSelected = list.contains(mData!![position].path)
                } catch (ignored: Exception) {
                }
            }
        })
        tv_check.setOnClickListener {
            try {
                // Removes a picked path, refuses a tenth pick with a toast, or adds the path.
                if (list.contains(mData!![viewPager.currentItem].path)) {
                    list.remove(mData!![viewPager.currentItem].path)
                } else if (list.size >= 9) {
                    showToast("最多可选9张照片")
                    return@setOnClickListener
                } else {
                    try {
                        // Rotation is read only when a photo is picked; if reading fails, the old
                        // orientation stays.
                        mData!![viewPager.currentItem].orientation = mData!![viewPager.currentItem].path.getImageRotation()
                    } catch (ignored: Exception) {
                    }
                    list.add(mData!![viewPager.currentItem].path)
                    mData!![viewPager.currentItem].clickIndex = nextClickIndex++
                }
                // Flipping works because the check state mirrors whether the current path is in
                // the list.
                tv_check.isSelected = !tv_check.isSelected
                tv_send.text = "发送" + if (!list.isEmpty()) "(${list.size})" else ""
                tv_send.isSelected = !list.isEmpty()
                tv_send.setTextColor(if (list.isNotEmpty()) Color.WHITE else Color.parseColor("#666666"))
            } catch (ignored: Exception) {
            }
        }
        iv_close.setOnClickListener {
            // Cancelled results still carry the current selection so the caller can keep the
            // changes.
            setResult(Activity.RESULT_CANCELED, Intent().putExtra("selected", list))
            finish()
        }
    }

    override fun initData() {
    }

    private fun createImageViews(): Array<View> = Array(4) { View.inflate(this, R.layout.layout_pre_img, null) }

    // Slides both bars in or out; ignored while the first animation is still running
    private fun animateBars() {
        if (animating) return
        ll_title.run {
            // The title counts as shown when it sits at x 0; it then slides right by its width
            // plus 10dp, otherwise back to 0.
            val visibility = x == 0f
            val objectAnimator = ObjectAnimator.ofFloat(this, "translationX", if (visibility) (width + AppUtils.dpToPx(this@AlbumPreActivity, 10f)).toFloat() else 0f)
                .setDuration(220L)
            objectAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }
            })
            objectAnimator.start()
        }
        ll_bottom.run {
            // The bottom bar moves left by its own width, opposite to the title.
            val visibility = ll_title.x == 0f
            ObjectAnimator.ofFloat(this, "translationX", if (visibility) -width.toFloat() else 0f)
                .setDuration(220L).start()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_album_pre

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent().putExtra("selected", list))
        super.onBackPressed()
    }

    //----------------------------------------------------------
//                    pragma 图片适配器
//----------------------------------------------------------
    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Detaches the shared view for this slot.
            container.removeView(imageViews[position % 4])
        }

        override fun getCount(): Int = mData?.size ?: 0

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = imageViews[position % 4]
            val imageView = item.findViewById<PhotoView>(R.id.showIamgeView)
            val subSampleImageView = item.findViewById<SubsamplingScaleImageView>(R.id.imageView)
            val ivPlay = item.findViewById<View>(R.id.ivVideo)
            // A null type throws here through the non-null assertion.
            if (mData?.get(position)?.type?.contains("video")!!) {
                ivPlay.visibility = View.VISIBLE
            } else {
                ivPlay.visibility = View.GONE
            }

            run {
                val bmpFactoryOptions = BitmapFactory.Options()
                // Reads only the image size without allocating a bitmap; on failure, outWidth and
                // outHeight are -1, so Glide handles the file.
                bmpFactoryOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(mData?.get(position)?.path, bmpFactoryOptions)
                // On a 1080x2340 screen with density 3, images narrower than 3240 and shorter than
                // 4680, and all videos, go to Glide; larger images use tiling.
                if ((bmpFactoryOptions.outWidth
                            < AppUtils.screenWidth(this@AlbumPreActivity) * AppUtils.density(this@AlbumPreActivity)
                            && bmpFactoryOptions.outHeight
                            < AppUtils.screenHeight(this@AlbumPreActivity) * 2)
                    || mData!![position].type.contains("video")
                ) {
                    imageView.visibility = View.VISIBLE
                    subSampleImageView.visibility = View.GONE
                    Glide.with(this@AlbumPreActivity)
                        .applyDefaultRequestOptions(RequestOptions().error(R.drawable.drawable_default_empty))
                        .load(mData?.get(position)?.uri)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                    // Skips the subsampling setup below.
                    return@run
                }
                imageView.visibility = View.GONE
                subSampleImageView.visibility = View.VISIBLE
                // Starts at scale 0 with a (0,0) centre and applies the file's rotation.
                subSampleImageView.setImage(
                    ImageSource.uri(mData!![position].uri).tiling(true),
                    ImageViewState(0F, PointF(), mData!![position].path.getImageRotation())
                )
            }

            container.addView(item)
            // Taps on the page or either image view all toggle the bars.
            item.setOnClickListener {
                animateBars()
            }
            imageView.setOnClickListener {
                animateBars()
            }
            subSampleImageView.setOnClickListener {
                animateBars()
            }
            ivPlay.setOnClickListener {
                startActivity(Intent().setAction(Intent.ACTION_VIEW).setDataAndType(mData!![position].uri, "video/*"))
            }
            return item
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is its view, as instantiateItem returns it.
            return view == `object`
        }
    }
}
