/*
 * Draws a spinner of 12 rounded bars, 30 degrees apart, whose colors move one position every 50
 * ms. onMeasure fixes a square size and the bar dimensions. On the first draw, onDraw builds the
 * bar rectangle from them once, then keeps it. Each onDraw schedules the next one, so the
 * animation runs for as long as the view keeps drawing.
 */
package com.galnera.mylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class JuhuaLoading extends View {

    // 进度条的宽度和高度
    public int barWidth;
    public int barHeight;

    public Paint paint;

    public int frameIndex = 0;
    /**
     * Colors for the leading bar and the bars that follow it. Entries after the first have an
     * alpha prefix in the #AARRGGBB form that Color.parseColor reads.
     */
    public String[] colors = {"#ED7B2F", "#bfED7B2F", "#a6ED7B2F", "#59ED7B2F", "#40ED7B2F", "#26ED7B2F"};

    public RectF barRect;

    public int size;
    public int measuredHeight;

    public boolean auto = true;

    public int currentStep = 0;

    public JuhuaLoading(Context context) {
        this(context, null, 0);
    }

    public JuhuaLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuhuaLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barRect == null) {
            // A bar is centred horizontally at the top edge, pointing at the centre; rotating it
            // about the centre places each copy.
            barRect = new RectF((size - barWidth) / 2.f, 0, (size + barWidth) / 2.f, barHeight);
        }

        // draw bars
        for (int i = 0; i < 12; i++) {
            // With d = i - frameIndex, the branches amount to colors[min((d + 12) % 12, 5)]. For
            // example, with frameIndex 10: bar 10 gets colors[0], bar 11 colors[1], bar 0 (d =
            // -10) colors[2], and bar 3 (d = -7) colors[5].
            if (i - frameIndex >= 5) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i - frameIndex >= 0 && i - frameIndex < 5) {
                paint.setColor(Color.parseColor(colors[i - frameIndex]));
            } else if (i - frameIndex < 0 && i - frameIndex >= -7) {
                paint.setColor(Color.parseColor(colors[5]));
            } else if (i - frameIndex < -7 && i - frameIndex >= -11) {
                paint.setColor(Color.parseColor(colors[i + 12 - frameIndex]));
            }
            // The rotation comes before each draw and adds up to 12 × 30 = 360 degrees, so bar i
            // is drawn at (i + 1) × 30 degrees and the canvas ends unrotated.
            canvas.rotate(30, size / 2.f, size / 2.f);
            canvas.drawRoundRect(barRect, barRect.bottom - barRect.top, barRect.bottom - barRect.top, paint);
        }

        // frameIndex moves 0..11 and then wraps, so the bright head travels one bar per frame.
        if (++frameIndex > 11) {
            frameIndex = 0;
        }

        // onDraw requests its own next frame 50 ms later.
        postInvalidateDelayed(50);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        size = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // set size depends on the minimum value of the width and height
        size = Math.min(size, measuredHeight);

        // Integer division; for example, a size of 120 px gives bars 10 px wide and 30 px tall.
        barWidth = size / 12;
        barHeight = 3 * barWidth;

        setMeasuredDimension(size, size);
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setCurrent(float current) {
        // Maps a fraction to one of 12 steps; for example, 0.5 gives 6.
        this.currentStep = (int) (12 * current);
    }

}
