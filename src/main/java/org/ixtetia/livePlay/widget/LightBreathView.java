/*
 * Draws two concentric filled circles centred in the view: a translucent outer one and an opaque
 * inner one with half its radius. Both radii are recomputed from the width whenever the size
 * changes.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LightBreathView extends View {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // )

    public LightBreathView(@NonNull Context context) {
        this(context,null);
    }

    public LightBreathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightBreathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FILL makes drawCircle paint solid discs rather than rings.
        paint.setStyle(Paint.Style.FILL);
    }

    public float outerRadius;
    public float innerRadius;

    public final Paint paint = new Paint();

    @Override
    public void onDraw(Canvas canvas) {
        // The eight-digit form adds an alpha byte, making this outer circle partly see-through.
        // The colour is reset before each circle because both circles share one Paint.
        paint.setColor(Color.parseColor("#7fFBE850"));

        if(canvas != null){
            canvas.drawCircle(
                    getMeasuredWidth()/2.f,
                    getMeasuredHeight()/2.f,
                    outerRadius,
                    paint);
        }

        paint.setColor(Color.parseColor("#FBE850"));

        if(canvas != null){
            canvas.drawCircle(
                    getMeasuredWidth()/2.f,
                    getMeasuredHeight()/2.f,
                    innerRadius,
                    paint
            );
        }

    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        DisplayMetrics dMetrics = getContext().getResources().getDisplayMetrics();
        // Only the width is used, and density is one dp in pixels. Example: w 100 px at density 3
        // gives outerRadius 48.5 and innerRadius 24.25.
        outerRadius = (w - dMetrics.density) / 2.f;

        innerRadius = outerRadius / 2.f;
    }

}
