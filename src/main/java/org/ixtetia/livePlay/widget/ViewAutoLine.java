/*
 * Draws a thin yellow guide line with a small filled arrowhead at its lower end. onSizeChanged
 * builds both shapes from the new size. The line rises from the bottom edge at 52% of the width,
 * up to a height equal to the status bar plus half of 44dp. It then turns right and stops 55.5dp
 * short of the right edge. onDraw strokes the line and then fills the arrow with the same shared
 * paint. Both paths stay null until the first size change, so nothing is drawn before layout.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewAutoLine extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint;
    @Nullable
    public Path linePath;
    @Nullable
    public Path arrowPath;
    

    public ViewAutoLine(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewAutoLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAutoLine(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FBE850"));
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of one density unit is 1dp: 3px on a density-3 screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);

        this.paint = paint;

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);

        if (linePath != null) {
            // The style is set again on every frame because the arrow step below leaves the shared
            // paint in FILL, which would otherwise fill the line's open path on the next draw.
            paint.setStyle(Paint.Style.STROKE);
            if (canvas != null) {
                canvas.drawPath(linePath, paint);
            }

        }

        if (arrowPath != null) {
            paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {
                canvas.drawPath(arrowPath, paint);
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        linePath = new Path();

        float startX = w * 0.52F;
        float startY = h;

        // With w = 1080 and density 3, the line ends at 1080 - 166.5 = 913.5px.
        float endX = w - (55.5F * getContext().getResources().getDisplayMetrics().density);
        // With a 72px status bar and density 3, endY = 72 + 132 / 2 = 138px.
        float endY = AppUtils.Companion.getStatusBarHeight(getContext()) + (44.0F * getContext().getResources().getDisplayMetrics().density) / 2;

        // lineStart
        if (linePath != null) {
            linePath.moveTo(startX, startY);
        }

        if (linePath != null) {
            linePath.lineTo(startX, endY);
        }

        if (linePath != null) {
            linePath.lineTo(endX, endY);
        }

        // arrowStart
        arrowPath = new Path();
        if (arrowPath != null) {
            // The triangle's base lies on the bottom edge, 8dp either side of the line, with its
            // apex 8dp above it, so it points up along the line.
            arrowPath.moveTo(startX, startY);
        }

        if (arrowPath != null) {
            arrowPath.lineTo(startX - (8 * getContext().getResources().getDisplayMetrics().density), startY);
        }

        if (arrowPath != null) {
            arrowPath.lineTo(startX, startY - (8 * getContext().getResources().getDisplayMetrics().density));
        }

        if (arrowPath != null) {
            arrowPath.lineTo(startX + (8 * getContext().getResources().getDisplayMetrics().density), startY);
        }

        if (arrowPath != null) {
            arrowPath.close();
        }

    }

}
