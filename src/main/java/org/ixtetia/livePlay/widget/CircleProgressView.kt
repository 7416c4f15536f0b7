/*
 * Draws a ring with a progress arc over it, where progress is a fraction of a full turn.
 * onSizeChanged sets the radius and setProgress animates the stored fraction. onDraw paints a full
 * circle in one color, then the arc in another color, starting at the top and running clockwise.
 */
package org.ixtetia.livePlay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.nineoldandroids.animation.ValueAnimator
import org.ixtetia.livePlay.R
import kotlin.math.min

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Stays 0 until onSizeChanged runs.
     */
    private var radius = 0f
    /**
     * A fraction of a turn: 0.25 draws a 90° arc.
     */
    private var progress = 0f
    private val paint = Paint()

    init {
        paint.isAntiAlias = true // 抗锯齿
        paint.isDither = true // 防抖
        paint.style = Paint.Style.STROKE
        // 5 dp, converted to pixels.
        paint.strokeWidth = context.resources.displayMetrics.density * 5 // 默认宽度
    }

    override fun onDraw(canvas: Canvas?) {

        paint.color = Color.parseColor("#FF971D") // 画圆框

        // Both arcs share the same bounding square, centred in the view.
        canvas?.drawArc(
            measuredWidth / 2f - radius, measuredHeight / 2f - radius,
            measuredWidth / 2f + radius, measuredHeight / 2f + radius,
            0f, 360f, false, paint
        )

        paint.color = ContextCompat.getColor(context, R.color.color_text_4f5a70) // 画 progress

        // Starting at -90° puts the start at the top. The sweep is 360 * progress, so 0.5 draws
        // the right half of the ring.
        canvas?.drawArc(measuredWidth / 2f - radius, measuredHeight / 2f - radius,
            measuredWidth / 2f + radius, measuredHeight / 2f + radius,
            -90f, 360 * progress, false, paint)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A 200×100 view gives (100/2)*0.8 = 40.
        radius =  (min(w, h) / 2.0f) * 0.8f // 缩小一些
    }

    fun setProgress(progress: Float) {
        // NaN sets 0 directly, with no animation.
        if (progress.isNaN()) {
            this.progress = 0f
        } else {
            // A new value always animates from 0 up to the target over 320 ms, not from the
            // current value.
            if (this.progress != progress) {
                val va = ValueAnimator.ofFloat(0f, progress)
                va.setDuration(320)
                va.addUpdateListener {
                    this@CircleProgressView.progress = it.animatedValue as Float
                    postInvalidateOnAnimation()
                }
                va.start()
            }
        }
        // Forces a redraw even when no animation was started.
        postInvalidateOnAnimation()
    }
}
