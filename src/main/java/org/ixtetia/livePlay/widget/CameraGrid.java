/*
 * Draws a translucent white grid that splits the view into thirds in both directions. For views
 * taller than wide, it also records how much taller than wide the view is.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGrid extends View {

    public boolean showGrid;
    public Paint gridPaint;
    /**
     * Height minus width, updated only in onDraw and only when the view is taller than wide. It is
     * 0 until then and keeps its last value if the view later becomes wider.
     */
    public int topWidth;

    public CameraGrid(Context context) {
        this(context, null);
    }

    public CameraGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.topWidth = 0;
        this.showGrid = true;
        initPaint();
    }

    public final void initPaint() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        // Alpha is 120 out of 255, and lines are 1 pixel wide.
        gridPaint.setAlpha(120);
        gridPaint.setStrokeWidth(1);
    }

    public int getTopWidth() {
        return topWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();
        // For example, a 1080 by 1920 view gives topWidth 840.
        if (measuredWidth < measuredHeight) {
            topWidth = measuredHeight - measuredWidth;
        }
        if (showGrid) {
            // Integer division puts lines on whole pixels; a 1080-wide view gets vertical lines at
            // x 360 and 720.
            canvas.drawLine((measuredWidth / 3), 0, (measuredWidth / 3), measuredHeight, gridPaint);
            canvas.drawLine((measuredWidth * 2 / 3), 0, (measuredWidth * 2 / 3), measuredHeight, gridPaint);
            canvas.drawLine(0, (measuredHeight / 3), measuredWidth, (measuredHeight / 3), gridPaint);
            canvas.drawLine(0, (measuredHeight * 2 / 3), measuredWidth, (measuredHeight * 2 / 3), gridPaint);
        }
    }

    /**
     * Only stores the flag; the grid appears or disappears the next time the view is drawn.
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }
}
