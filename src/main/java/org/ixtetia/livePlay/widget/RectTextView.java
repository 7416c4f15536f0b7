/*
 * A text view that measures itself square. onMeasure hands the width spec to the height as well,
 * so the text area is as tall as it is wide.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RectTextView extends androidx.appcompat.widget.AppCompatTextView {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public RectTextView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public RectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mask bit 2 swaps attrs for null and bit 4 swaps defStyleAttr for 0, giving the shorter
     * constructors their defaults.
     */
    public RectTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // heightMeasureSpec is discarded; an exact width of 80px produces an 80 × 80 view
        // regardless of the text's own height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
