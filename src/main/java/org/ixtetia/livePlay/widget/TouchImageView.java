/*
 * Draws the image through a single Matrix that pinch, pan and fitting all change in place, with
 * zoom tracking the scale relative to the fitted size. fit resets the matrix when the drawable or
 * the view size changes, and keepInside corrects the position after every scale or move.
 * onTouchEvent passes each event to the ScaleGestureDetector first, then pans with one tracked
 * pointer while no pinch is under way.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers (1× to 4× of the fitted size) and pans with one.
 * A new image is fitted inside the view and centred.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * 1 means the fitted size; kept between 1 and MAX_ZOOM by onScale.
     */
    private float zoom = 1f;
    private float lastX, lastY;
    /**
     * -1 means no finger is being tracked.
     */
    private int activePointer = -1;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The step is clamped so zoom stays within 1 to 4. For example, at zoom 3.5 a
                // factor of 1.5 is cut to 4 / 3.5 ≈ 1.143.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = target / zoom;
                zoom = target;
                // Scaling about the focus point keeps the spot between the fingers under them.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the image inside the view, centred, at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        // The matrix check covers setImageDrawable running during the superclass constructor,
        // before this class's fields are set. A zero-size view or a drawable with no intrinsic
        // size is also skipped.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        // The smaller ratio fits the whole image. A 2000×1000 image in a 1080×1920 view gets 0.54,
        // or 1080×540, moved down by (1920 - 540) / 2 = 690.
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Keeps the image covering the view where it is larger than it, and centred where smaller. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) return;
        // The drawable's bounds are mapped through the matrix to find where the image now sits on
        // screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // If the image is narrower than the view it is centred; if wider, a gap on either side is
        // closed by moving that edge to the view edge.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2f - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2f - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch is recognised even while this method
        // handles the pointers itself.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointer);
                // The tracked pointer is missing from this event, so this move is skipped.
                if (index < 0) break;
                float x = event.getX(index), y = event.getY(index);
                // Pan is skipped during a pinch, but lastX and lastY still update, so the image
                // does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) matrix.postTranslate(x - lastX, y - lastY);
                keepInside();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointer) {
                    // When the tracked finger lifts, the first remaining pointer of index 0 or 1
                    // takes over from its own position.
                    int other = up == 0 ? 1 : 0;
                    activePointer = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
        }
        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }
}
