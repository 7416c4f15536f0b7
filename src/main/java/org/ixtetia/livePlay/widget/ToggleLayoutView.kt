package org.ixtetia.livePlay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * The switch of a settings row: a rounded track with a knob, on (green, knob right) while the
 * view is selected and off (grey, knob left) otherwise. Screens flip it with setSelected when
 * their setting changes.
 */
class ToggleLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = resolveSize(dp(52f).toInt(), heightMeasureSpec)
        setMeasuredDimension(resolveSize(dp(360f).toInt(), widthMeasureSpec), h)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val trackW = dp(44f)
        val trackH = dp(24f)
        val right = width - paddingRight - dp(15f)
        val left = right - trackW
        val top = (height - trackH) / 2f
        paint.color = if (isSelected) Color.parseColor("#4CD964") else Color.parseColor("#CCCCCC")
        canvas.drawRoundRect(left, top, right, top + trackH, trackH / 2, trackH / 2, paint)
        paint.color = Color.WHITE
        val r = trackH / 2 - dp(2f)
        val cx = if (isSelected) right - trackH / 2 else left + trackH / 2
        canvas.drawCircle(cx, top + trackH / 2, r, paint)
    }

    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
}
