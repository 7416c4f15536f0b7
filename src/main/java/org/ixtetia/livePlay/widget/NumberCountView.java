/*
 * Draws a row of four dots for a four-digit code. The first inputText.length() dots are filled and
 * the rest are outlined, and during an error flash all four are filled in the error colour.
 * setInputText and flashError each change the fields that onDraw reads, then schedule a redraw.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import kotlin.ranges.IntRange;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NumberCountView extends View {

    /**
     * Only 0 gives the per-digit drawing; any other value paints every dot in the error style.
     */
    public int state; // 0: 正常绘制, 1: 输入错误

    public final Paint paint;

    public String inputText; // 用户输入的字符

    public float spacing; // 点之间的间距

    public float radius;

    public Map<Integer, View> views = new LinkedHashMap<>();

    public NumberCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(Color.parseColor("#AFB3BB"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Spacing is 19 density units and radius is 6, converted to pixels once here.
        spacing = context.getResources().getDisplayMetrics().density * 19;
        radius = context.getResources().getDisplayMetrics().density * 6;
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * .5f);
    }

    public NumberCountView(Context context) {
        this(context, null);
    }

    public NumberCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setInputText(String c) {
        inputText = c;
        postInvalidateOnAnimation();
    }

    public void flashError() {
        state = 1;
        postInvalidateOnAnimation();
        // The error state lasts 300 ms, and then this task restores state 0 and redraws.
        postDelayed(() -> {
            state = 0;
            postInvalidateOnAnimation();
        }, 300);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Four dots span eight radii plus three spacings, so this start centres the row; with
        // width 200, radius 6 and spacing 19 it gives 47.5, and the row ends at 152.5.
        float startX = getMeasuredWidth() / 2F - 2 * 2 * radius - 1.5F * spacing;
        // IntRange is inclusive, so index runs from 0 to 3.
        for (int index : new IntRange(0, 3)) {
            if (state == 0) {
                // Null or empty text leaves every dot outlined, and text longer than four
                // characters fills all four.
                if (!TextUtils.isEmpty(inputText) && inputText.length() > index)
                {
                    paint.setColor(Color.parseColor("#4398FF"));
                    paint.setStyle(Paint.Style.FILL);
                } else
                {
                    paint.setColor(Color.parseColor("#AFB3BB"));
                    paint.setStyle(Paint.Style.STROKE);
                }
            } else
            {
                paint.setColor(Color.parseColor("#ED4B65"));
                paint.setStyle(Paint.Style.FILL);
            }
            // This is the centre x of dot index; the y is the view's vertical centre raised by one
            // density unit.
            canvas.drawCircle(startX + radius + 2 * radius * index + index * spacing,
                              getMeasuredHeight() / 2f - getContext().getResources().getDisplayMetrics().density, radius, paint);
        }
    }

}
