package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.media.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blank view used to hold the height of the navigation bar.
 */
public final class NavigationStatusView extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public NavigationStatusView(Context context) {
        this(context, null, 0);
    }

    public NavigationStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int result = MeasureSpec.getSize(measureSpec);
        int defaultHeight = result;
        // A fixed height from the parent (EXACTLY) is kept. Any other mode uses the navigation
        // bar height and ignores the limit.
        if (mode == MeasureSpec.EXACTLY) {
            result = defaultHeight;
        } else {
            AppUtils.Companion impl = AppUtils.impl;
            Context context = getContext();
            result = impl.getNavigationBarHeight(context);
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureSize(heightMeasureSpec));

    }
}
