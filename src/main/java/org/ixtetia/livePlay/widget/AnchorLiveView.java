/*
 * Draws three white rounded bars that rise and fall continuously. Each frame computes every bar's
 * top as a sine of a shared phase with its own offset, then requests the next frame and advances
 * the phase. The animation therefore runs for as long as the view keeps being drawn. Width is
 * fixed at five bar widths; height comes from the parent.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主播直播中的摇摆杆动画
 */

public final class AnchorLiveView extends View {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Set to three quarters of the height in onSizeChanged, so each bar top stays between 0 and
     * 0.75 h. Every bar therefore keeps at least a quarter of the height, e.g. h = 40 gives tops
     * within 0 to 30.
     */
    public float waveHeight;
    /**
     * Advanced by 0.0005 after each frame; the offsets 15, 30 and 45 keep the three bars out of
     * step.
     */
    public float phase;
    public float dotSize;
    public final Paint paint;

    @Override
    public void onDraw(Canvas canvas) {
        // Bars sit at x = 0, 2 and 4 bar widths with one-width gaps. Each runs from its computed
        // top to the bottom with 5 px corners.
        canvas.drawRoundRect(0,Math.abs(waveHeight*(float) Math.sin(Math.toDegrees((phase+15.0)%90))),dotSize,this.getMeasuredHeight(),5.f,5.f,paint);
        canvas.drawRoundRect(4*dotSize,Math.abs(waveHeight*(float) Math.sin(Math.toDegrees((phase+45.0)%90))),5*dotSize,this.getMeasuredHeight(),5.f,5.f,paint);
        canvas.drawRoundRect(2*dotSize,Math.abs(waveHeight*(float) Math.sin(Math.toDegrees((phase+30.0)%90))),3*dotSize,this.getMeasuredHeight(),5.f,5.f,paint);
        // Requests the next frame before advancing the phase, which keeps the animation going
        // without a timer.
        this.postInvalidateOnAnimation();
        phase+=0.0005f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 3 a bar is 6 px wide, so the view is (int)(30 + 0.5) = 30 px wide.
        // The height is the spec size whatever its mode.
        setMeasuredDimension((int) (5*dotSize+0.5f),MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        waveHeight = 3*(h/4f);
    }

    public AnchorLiveView(Context context) {
        this(context,null);
    }

    public AnchorLiveView(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public AnchorLiveView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Example: density 2 gives 4 px bars.
        dotSize = 2*context.getResources().getDisplayMetrics().density;//一个点直径位2 dp
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }


}
