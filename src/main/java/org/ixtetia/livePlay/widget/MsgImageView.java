package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * When a blend drawable is set, the image is drawn only where that drawable has pixels, for
 * example to get a bubble-shaped picture.
 */
public class MsgImageView extends AppCompatImageView {
    public Drawable blendDrawable;
    /**
     * SRC_IN keeps the new source only where the destination already has pixels, which makes this
     * paint work as a mask.
     */
    public static final Paint maskPaint = createMaskPaint();
    public String loadPath = null;

    public static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }

    private void setBlendDrawable(int resId) {
        Drawable blendDrawable = null;
        if (resId != 0) {
            blendDrawable = this.getResources().getDrawable(resId);
        }
        this.blendDrawable = blendDrawable;
    }

    public MsgImageView(Context context) {
        super(context);
    }

    public MsgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getLoadPath() {
        return loadPath;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null != blendDrawable) {
            int w = this.getWidth(), h = this.getHeight();
            float r = w, b = h;
            // The outer layer takes the drawable as the mask shape; the inner layer uses
            // maskPaint, so when it is restored the image is clipped to that shape.
            canvas.saveLayer(0, 0, r, b, null, Canvas.ALL_SAVE_FLAG);
            if (null != blendDrawable) {
                this.blendDrawable.setBounds(0, 0, w, h);
                this.blendDrawable.draw(canvas);
            }
            canvas.saveLayer(0, 0, r, b, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // Two restores match the two saveLayer calls; the inner one merges the masked image,
            // the outer one draws to the canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
