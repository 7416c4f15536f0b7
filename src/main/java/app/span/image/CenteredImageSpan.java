/*
 * An ImageSpan that draws its drawable vertically centred on the surrounding text and, when
 * measuring, reserves line height equal to the drawable's height.
 */
package app.span.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(final Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        final Drawable d = this.getDrawable();
        // Midpoint of the glyph extent minus half the image: baseline 100, ascent -30 and descent
        // 8 give 89, so a 40-pixel image is drawn from 69 to 109.
        final int centeredTransY = (fm.descent + y + y + fm.ascent) / 2 - d.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, centeredTransY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        final Drawable d = this.getDrawable();
        final Rect bounds = d.getBounds();

        if (fm != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int lineHeight = fmPaint.bottom - fmPaint.top;

            // Height of the image
            int drHeight = bounds.bottom - bounds.top;
            drHeight = drHeight / 2;

            // The reserved range is shifted up by a quarter of the text line height: with line
            // height 44 and image height 40, ascent becomes -31 and descent 9, still 40 in total.
            final int fmPaintBottom = lineHeight / 4;
            final int fmBottom = drHeight - fmPaintBottom;
            final int fmTop = -(drHeight + fmPaintBottom);

            fm.ascent = fmTop;
            fm.descent = fmBottom;
            fm.top = fmTop;
            fm.bottom = fmBottom;
        }

        // The width is bounds.right, which equals the image width when bounds start at 0.
        return bounds.right;
    }
}
