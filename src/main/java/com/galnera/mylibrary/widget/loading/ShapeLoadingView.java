package com.galnera.mylibrary.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shape of LoadingView that falls and rises: a circle, a square and a triangle in turn, each in
 * its own colour; changeShape moves to the next one.
 */
public class ShapeLoadingView extends View {

    private static final int[] COLORS = {Color.parseColor("#E84E40"), Color.parseColor("#FFB300"), Color.parseColor("#4FC3F7")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int shape;

    public ShapeLoadingView(Context context) {
        this(context, null);
    }

    public ShapeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void changeShape() {
        shape = (shape + 1) % 3;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        paint.setColor(COLORS[shape]);
        if (shape == 0) {
            canvas.drawCircle(left + side / 2f, top + side / 2f, side / 2f, paint);
        } else if (shape == 1) {
            canvas.drawRect(left, top, left + side, top + side, paint);
        } else {
            path.reset();
            path.moveTo(left + side / 2f, top);
            path.lineTo(left + side, top + side);
            path.lineTo(left, top + side);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
