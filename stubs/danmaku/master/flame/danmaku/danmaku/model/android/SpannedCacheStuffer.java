// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (danmaku.model.android; not served): draws
// the danmaku's text, with its shadow colour as a stroke when it has one.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    @Override
    public void drawDanmaku(BaseDanmaku d, Canvas canvas, float left, float top, Paint paint) {
        if (d.text == null) return;
        // Spans are dropped and text drawn on one line here; DanmakuFlameMaster lays spanned text
        // out with StaticLayout.
        String text = d.text.toString();
        float baseline = top + d.padding - paint.ascent();
        if (d.textShadowColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(d.textShadowColor);
            canvas.drawText(text, left + d.padding, baseline, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(d.textColor);
        canvas.drawText(text, left + d.padding, baseline, paint);
        if (d.underlineColor != 0) {
            paint.setColor(d.underlineColor);
            float bottom = baseline + paint.descent();
            canvas.drawLine(left, bottom, left + paint.measureText(text) + 2 * d.padding, bottom, paint);
        }
    }
}
