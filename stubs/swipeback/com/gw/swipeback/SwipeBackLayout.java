// Stand-in for SwipeBackLayout (com.gw.swipeback.SwipeBackLayout; not served): a frame whose
// content follows a finger dragged down from the top; it tells the listener how far it was
// dragged and, on release, whether the drag went far enough to close the screen.
package com.gw.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int FROM_TOP = 4;
    private static final float FINISH_FRACTION = 0.3f;

    public interface OnSwipeBackListener {
        void onViewPositionChanged(View view, float swipeBackFraction, float swipeBackFactor);
        void onViewSwipeFinished(View view, boolean isEnd);
    }

    private OnSwipeBackListener listener;
    private int directionMode = FROM_TOP;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /**
     * Only FROM_TOP drags here, and any other mode leaves touches to FrameLayout; the library also
     * drags from the left, right and bottom.
     */
    public void setDirectionMode(int mode) {
        this.directionMode = mode;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (directionMode != FROM_TOP) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) dragging = true;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (directionMode != FROM_TOP || child == null || getHeight() == 0) return super.onTouchEvent(ev);
        float offset = Math.max(0, ev.getY() - downY);
        float fraction = Math.min(1f, offset / getHeight());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(offset);
                if (listener != null) listener.onViewPositionChanged(child, fraction, FINISH_FRACTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean end = ev.getActionMasked() == MotionEvent.ACTION_UP && fraction >= FINISH_FRACTION;
                if (!end) {
                    // A short or cancelled drag snaps straight back with no settle animation,
                    // unlike the library, which slides the view back.
                    child.setTranslationY(0);
                    if (listener != null) listener.onViewPositionChanged(child, 0f, FINISH_FRACTION);
                }
                dragging = false;
                if (listener != null) listener.onViewSwipeFinished(child, end);
                return true;
            default:
                return true;
        }
    }
}
