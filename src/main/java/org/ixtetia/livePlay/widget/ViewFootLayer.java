/*
 * Draws a soft shadow band 20 pixels tall, starting at the view's vertical middle. The band fades
 * from translucent black to transparent. The gradient depends on the height, so onSizeChanged
 * rebuilds it and installs it as the paint's shader. onDraw then only fills the matching
 * rectangle.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewFootLayer extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @NonNull
    public final Paint paint;

    public ViewFootLayer(@NonNull Context context){
        this(context, null, 0);
    }

    public ViewFootLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewFootLayer(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setAntiAlias(true);

        this.paint = paint;

    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            // The 20 is in raw pixels, not scaled by density, and matches the gradient's span.
            // With height 200, the band covers y 100 to 120.
            canvas.drawRect(0.0F, getMeasuredHeight() / 2.0F, getMeasuredWidth(), getMeasuredHeight() / 2.0F + 20, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // CLAMP holds the end colours beyond the 20px span. The rectangle drawn is the same span,
        // so only the ramp is visible.
        paint.setShader( new LinearGradient(
            0.0F,
            (float) h / 2,
            0.0F,
            ((float) h / 2) + 20,
            Color.parseColor("#33000000"),
            Color.parseColor("#00000000"),
            Shader.TileMode.CLAMP
        ));
    }

}
