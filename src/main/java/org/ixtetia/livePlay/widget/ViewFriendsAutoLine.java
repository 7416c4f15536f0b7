/*
 * Draws a yellow guide line ending in a dot, with a filled arrowhead at its lower end.
 * onSizeChanged works out the line, arrow and dot centre from the new size. The line rises from
 * the bottom at 73% of the width to 21.5dp from the top, then runs right to the dot. onDraw draws
 * the line, then the arrow, then the dot. Each step sets the colour and style it needs on the
 * shared paint. The line's end equals the dot centre, so the circles cover it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewFriendsAutoLine extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint;
    @Nullable
    public Path linePath;
    @Nullable
    public Path arrowPath;
    @Nullable
    public PointF dotCenter;

    public ViewFriendsAutoLine(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewFriendsAutoLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFriendsAutoLine(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFEA45"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);

        this.paint = paint;

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        // The colour is reset each frame because the dot step changes the shared paint's colour.
        paint.setColor(Color.parseColor("#FFEA45"));
        if ( linePath != null) {
            paint.setStyle(Paint.Style.STROKE);
            if ( canvas != null ) {
                canvas.drawPath(linePath, paint);
            }
        }

        if ( arrowPath != null) {
            paint.setColor( Color.parseColor("#FFEA45"));
            paint.setStyle(Paint.Style.FILL);
            if ( canvas != null ) {
                canvas.drawPath(arrowPath, paint);
            }
        }

        // The circles use the style left by the arrow step, which is FILL whenever arrowPath is
        // set. onSizeChanged always sets arrowPath together with dotCenter.
        if ( dotCenter != null) {

            paint.setColor(Color.parseColor("#7fFFEA45"));
            if ( canvas != null ) {
                // The half-alpha halo has a 6.5dp radius and the solid 4dp dot is drawn on top of
                // it. Because the centre sits 6.5dp left of 84.5% of the width, the halo's right
                // edge touches that point.
                canvas.drawCircle(dotCenter.x, dotCenter.y, 6.5F * getContext().getResources().getDisplayMetrics().density, paint);
            }

            paint.setColor(Color.parseColor("#FFEA45"));
            if ( canvas != null ) {
                canvas.drawCircle(dotCenter.x, dotCenter.y, 4 * getContext().getResources().getDisplayMetrics().density, paint);
            }

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh);
        linePath = new Path();

        float startX =  w * .73F;
        float startY =  h;

        // With w = 1000 and density 2, endX = 845 - 13 = 832 and endY = 43. The line runs from
        // (730, h) up to (730, 43), then right to (832, 43).
        float endX =  w * .845F - (getContext().getResources().getDisplayMetrics().density * 6.5F);
        float endY =  21.5F * getContext().getResources().getDisplayMetrics().density;

        if ( linePath != null) {
            linePath.moveTo(startX, startY);
        }

        if ( linePath != null) {
            linePath.lineTo(startX, endY);
        }

        if ( linePath != null) {
            linePath.lineTo(endX, endY);
        }

        arrowPath = new Path();

        if ( arrowPath != null) {
            arrowPath.moveTo(startX, startY);
        }

        if ( arrowPath != null) {
            // The triangle has a 16dp base on the bottom edge (h equals startY) and an apex 8dp
            // above, pointing up the line.
            arrowPath.lineTo(startX - 8 * getContext().getResources().getDisplayMetrics().density, h);
        }

        if ( arrowPath != null) {
            arrowPath.lineTo(startX, h - 8 * getContext().getResources().getDisplayMetrics().density);
        }

        if ( arrowPath != null) {
            arrowPath.lineTo(startX + 8 * getContext().getResources().getDisplayMetrics().density, h);
        }

        if ( arrowPath != null) {
            arrowPath.close();
        }

        // Repeats the endX/endY formulas so the dot centres on the line's end.
        dotCenter = new PointF(
            w * .845F - (getContext().getResources().getDisplayMetrics().density * 6.5F),
            21.5F * getContext().getResources().getDisplayMetrics().density
        );

    }

}
