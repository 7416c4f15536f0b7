/*
 * Animated voice-wave bars. onSizeChanged fits an odd number of bars across the width and centers
 * them. onDraw draws each bar as a vertically centered rounded rectangle whose half-height
 * combines a repeating per-bar envelope with the sine of a shared phase. While animating, every
 * onDraw advances the phase and posts the next frame, until setAnimating(false) resets it. Bars
 * appear only after a size change has set barCount.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.AppUtils;
import app.res.attrs.AttrIds;

import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayVoiceWaveView extends View {
    @NonNull
    private final Paint barPaint;
    private float leftPadding;
    /**
     * Spacing between bar starts; onSizeChanged counts bars with the same dpToPx2(3) value.
     */
    private final float barSpacing;
    /**
     * Used as the amplitude step, not as the drawn width, which is dpToPx2(2).
     */
    private float barWidth;
    private int barCount;
    private double phase;
    private boolean animating;
    @NonNull private Map<Integer, View> viewCache = new LinkedHashMap<>();

    public PlayVoiceWaveView(@NonNull Context context) {
        this(context, null);
    }

    public PlayVoiceWaveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVoiceWaveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint = new Paint();
        barPaint.setDither(true);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.parseColor("#74B3FF"));
        barSpacing = AppUtils.impl.dpToPx2(context, 3);
        barWidth = AppUtils.impl.dpToPx2(context,1.5f);
        // get custom attr
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet136);
        int brandColor = a.getColor(0, Color.parseColor("#74B3FF"));
        a.recycle();
        barPaint.setColor(brandColor);
    }

    public final void setAnimating(boolean newValue) {
        animating = newValue;
        if (!animating) {
            // Stopping resets the phase so the last frame shows the resting shape.
            phase = 0.0;
        }
        this.postInvalidateOnAnimation();
    }

    private void advancePhase() {
        phase += 0.001;
        // Called from onDraw; posting the next frame here keeps the loop running.
        this.postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {

        for (int index : RangesKt.until(0, barCount)) {

            // Calculate sin
            double height = Math.abs(Math.sin(Math.toDegrees(phase + leftPadding + barSpacing * index)));
            // The envelope repeats every 9 bars as 1,2,3,4,5,4,3,2,0, because values above 5 fold
            // back down.
            int indexWavy = (index + 1) % 9;
            if (indexWavy > 5) {
                indexWavy = 10 - indexWavy;
            }

            float heightAmplitude = indexWavy * barWidth;

            // Calculate top point
            float x1 = leftPadding + barSpacing * index;
            // Each bar extends dpToPx2(2) above and below the center plus amplitude times the sine
            // magnitude, so it never reaches zero height.
            float y1 = (float) (((float) getMeasuredHeight() / 2) - AppUtils.impl.dpToPx2(getContext(), 2) - (heightAmplitude * height));

            // Calculate bottom point
            float x2 = leftPadding + barSpacing * index + AppUtils.impl.dpToPx2(getContext(), 2);
            float y2 = (float) (((float) getMeasuredHeight() / 2) + AppUtils.impl.dpToPx2(getContext(), 2) + (heightAmplitude * height));

            canvas.drawRoundRect(x1, y1, x2, y2, AppUtils.impl.dpToPx2(getContext(), 1), AppUtils.impl.dpToPx2(getContext(), 1), barPaint);
        }

        if (animating) {
            advancePhase();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float clientWidth = w;
        // The count is forced odd. If dpToPx2(3) gave 9 px, width 306 yields 34, reduced to 33,
        // and leftPadding becomes (306 - 297) / 2 = 4.5. A width of 0 gives -1, which leaves
        // onDraw's range empty.
        barCount = (int) Math.floor((float) (clientWidth / AppUtils.impl.dpToPx2(getContext(), 3)));

        if (barCount % 2 != 1) {
            barCount -= 1;
        }

        float spacersWidth = barSpacing * barCount;
        float sidePadding = (clientWidth - spacersWidth) / 2;
        leftPadding = sidePadding;

    }
    public final void setColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }
}
