/*
 * Fills the whole view with a horizontal gradient that darkens from left to right. The drawable is
 * created on the first draw if none was set, and can be replaced through the public field.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShadowView extends View {

    public ShadowView(Context context) {
        super(context);
    }

    public Drawable shadow;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadow == null) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0x00000000, 0x17000000, 0x43000000});
        }
        // Bounds are reset on every draw, so the shadow follows size changes.
        shadow.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadow.draw(canvas);
    }
}
