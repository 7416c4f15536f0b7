/*
 * Draws a horizontal progress bar: a rounded background track over the whole view, then a filled
 * part whose width is rate times the view width. setRate stores the value and schedules a redraw.
 * Both layers use 2 dp corners and colors read from resources on each draw.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class BallRateView extends View {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Fraction of the width to fill; at 0 or below only the track is drawn.
     */
    public float rate;

    public final Paint paint;

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            // The shared paint's color is set again on every draw, because the fill layer leaves
            // it changed.
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_text_4f5a70));
            canvas.drawRoundRect(0,0, (float) this.getMeasuredWidth(), (float) this.getMeasuredHeight(),
                    2*getContext().getResources().getDisplayMetrics().density, 2*getContext().getResources().getDisplayMetrics().density, paint);
            if (rate > 0) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.colorFF433B));
                // Example: width 200 px and rate 0.4 fill 80 px from the left edge.
                canvas.drawRoundRect(0f, 0f, (float) this.getMeasuredWidth() * rate, (float) this.getMeasuredHeight(),
                        2*getContext().getResources().getDisplayMetrics().density,  2*getContext().getResources().getDisplayMetrics().density, paint);
            }
        }

    }

    public final void setRate(float rate) {
        this.rate = rate;
        // Redraws on the next animation frame rather than immediately.
        this.postInvalidateOnAnimation();
    }

    public BallRateView(Context context) {
        this((Context) context, null);
    }

    public BallRateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }


}
