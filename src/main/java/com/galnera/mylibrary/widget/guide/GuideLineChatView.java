/*
 * Draws a fixed guide diagram: a small filled downward triangle near the top right, a stem from it
 * down to a horizontal bar at about 65% of the height, three drops from that bar toward the
 * bottom, and a solid dot with a paler halo at the end of each drop. onSizeChanged builds all of
 * the geometry from the new width, height and screen density into linePath, fillPath and
 * dotPoints. onDraw only paints what is stored there, so nothing shows until the first size
 * change.
 */
package com.galnera.mylibrary.widget.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GuideLineChatView extends View {
    /**
     * Closed triangle painted with FILL style; null until onSizeChanged first runs, and onDraw
     * checks for that before drawing.
     */
    public Path fillPath;
    public final Paint paint;
    /**
     * Centres of the dots at the ends of the drops, in view pixels; rebuilt on every size change.
     */
    public final ArrayList<PointF> dotPoints = new ArrayList<>();
    /**
     * Open stroke segments; each moveTo starts a separate piece, so one Path holds the stem, the
     * bar and all the drops.
     */
    public Path linePath;
    // Not read anywhere in this class.
    public Map<Integer, View> viewsById = new LinkedHashMap();

    public GuideLineChatView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0 whatever is
        // passed here.
        this(context, (AttributeSet)null,0, 6, (DefaultConstructorMarker)null);
    }

    public GuideLineChatView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and forces defStyleAttr to 0.
        this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
    }

    public GuideLineChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#A3D042"));
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width is one density unit, e.g. 2 px when density is 2, so lines keep the same
        // physical thickness across screens.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        this.paint = paint;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value.
    public GuideLineChatView(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Colour and style are reset on every draw because the dot loop below leaves the paint
        // with the half-transparent colour and FILL style.
        this.paint.setColor(Color.parseColor("#A3D042"));
        this.paint.setStyle(Paint.Style.STROKE);
        Path line = this.linePath;
        if (line != null && canvas!= null) {
            canvas.drawPath(line, this.paint);
        }

        // Switching to FILL here also makes the dot circles below solid discs rather than
        // outlines.
        this.paint.setStyle(Paint.Style.FILL);
        Path fill = this.fillPath;
        if (fill != null&& canvas !=null) {
            canvas.drawPath(fill, this.paint);
        }

        ArrayList points = this.dotPoints;
        Iterator iterator = points.iterator();

        while(iterator.hasNext()) {
            PointF point = (PointF)iterator.next();
            // Each point gets a solid circle with a radius of 3 units, then a 6-unit circle in the
            // same colour at 0x7f alpha drawn over it, which tints the inner dot and leaves a
            // paler ring around it.
            this.paint.setColor(Color.parseColor("#A3D042"));
            if (canvas !=null){
                canvas.drawCircle(point.x, point.y, 3.0F * this.getContext().getResources().getDisplayMetrics().density, paint);}

            this.paint.setColor(Color.parseColor("#7fA3D042"));
            if (canvas !=null){
                canvas.drawCircle(point.x, point.y, 6.0F * this.getContext().getResources().getDisplayMetrics().density, paint);}

        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Geometry is rebuilt from scratch here. Every x value is measured in density units from
        // the left edge (24) or back from the right edge (w minus 24, 56, 61 or 69), so the
        // diagram stretches with the view. Example with density 2, w 400 and h 600: the triangle
        // spans x 262 to 294 along the top, with its tip at (278, 16).
        this.fillPath = new Path();
        Path path = this.fillPath;
        Intrinsics.checkNotNull(path);
        path.moveTo((float)w - 69.0F * this.getContext().getResources().getDisplayMetrics().density, 0.0F);
        path = this.fillPath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 53.0F * this.getContext().getResources().getDisplayMetrics().density, 0.0F);
        path = this.fillPath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 61.0F * this.getContext().getResources().getDisplayMetrics().density, 8.0F * this.getContext().getResources().getDisplayMetrics().density);
        path = this.fillPath;
        Intrinsics.checkNotNull(path);
        path.close();
        // The stem runs down x = w − 61 units, the triangle's centre column, from the top to the
        // bar's height, 0.6510417 × h (about 390.6 px when h is 600).
        this.linePath = new Path();
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.moveTo((float)w - 61.0F * this.getContext().getResources().getDisplayMetrics().density, 0.0F);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 61.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h * 0.6510417F);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        // The three drops start on the bar and end 18 units above the bottom; with the example
        // numbers they sit at x 48, 352 and 288 and end at y 564.
        path.moveTo(24.0F * this.getContext().getResources().getDisplayMetrics().density, 0.6510417F * (float)h);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.lineTo(24.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h - 18.0F * this.getContext().getResources().getDisplayMetrics().density);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.moveTo((float)w - 24.0F * this.getContext().getResources().getDisplayMetrics().density, 0.6510417F * (float)h);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 24.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h - 18.0F * this.getContext().getResources().getDisplayMetrics().density);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.moveTo((float)w - 56.0F * this.getContext().getResources().getDisplayMetrics().density, 0.6510417F * (float)h);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 56.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h - 18.0F * this.getContext().getResources().getDisplayMetrics().density);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        // The bar is added last and joins the tops of the outer drops, from 24 units to w − 24
        // units.
        path.moveTo(24.0F * this.getContext().getResources().getDisplayMetrics().density, 0.6510417F * (float)h);
        path = this.linePath;
        Intrinsics.checkNotNull(path);
        path.lineTo((float)w - 24.0F * this.getContext().getResources().getDisplayMetrics().density, 0.6510417F * (float)h);
        // Cleared first so that repeated size changes replace the dots instead of adding more; the
        // three points are the bottom ends of the drops, in the same order the drops were added.
        this.dotPoints.clear();
        this.dotPoints.add(new PointF(24.0F * this.getContext().getResources().getDisplayMetrics().density, (float )h -18.0F*this.getContext().getResources().getDisplayMetrics().density));
        this.dotPoints.add(new PointF((float)w - 24.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h - 18.0F * this.getContext().getResources().getDisplayMetrics().density));
        this.dotPoints.add(new PointF((float)w - 56.0F * this.getContext().getResources().getDisplayMetrics().density, (float)h - 18.0F * this.getContext().getResources().getDisplayMetrics().density));
    }

}
