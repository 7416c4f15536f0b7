/*
 * Paints another view's current content into itself once, as a static image.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ViewSnapshot extends View {
    public ViewSnapshot(Context context) {
        super(context);
    }

    public View child;

    public void setChild(View child) {
        this.child = child;
        invalidate();

    }

    /**
     * The child is drawn only on the first draw after setChild, then dropped. Later redraws paint
     * nothing, since super.onDraw is not called.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (child != null) {
            child.draw(canvas);
            child = null;
        }
    }
}
