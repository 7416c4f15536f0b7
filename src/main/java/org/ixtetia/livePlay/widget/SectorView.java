/*
 * Draws a download-progress overlay. While fileExists is false, it paints a translucent dark
 * rounded square, the download icon when progress is zero, and a white pie slice whose angle
 * tracks progress. Once fileExists is true, nothing is drawn. setProgress turns a 0..1 fraction
 * into the sweep angle and marks completion, setFileExist sets the state directly, and both
 * schedule a redraw.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class SectorView extends View {
    /**
     * The pie slice in degrees, 360 × progress, reset to 0 on completion.
     */
    public float sweepAngle;
    public boolean fileExists;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final Paint paint;
    public Bitmap iconBitmap;

    public SectorView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4d000000"));
        // Decoded once at construction and reused on every draw.
        iconBitmap  = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_file_down);
    }

    public SectorView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!this.fileExists) {
            // The shared paint is reset to the dark tint each frame because the arc below leaves
            // it white.
            this.paint.setColor(Color.parseColor("#4d000000"));
            if (canvas != null) {
                // Right and bottom both use the measured height, so the square's side equals the
                // view height and it sits at the left edge.
                canvas.drawRoundRect(
                    0.0F,
                    0.0F,
                    this.getMeasuredHeight(),
                    this.getMeasuredHeight(),
                    AppUtils.Companion.dpToPx2(this.getContext(), 2.0F),
                    AppUtils.Companion.dpToPx2(this.getContext(), 2.0F),
                    this.paint
                );
            }

            // The icon shows only at zero progress and is centered using the measured width and
            // height.
            if (this.sweepAngle == 0.0F) {
                Bitmap icon = this.iconBitmap;
                if (icon != null && canvas != null) {
                    float left = ((float)this.getMeasuredWidth() - (float)icon.getWidth()) / 2.0F;
                    float top = ((float)this.getMeasuredHeight() - (float)icon.getHeight()) / 2.0F;
                    canvas.drawBitmap(icon, left, top, null);
                }
            }

            this.paint.setColor(-1);
            if (canvas != null) {
                // The bounds are a 20dp square centered in the view. The slice starts at 0°, on
                // the right-hand side, and sweeps clockwise by sweepAngle; useCenter true makes it
                // a wedge.
                canvas.drawArc(
                    (float)this.getMeasuredWidth() / 2.0F - AppUtils.Companion.dpToPx2(this.getContext(), 10.0F),
                    (float)this.getMeasuredHeight() / 2.0F - AppUtils.Companion.dpToPx2(this.getContext(), 10.0F),
                    (float)this.getMeasuredWidth() / 2.0F + AppUtils.Companion.dpToPx2(this.getContext(), 10.0F),
                    (float)this.getMeasuredHeight() / 2.0F + AppUtils.Companion.dpToPx2(this.getContext(), 10.0F),
                    0.0F,
                    this.sweepAngle,
                    true,
                    this.paint
                );
            }
        }
    }

    public final void setFileExist(boolean isExist) {
        this.fileExists = isExist;
        this.postInvalidateOnAnimation();
    }

    public final void setProgress(float progress) {
        // For example, 0.25 gives a 90° slice, while 1.0 or more marks the file present and clears
        // the angle, so the overlay disappears.
        this.sweepAngle = 360 * progress;
        if (progress >= 1.0F) {
            this.fileExists = true;
            this.sweepAngle = 0.0F;
        }

        // postInvalidate schedules the redraw on the UI thread, so this can be called from another
        // thread.
        postInvalidate();
    }

}
