/*
 * Draws a loading indicator of three white dots whose opacities rotate on each redraw. onDraw
 * moves the origin to the centre, and the shade of each dot comes from tick % 3. While the view is
 * visible, it posts its own next redraw 200ms later and then advances tick. The dot radius comes
 * from a styled attribute read once in the constructor. That radius is 0 when the attribute is
 * absent, which draws dots of zero size.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;

public final class ViewCallLoading extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint;
    public float radius;
    
    /**
     * Frame counter: its value modulo 3 picks each dot's shade. After the int wraps to negative
     * values, % yields negatives and the ternaries fall through to their last colour.
     */
    public int tick = 0;

    public ViewCallLoading(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewCallLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewCallLoading(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);

        this.paint = paint;

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.ViewCallLoading);
        // Index 0 is the first attribute in the AttrIds.ViewCallLoading array, read as a dimension
        // in pixels.
        radius = typedArray.getDimension(0, 0.0F);

        typedArray.recycle();

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        if (canvas != null) {
            // The circle positions below are relative to the view's centre. With radius 4, the
            // dots sit at x = -16, -2 and 12, all at y = -2.
            canvas.translate(getMeasuredWidth() / 2.0F, getMeasuredHeight() / 2.0F);
        }

        // Three dots whose shades rotate on every frame
        for (int index = 0; index <= 2 ;++index) {
            switch(index) {
                case 0: {
                    // The brightest shade (a6) moves one dot to the right each frame. At tick%3 =
                    // 0 it is on dot 1, at 1 it is on dot 2, and at 2 it is on dot 0.
                    paint.setColor(
                        (tick % 3) == 0 ? Color.parseColor("#40ffffff") :
                        (tick % 3) == 1 ? Color.parseColor("#73ffffff") :
                        (tick % 3) == 2 ? Color.parseColor("#a6ffffff") :
                        Color.parseColor("#40ffffff")
                    );
                    if (canvas != null) {
                        canvas.drawCircle(-radius * 4, -radius / 2.0F, radius, paint);
                    }
                } break;
                case 1: {
                    paint.setColor(
                        (tick % 3) == 0 ? Color.parseColor("#a6ffffff") :
                        (tick % 3) == 1 ? Color.parseColor("#40ffffff") :
                        (tick % 3) == 2 ? Color.parseColor("#73ffffff") :
                        Color.parseColor("#73ffffff")
                    );
                    if (canvas != null) {
                        canvas.drawCircle(-radius / 2, -radius / 2.0F, radius, paint);
                    }
                } break;
                case 2: {
                    paint.setColor(
                        (tick % 3) == 0 ? Color.parseColor("#73ffffff") :
                        (tick % 3) == 1 ? Color.parseColor("#a6ffffff") :
                        (tick % 3) == 2 ? Color.parseColor("#40ffffff") :
                        Color.parseColor("#a6ffffff")
                    );
                    if (canvas != null) {
                        canvas.drawCircle(3 * radius, -radius / 2.0F, radius, paint);
                    }
                } break;
            }
        }

        // A redraw is posted only while the view is VISIBLE. Once a frame is drawn in any other
        // state, this method schedules no further frame.
        if (getVisibility() == View.VISIBLE) {
            postInvalidateDelayed(200);
        }

        // The increment runs after drawing, so the first frame uses tick 0.
        tick++;
    }

}
