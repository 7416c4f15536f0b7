/*
 * View that draws nothing and only measures: it takes the full width offered, and takes the status
 * bar height from AppUtils.impl unless its height is given exactly.
 */
package com.galnera.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.media.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatusBarView extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public StatusBarView(Context context) {
        this(context, null, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /* 根据 MeasureSpec，测量 View 的高度 */
    public final int measureHeight(int measureSpec) {
        int result;
        // AT_MOST and UNSPECIFIED both give the status bar height, even when it exceeds the
        // AT_MOST bound; for example, wrap_content arrives as AT_MOST.
        int specMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        // 如果不是精确模式就设为状态栏高度
        if (specMode != MeasureSpec.EXACTLY)
            result = AppUtils.impl.getStatusBarHeight(getContext());
        else {
            result = measureSize;
        }
        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec size whatever the mode, so an UNSPECIFIED width spec can measure
        // as 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
    }
}
