/*
 * Records freehand strokes from touch events: a DOWN starts a Path, each MOVE extends it with a
 * straight segment, and UP or CANCEL ends it and files it in strokes as a PaintPath with the
 * paint. onDraw repaints every saved stroke with its stored paint, then the stroke in progress
 * with the current paint. The callback hears once when it is registered, then at the start and end
 * of each stroke.
 */
package org.ixtetia.livePlay.widget.canvasLayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.widget.brush.BrushCallback;
import app.widget.brush.PaintPath;

/**
 * A doodle layer: each finger stroke is drawn with the current paint and kept as a PaintPath; the
 * BrushCallback hears when the view is ready and when each stroke starts and ends.
 */
public class BrushDrawingView extends View {

    private final List<PaintPath> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path current;
    private BrushCallback callback;

    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Eight dp wide, scaled by screen density: 24 px at density 3.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    public void setBrushCallback(BrushCallback callback) {
        this.callback = callback;
        // Readiness is reported at registration time, not at layout, so the callback hears it at
        // once even if the view is already on screen.
        if (callback != null) callback.onBrushViewReady(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (PaintPath stroke : strokes) canvas.drawPath(stroke.getPath(), stroke.getPaint());
        if (current != null) canvas.drawPath(current, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                if (callback != null) callback.onBrushStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL with no stroke in progress stores nothing, but onBrushEnd below
                // still fires.
                if (current != null) {
                    current.lineTo(x, y);
                    strokes.add(new PaintPath(current, paint));
                    current = null;
                }
                if (callback != null) callback.onBrushEnd();
                break;
            default:
                // Any other action, such as a second finger going down, is not consumed and
                // triggers no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
