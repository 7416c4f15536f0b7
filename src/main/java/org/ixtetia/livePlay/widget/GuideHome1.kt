/*
 * Guide layout whose top view sits below the status bar, with the logo 44dp further down. Taps on
 * tvUseIt go to the stored listener. setOnClickListener is overridden to only store the listener,
 * so it is not attached to the layout, and only tvUseIt clicks reach it.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.AppUtils
import com.galnera.mylibrary.widget.BaseLayout
import kotlinx.android.synthetic.main.layout_home_guide_1.view.*
import org.ixtetia.livePlay.R

class GuideHome1 @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): BaseLayout(context, attrs, defStyleAttr) {

  private var clickListener: OnClickListener? = null

  init {
    // The cast requires rlTopView's parent to be a ConstraintLayout; the margin is in pixels.
    val layoutParams = rlTopView.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.topMargin = AppUtils.impl.getStatusBarHeight(context)

    val layoutParams1 = ivLogo.layoutParams as ConstraintLayout.LayoutParams
    layoutParams1.topMargin = AppUtils.impl.getStatusBarHeight(context) +
        AppUtils.impl.dpToPx2(context, 44f).toInt()

    tvUseIt.setOnClickListener { onHomeClick(it) }
  }

  private fun onHomeClick(view: View) {
    clickListener?.onClick(view)
  }

  override fun getLayoutId(): Int {
    return R.layout.layout_home_guide_1
  }

  override fun setOnClickListener(l: OnClickListener?) {
    clickListener = l
  }

}
