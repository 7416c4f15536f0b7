package org.ixtetia.livePlay.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.ixtetia.livePlay.R

/**
 * A settings row: optional icon, title, the row's value (msgCount) on the right, an arrow, and
 * an optional divider along the bottom. Set up from the ViewMoreGroupView attributes.
 */
class ViewMoreGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val msgView = TextView(context)
    private val dividerPaint = Paint().apply { color = Color.parseColor("#EEEEEE") }
    private val showDivider: Boolean

    /** The value shown on the right of the row. */
    var msgCount: String?
        get() = msgView.text?.toString()
        set(value) {
            msgView.text = value ?: ""
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = dp(15f).toInt()
        setPadding(pad, pad, pad, pad)
        val a = context.obtainStyledAttributes(attrs, R.styleable.ViewMoreGroupView)
        showDivider = a.getBoolean(R.styleable.ViewMoreGroupView_vmShowDivider, false)
        val icon = a.getDrawable(R.styleable.ViewMoreGroupView_vmIcon)
        if (icon != null) {
            val size = a.getDimension(R.styleable.ViewMoreGroupView_vmIconSize, dp(20f)).toInt()
            addView(ImageView(context).apply { setImageDrawable(icon) },
                LayoutParams(size, size).apply { marginEnd = dp(10f).toInt() })
        }
        titleView.text = a.getString(R.styleable.ViewMoreGroupView_vmTitle)
        titleView.setTextColor(a.getColor(R.styleable.ViewMoreGroupView_vmTitleColor, Color.parseColor("#222222")))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ViewMoreGroupView_vmTitleSize, sp(15f)))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        msgView.text = a.getString(R.styleable.ViewMoreGroupView_vmMsg)
        msgView.gravity = Gravity.END
        msgView.setSingleLine()
        msgView.setTextColor(a.getColor(R.styleable.ViewMoreGroupView_vmMsgColor, Color.parseColor("#999999")))
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ViewMoreGroupView_vmMsgSize, sp(14f)))
        addView(msgView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(10f).toInt() })
        if (a.getBoolean(R.styleable.ViewMoreGroupView_vmShowArrow, true)) {
            addView(TextView(context).apply { text = "›"; setTextColor(Color.parseColor("#999999")); textSize = 18f },
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dp(6f).toInt() })
        }
        a.recycle()
        setWillNotDraw(!showDivider)
    }

    /** The value shown on the right. */
    fun getText(): String = msgView.text?.toString() ?: ""

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDivider) canvas.drawRect(0f, height - dp(0.5f), width.toFloat(), height.toFloat(), dividerPaint)
    }

    private fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.displayMetrics)
    private fun sp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics)
}
