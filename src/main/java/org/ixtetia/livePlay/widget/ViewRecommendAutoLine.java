/*
 * Draws a vertical line at 0.6893 of the width, a downward triangle at its top and a two-circle
 * dot at its bottom. onSizeChanged builds the paths and point from the new size and screen
 * density, and onDraw paints only what has been built, so nothing appears before the first size is
 * known. One paint is shared by every shape, so each drawing step sets the color and style it
 * needs.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewRecommendAutoLine extends View {
    public final Paint paint;
    public Map<Integer, View> childViews = new LinkedHashMap<>();
    public Path linePath;
    public Path arrowPath;
    public PointF indicatorPoint; // 指示圆圈点

    public ViewRecommendAutoLine(Context context) {
        this(context, null, 0);
    }

    public ViewRecommendAutoLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewRecommendAutoLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.parseColor("#44C0F8"));
        this.paint.setStyle(Paint.Style.STROKE);
        // Stroke width is one density unit, so the line keeps the same physical thickness on any
        // screen.
        this.paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);




    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制线
        paint.setColor(Color.parseColor("#44C0F8"));
        if (linePath != null) {
            paint.setStyle(Paint.Style.STROKE);
            if (canvas != null) {
                canvas.drawPath(linePath, paint);
            }
        }

        // 绘制三角形
        if (arrowPath != null) {
            // The triangle is filled, and the style stays FILL for the indicator circles below,
            // which set no style of their own.
            paint.setColor(Color.parseColor("#44C0F8"));
            paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {
                canvas.drawPath(arrowPath, paint);
            }
        }

        // indicatorPoint is set in the same onSizeChanged call as arrowPath, so whenever the
        // circles are drawn, the fill style from the triangle step is in effect.
        if (indicatorPoint != null) {
            // 绘制指示圆圈，这里简单地使用了半透明的圆
            paint.setColor(Color.parseColor("#7f4B9DFF"));
            if (canvas != null) {
                // The translucent 6.5 dp circle is drawn first so that the 4 dp inner dot covers
                // its center.
                canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 6.5f*getContext().getResources().getDisplayMetrics().density, paint);
            }
            paint.setColor(Color.parseColor("#44C0F8"));
            if (canvas != null) {
                canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, 4*getContext().getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 初始化线的路径
        linePath = new Path();
        linePath.moveTo(w * 0.6893f, 0);
        // The line stops 6.5 dp above the bottom, at the indicator's center, so the outer circle's
        // lower edge touches the view's bottom edge.
        linePath.lineTo(w * 0.6893f, h-6.5f*getContext().getResources().getDisplayMetrics().density); // 根据需要调整线的终点高度

        // 初始化三角形的路径
        arrowPath = new Path();
        // The triangle spans 16 dp along the top edge, centered on the line, with its tip 8 dp
        // down.
        arrowPath.moveTo(w * 0.6893f-8*getContext().getResources().getDisplayMetrics().density, 0);
        arrowPath.lineTo(w * 0.6893f+8*getContext().getResources().getDisplayMetrics().density, 0);
        arrowPath.lineTo(w * 0.6893f, 8*getContext().getResources().getDisplayMetrics().density);
        arrowPath.close();

        indicatorPoint = new PointF(w * 0.6893f, h-6.5f*getContext().getResources().getDisplayMetrics().density);
    }
}
