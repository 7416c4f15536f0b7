/*
 * Moves the activity's content view sideways under a finger that went down near the left edge, and
 * decides on release whether to finish the activity. handleTouchEvent runs a small state machine
 * on the fields tracking and dragging: ACTION_DOWN arms it, ACTION_MOVE either drops it or starts
 * the drag, and ACTION_UP or ACTION_CANCEL hands off to settle, which animates the content and
 * finishes the activity once the animation ends. The callback is read on every touch, so swiping
 * can be switched on or off while the activity runs. After release, callback is null and every
 * later touch passes through untouched.
 */
package org.ixtetia.livePlay.utils.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe from the left edge to close an activity: a drag that starts within the edge moves the
 * activity's content with the finger; let go past a third of the width (or with a fast fling to
 * the right) and the content slides out and the activity finishes, otherwise it slides back.
 * The activity hands every touch to {@link #handleTouchEvent} first.
 */
public class SwipeBackHelper {

    /** The activity side: which activity, and whether swiping back is wanted and allowed now. */
    public interface Callback {
        Activity getActivity();

        boolean isSwipeBackRequired();

        boolean canSwipeBack();
    }

    private static final float EDGE_DP = 24f;
    private static final float FLING_DP_PER_S = 1000f;

    /**
     * Set to null by release; every touch path and content() check it first.
     */
    private Callback callback;
    /**
     * Edge width in pixels; at density 3 this is 72 px.
     */
    private final float edgeSize;
    /**
     * Fling threshold in px per second; at density 3 this is 3000 px/s.
     */
    private final float flingVelocity;
    private final int touchSlop;
    /**
     * Exists only between an edge ACTION_DOWN and stopTracking, which recycles it.
     */
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    /**
     * True from an ACTION_DOWN inside the edge until the gesture ends or turns out to be vertical.
     */
    private boolean tracking;
    /**
     * True once the finger has moved right by more than touchSlop; from then on touches are
     * consumed.
     */
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackHelper(Callback callback) {
        this.callback = callback;
        // The activity must already be available here, because density and touch slop are read
        // from it.
        Activity activity = callback.getActivity();
        float density = activity.getResources().getDisplayMetrics().density;
        edgeSize = EDGE_DP * density;
        flingVelocity = FLING_DP_PER_S * density;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** Returns true when the touch belongs to a swipe and must not reach the activity's views. */
    public boolean handleTouchEvent(MotionEvent ev) {
        // While the settle animation runs, touches go to the activity's views, so a new swipe
        // cannot start mid-slide.
        if (callback == null || !callback.isSwipeBackRequired() || !callback.canSwipeBack()
                || (animator != null && animator.isRunning())) {
            return false;
        }
        View content = content();
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The edge test uses the view-relative x, while the drag distance below uses raw
                // screen coordinates.
                tracking = ev.getX() <= edgeSize;
                dragging = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) return false;
                velocityTracker.addMovement(ev);
                float dx = ev.getRawX() - downX;
                if (!dragging) {
                    // A vertical move wins when it passes the slop and exceeds the rightward
                    // distance; a leftward move (negative dx) past the slop always stops tracking
                    // this way.
                    if (Math.abs(ev.getRawY() - downY) > touchSlop && Math.abs(ev.getRawY() - downY) > dx) {
                        stopTracking();
                        return false;
                    }
                    if (dx <= touchSlop) return false;
                    dragging = true;
                    // Sends the views a cancel copy of the event, so any press they began on
                    // ACTION_DOWN is dropped before the swipe takes the events.
                    cancelChildren(ev);
                }
                // Moving back left of the starting point pins the content at 0 instead of showing
                // space on the left.
                content.setTranslationX(Math.max(0f, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) return false;
                boolean wasDragging = dragging;
                if (wasDragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    // Only a real lift can close; ACTION_CANCEL always slides back. For example,
                    // with a width of 1080 the content closes past 360 px, or on a rightward fling
                    // above flingVelocity.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > content.getWidth() / 3f
                            || velocityTracker.getXVelocity() > flingVelocity);
                    settle(content, close);
                }
                stopTracking();
                // A tap at the edge that never became a drag returns false, so the views still get
                // the ACTION_UP.
                return wasDragging;
            default:
                // Other actions, such as a second finger, are swallowed only while a drag is in
                // progress.
                return tracking && dragging;
        }
    }

    /** Stops any slide, puts the content back and lets go of the activity. */
    public void release() {
        if (animator != null) {
            // The listener is removed before cancel because cancelling still calls onAnimationEnd,
            // which would otherwise finish the activity.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        // Read before callback is cleared, since content() needs the callback to find the view.
        View content = content();
        if (content != null) content.setTranslationX(0f);
        stopTracking();
        callback = null;
    }

    private View content() {
        if (callback == null) return null;
        // The decor view's first child is the view that gets moved; with no child the helper does
        // nothing.
        View decor = callback.getActivity().getWindow().getDecorView();
        return decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0
                ? ((ViewGroup) decor).getChildAt(0) : null;
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Dispatches straight to the window's view tree, skipping the activity's own dispatch that
        // feeds handleTouchEvent.
        callback.getActivity().getWindow().superDispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void settle(final View content, final boolean close) {
        // Animates from the current offset to the full width (slide out) or to 0 (slide back),
        // over 200 ms.
        animator = ValueAnimator.ofFloat(content.getTranslationX(), close ? content.getWidth() : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> content.setTranslationX((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check covers a release that cleared the callback while the slide was
                // running.
                if (close && callback != null) {
                    Activity activity = callback.getActivity();
                    activity.finish();
                    // Zero animations keep the system from playing a second exit transition after
                    // the slide.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    private void stopTracking() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
