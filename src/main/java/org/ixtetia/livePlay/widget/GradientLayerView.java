/*
 * Draws a ring: a stroked full circle, or an ellipse when the view is not square, inset 3px from
 * its edges and coloured by a three-colour sweep gradient around the centre. The constructor reads
 * the stroke width and colours from XML attributes and sets up the paint. onSizeChanged rebuilds
 * the shader for the new centre, and onDraw strokes the arc with that paint.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import app.media.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;

public final class GradientLayerView extends View {

    public Map<Integer, View> viewCache = new LinkedHashMap();
    public int startColor;
    public int middleColor;
    public int endColor;
    public float strokeWidth;

    public final Paint strokePaint = new Paint();

    public GradientLayerView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public GradientLayerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GradientLayerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.GradientLayerView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…leable.GradientLayerView)");
        this.strokeWidth = obtainStyledAttributes.getDimension(3, this.strokeWidth);
        this.startColor = obtainStyledAttributes.getColor(2, 0);
        this.middleColor = obtainStyledAttributes.getColor(0, 0);
        this.endColor = obtainStyledAttributes.getColor(1, 0);
        obtainStyledAttributes.recycle();
        // An unset or zero stroke width falls back to 1dp. Colours default to 0, which draws
        // transparent.
        if (this.strokeWidth == 0.0f) {
            this.strokeWidth = AppUtils.impl.dpToPx2(context, 1f);
        }
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setDither(true);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            // A stroke is centred on its path, so the 3px inset keeps a stroke up to 6px wide
            // inside the view bounds.
            canvas.drawArc(3.0f, 3.0f, ((float) getMeasuredWidth()) - 3.0f, ((float) getMeasuredHeight()) - 3.0f, 90.0f, 360.0f, false, this.strokePaint);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // The shader depends on the centre, so it is rebuilt on every size change; a 120×80 view
        // centres the sweep at (60, 40). The colours come from the fields, so a change to them
        // shows only after the next size change.
        this.strokePaint.setShader(new SweepGradient(((float) i) / 2.0f, ((float) i2) / 2.0f, new int[]{this.startColor, this.middleColor, this.endColor}, null));
    }
}
