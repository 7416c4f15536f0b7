/*
 * A RelativeLayout that measures itself square. onMeasure passes the width spec for both
 * dimensions, so the height follows whatever the width resolves to.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RectRelativeView extends RelativeLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public RectRelativeView(Context context) {
        this(context, null, 0, 6, null);
    }

    public RectRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public RectRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mask bit 2 swaps attrs for null and bit 4 swaps defStyleAttr for 0.
     */
    public RectRelativeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing widthMeasureSpec twice ignores heightMeasureSpec entirely; for example, an exact
        // width of 120px yields a 120 × 120 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
