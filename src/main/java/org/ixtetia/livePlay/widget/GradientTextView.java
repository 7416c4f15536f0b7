/*
 * Paints its text with a diagonal three-colour linear gradient read from XML attributes, and
 * offers setLimitText to shorten long labels. The gradient is rebuilt on every onLayout pass, when
 * the width and height are known.
 */
package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.AttrIds;

public final class GradientTextView extends AppCompatTextView {

    public Map<Integer, View> viewCache = new LinkedHashMap();
    public int startColor;
    public int endColor;
    public int middleColor;

    /**
     * This is the only constructor, and it rejects a null AttributeSet, so the view can be created
     * only with attributes, such as from a layout file.
     */
    public GradientTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.GradientTextView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr…yleable.GradientTextView)");
        this.startColor = obtainStyledAttributes.getColor(2, 0);
        this.endColor = obtainStyledAttributes.getColor(1, 0);
        this.middleColor = obtainStyledAttributes.getColor(0, 0);
        obtainStyledAttributes.recycle();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // The gradient is used only when both the start and end colours are non-zero; otherwise
        // the shader is removed and the plain text colour shows. A zero middle colour is still
        // used, as a transparent midpoint.
        if (this.startColor == 0 || this.endColor == 0) {
            getPaint().setShader(null);
        } else {
            // The gradient runs from the top-left (0, 0) to the bottom-right (width, height), with
            // the colours evenly spaced. CLAMP extends the edge colours beyond that line.
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), new int[]{this.startColor, this.middleColor, this.endColor}, (float[]) null, Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);
        }
    }

    @SuppressLint("SetTextI18n")
    public final void setLimitText(String str) {
        // Null, or text of up to 5 chars, is shown unchanged. Longer text keeps its first 5 chars
        // plus "...", so "Barcelona" becomes "Barce...". Length is counted in UTF-16 chars.
        if ((str == null) || str.length() <= 5) {
            setText(str);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str == null ? null : str.subSequence(0, 5));
        sb.append("...");
        setText(sb.toString());
    }
}
