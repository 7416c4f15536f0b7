/*
 * A LinearLayout that derives its height from its measured width by running the measure pass
 * twice.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Use the width dimension as the benchmark: height = width * 0.43265307.
 */
public final class ProportionLinearLayout extends LinearLayout {
    private boolean measured;
    @NonNull private Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ProportionLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public ProportionLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);

        // The first pass uses the parent's specs. The second pass fixes the height EXACTLY, so
        // children are measured against it. A width of 1000 gives 432 after truncation, and a spec
        // size of 0 gives height 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = widthMeasureSpec;
        float widthTemp = size * 0.43265307f;

        super.onMeasure(childWidthSpec, MeasureSpec.makeMeasureSpec((int) widthTemp, MeasureSpec.EXACTLY));
        measured = true;
    }
}
