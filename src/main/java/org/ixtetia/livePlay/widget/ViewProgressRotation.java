/*
 * Draws a spinner of eight filled circles around the view's center. At the end of each onDraw it
 * advances the angle 3 degrees and requests another frame, so the animation keeps running as long
 * as the view keeps being drawn.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewProgressRotation extends View {
    public final int color = 0xffED4B65;
    public Paint paint = new Paint();
    /**
     * Grows by 3 each frame without bound; onDraw wraps it with % 360 before rotating.
     */
    public float rotationAngle = 0; // 初始化旋转角度

    public ViewProgressRotation(Context context) {
        this(context, null);
    }

    public ViewProgressRotation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewProgressRotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.rotate(rotationAngle % 360, getMeasuredWidth()/2f, getMeasuredHeight()/2f);
        canvas.translate(getMeasuredWidth()/2f, getMeasuredHeight()/2f);
        int count = 8;
        for (int i = 0; i < count; i++) {
            // Circle centers sit on a ring of radius width/3, 45 degrees apart; both x and y use
            // the width, so a width of 300 gives a ring radius of 100.
            double x = getMeasuredWidth()/3f*Math.cos(Math.toRadians(360f * i / count));
            double y = Math.sin(Math.toRadians(360f * i / count))*getMeasuredWidth()/3.0;
            // Radius grows 10% per index: at width 300, circle 0 has radius 15 and circle 7 has
            // 1.7 × 15 = 25.5.
            float cicleRadius = (1+0.1f*i)*getMeasuredWidth()/20f;
            canvas.drawCircle((float) x, (float) y, cicleRadius, paint);
        }
        rotationAngle += 3; // 更新旋转角度
        postInvalidateOnAnimation(); // 触发下一帧绘制
    }
}
