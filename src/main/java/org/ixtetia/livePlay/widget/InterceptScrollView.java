/*
 * Horizontal scroll view that declines to handle touch events itself and records its parent view
 * group once inflated.
 */
package org.ixtetia.livePlay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InterceptScrollView extends HorizontalScrollView {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // )

    public ViewGroup parentGroup;

    public InterceptScrollView(Context context) {
        this(context,null);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs only on XML inflation, so parentGroup stays null for instances built in code. The
        // cast fails if the parent is not a ViewGroup.
        parentGroup = (ViewGroup) getParent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means this view never consumes a gesture, so dragging does not scroll
        // it.
        return false;
    }


}
