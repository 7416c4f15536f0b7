/*
 * Draws white barrage text drifting across the view, using a pool of TextDrift items created when
 * the size is first known. Each frame draws the items that hold text with one shared paint, then
 * advances every item. An item whose advance returns true is refilled from textQueue. The view
 * keeps scheduling frames only while at least one item still holds text.
 */
package org.ixtetia.livePlay.widget.barrage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import app.chat.api.findFirstMatch
import app.widget.effects.TextDrift
import java.util.LinkedList
import java.util.Random

class BarrageFloatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val textQueue = LinkedList<String>()
    private val barrageItems = arrayListOf<TextDrift>()
    //随机
    private val random = Random()


    init {
        paint.isDither = true
        paint.isAntiAlias = true
        // The text size scales by screen density, so at density 3.0 it is 45 px.
        paint.textSize =  (15 * context.resources.displayMetrics.density)
        paint.color = Color.parseColor("#FFFFFF")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (barrageItems.isNotEmpty()) {
            val nonBlank = barrageItems.filter {
                it.text.isNotEmpty()
            }

            nonBlank.forEach {
                it.draw(canvas, paint)
            }

            // Refilling runs after drawing, so new text first shows on the next frame; popping an
            // empty LinkedList throws NoSuchElementException, which the catch swallows.
            barrageItems.forEach {
                if (it.advance()) {
                    try {
                        it.setText(textQueue.pop())
                    } catch (e: Exception) {
                        //队列为空时没有字符
                    }
                }
            }

            // When no item holds text, no further frame is posted, and drawing stops until
            // something else invalidates the view.
            val any = findFirstMatch(barrageItems) {
                !TextUtils.isEmpty(it.text)
            }

            if (any != null) {
                postInvalidateOnAnimation()
            }
        }
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int) {
        super.onSizeChanged(
            w,
            h,
            oldw,
            oldh)
        // The width of one CJK glyph is handed to each TextDrift together with the new view size.
        val fontWidth = paint.measureText("哦")

        // Each size change appends another 30 empty items.
        for (i in 0 until 30) {
            barrageItems.add(
                TextDrift("", w, h, random, fontWidth)
            )
        }
    }
}
