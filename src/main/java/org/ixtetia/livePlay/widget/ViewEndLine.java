/*
 * Draws a faint 1dp-wide vertical bar along the right edge, starting at a top offset read from
 * attributes. It also draws an optional grey label near the top of that edge. The constructor
 * reads both attributes and sets the text size. onDraw changes the colour of the shared paint
 * between the bar and the label.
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

public final class ViewEndLine extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint = new Paint();

    public float density;
    /**
     * Despite its name, this value is used as the top y of the bar.
     */
    public float rectWidth;
    
    @Nullable
    public String label;

    public ViewEndLine(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewEndLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewEndLine(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        density = context.getResources().getDisplayMetrics().density;

        // A colour of 0 is fully transparent, so only the bar and label show.
        setBackgroundColor(0);

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#19dadada"));

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.ViewEndLine);

        // Attribute index 1 is read as a dimension and index 0 as a string. A missing string
        // leaves label null and skips the text.
        rectWidth = typedArray.getDimension(1, 0.0F);
        label = typedArray.getString(0);

        typedArray.recycle();

        paint.setTextSize(11 * density);

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        paint.setColor(Color.parseColor("#19dadada"));

        if (canvas != null) {
            // With width 100 and density 2, the bar fills x 98 to 100 from y = rectWidth down to
            // the bottom.
            canvas.drawRect(getMeasuredWidth() - density, rectWidth, getMeasuredWidth(), getMeasuredHeight(), paint);
        }

        paint.setColor(Color.parseColor("#555555"));

        if (label != null) {
            float strWidth = paint.measureText(label);
            if (canvas != null) {
                // The text starts half its measured width left of the right edge. Subtracting half
                // of (ascent + descent) shifts the baseline so the text is vertically centred on
                // 10dp; ascent is negative.
                canvas.drawText(
                    label,
                    getMeasuredWidth() - strWidth / 2,
                    10 * density - (paint.ascent() + paint.descent()) / 2.0F,
                    paint
                );
            }
        }
    }

}
