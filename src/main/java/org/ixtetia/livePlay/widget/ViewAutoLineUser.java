/*
 * Draws a yellow vertical line at 27% of the width across the full height. A small filled triangle
 * sits at its top, pointing down, and a dot with a faint halo sits near its bottom. onSizeChanged
 * builds the line and triangle paths from the new size. onDraw draws them, then works out the two
 * circles from the measured size on every frame. All drawing shares one paint, whose colour and
 * style are changed step by step.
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

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewAutoLineUser extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint;
    @Nullable
    public Path strokePath;
    @Nullable
    public Path fillPath;

    public ViewAutoLineUser(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewAutoLineUser(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewAutoLineUser(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        Paint paint = new Paint();

        paint.setColor(Color.parseColor("#FFEA45"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);

        this.paint = paint;

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        // The stroke style is restored here because the fill step below leaves the shared paint in
        // FILL from the previous frame.
        paint.setStyle(Paint.Style.STROKE);
        if (strokePath != null) {
            paint.setColor(Color.parseColor("#FFEA45"));
            if (canvas != null) {
                canvas.drawPath(strokePath, paint);
            }
        }

        if (fillPath != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FFEA45"));
            if (canvas != null) {
                canvas.drawPath(fillPath, paint);
            }
        }

        // The 0x7f alpha gives a roughly half-opaque halo of 6dp radius, and the solid 3dp dot is
        // drawn after it so it lands on top. With height 300 and density 2, both share the centre
        // (0.27w, 294) with radii 12 and 6. The circles use whatever style the previous step left
        // on the paint.
        paint.setColor(Color.parseColor("#7fFFEA45"));
        if (canvas != null) {
            canvas.drawCircle(getMeasuredWidth() * 0.27F,
                    getMeasuredHeight() - 3 * (getContext().getResources().getDisplayMetrics().density),
                    6 * getContext().getResources().getDisplayMetrics().density, paint);
        }
        
        paint.setColor(Color.parseColor("#FFEA45"));
        if (canvas != null) {
            canvas.drawCircle(getMeasuredWidth() * 0.27F,
                    getMeasuredHeight() - 3 * (getContext().getResources().getDisplayMetrics().density),
                    3 * getContext().getResources().getDisplayMetrics().density, paint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        strokePath = new Path();

        // startX and endX are the same, so the line is vertical from the bottom edge (h) to the
        // top edge (0).
        float startX = w * 0.27F;
        float startY = h;

        float endX = w * 0.27F;
        float endY = 0.0F;

        if (strokePath != null) {
            strokePath.moveTo(startX, startY);
        }

        if (strokePath != null) {
            strokePath.lineTo(endX, endY);
        }

        fillPath = new Path();
        if (fillPath != null) {
            // The triangle is 16dp wide along the top edge with its apex 8dp down. Its fourth
            // point is the same as its first because endX equals startX, so the contour returns to
            // where it began.
            fillPath.moveTo(startX - 8 * getContext().getResources().getDisplayMetrics().density, 0.0F);
        }

        if (fillPath != null) {
            fillPath.lineTo(startX + 8 * getContext().getResources().getDisplayMetrics().density, 0.0F);
        }

        if (fillPath != null) {
            fillPath.lineTo(startX, 8 * getContext().getResources().getDisplayMetrics().density);
        }

        if (fillPath != null) {
            fillPath.lineTo(endX - 8 * getContext().getResources().getDisplayMetrics().density, 0.0F);
        }

    }

}
