/*
 * Draws a 3×3 grid of small circles, filled blue for the cells of the pattern given to
 * setIndicator and outlined grey otherwise. chosen holds one flag per cell index; both setters
 * rewrite it whole before asking for a redraw, so a new pattern never mixes with the last one.
 */
package org.ixtetia.livePlay.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** The small 3×3 preview above the gesture pad: the dots of the given pattern are filled. */
public class LockPatternIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] chosen = new boolean[9];

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(List<LockPatternView.Cell> cells) {
        java.util.Arrays.fill(chosen, false);
        // Cell indices run 0 to 8 (row * 3 + column), so they always fit the nine flags; a
        // repeated cell just sets its flag again.
        for (LockPatternView.Cell cell : cells) chosen[cell.getIndex()] = true;
        invalidate();
    }

    public void clearIndicator() {
        java.util.Arrays.fill(chosen, false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40 dp square; resolveSize lets an exact size from the parent win and caps the
        // size at an AT_MOST limit.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid is square and centred: for a 120×90 px view, cell is 30, left is 15, top is 0,
        // and each dot has radius 9.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2f, top = (getHeight() - cell * 3) / 2f;
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (int i = 0; i < 9; i++) {
            paint.setStyle(chosen[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(chosen[i] ? Color.parseColor("#4A90E2") : Color.parseColor("#C8C8C8"));
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell * 0.3f, paint);
        }
    }
}
