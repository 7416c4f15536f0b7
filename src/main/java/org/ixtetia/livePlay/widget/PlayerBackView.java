/*
 * A view whose height follows the display width instead of the parent's height constraint.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayerBackView extends View {
    @NonNull private Map<Integer, View> viewCache = new LinkedHashMap<>();

    public PlayerBackView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Adding 0.5 before truncation rounds to the nearest pixel, so a 1080 px wide display
        // gives 608. The width still comes from the parent's spec.
        int measureHeight = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.5629f + 0.5f);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
