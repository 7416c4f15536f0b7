// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget.DanmakuView; not
// served): a view that scrolls its danmakus from right to left on their own clock, one row each
// in turn (as many rows as the context's maximum lines allow), and tells the callback when it is
// prepared, when the clock moves, when a danmaku first shows and when the last one has left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    /** Time a danmaku takes to cross the view at speed factor 1. */
    private static final long CROSS_MS = 3800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long clockBase;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        Danmakus first = parser == null ? null : parser.getDanmakus();
        synchronized (items) {
            items.clear();
            shown.clear();
        }
        if (first != null) {
            for (BaseDanmaku d : first.items()) addDanmaku(d);
        }
        post(() -> {
            prepared = true;
            if (callback != null) callback.prepared();
        });
    }


    @Override public boolean isPrepared() { return prepared; }
    @Override public boolean isPaused() { return paused; }

    @Override
    public void start() {
        started = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (!started || paused) return;
        paused = true;
        pausedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void resume() {
        if (!paused) return;
        paused = false;
        clockBase += SystemClock.uptimeMillis() - pausedAt;
        invalidate();
    }

    /**
     * Only stops the clock: prepared and the danmakus stay, while in DanmakuFlameMaster stop ends
     * the draw handler so isPrepared turns false.
     */
    @Override
    public void stop() {
        started = false;
        paused = false;
    }

    @Override
    public void release() {
        stop();
        prepared = false;
        removeAllDanmakus(true);
    }

    @Override public void show() { setVisibility(VISIBLE); }
    @Override public void hide() { setVisibility(INVISIBLE); }

    @Override
    public long getCurrentTime() {
        if (!started) return 0;
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - clockBase;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (items) {
            items.add(item);
        }
        postInvalidate();
    }

    /**
     * Ignores the item and remeasure and just redraws the whole view; DanmakuFlameMaster
     * re-measures the given danmaku when remeasure is true.
     */
    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        postInvalidate();
    }

    /**
     * The flag is ignored and danmakus on screen are always cleared; in DanmakuFlameMaster false
     * lets those on screen finish their pass.
     */
    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        List<BaseDanmaku> gone;
        synchronized (items) {
            gone = new ArrayList<>(items);
            items.clear();
            shown.clear();
        }
        if (config != null && config.proxy() != null) {
            for (BaseDanmaku d : gone) config.proxy().releaseResource(d);
        }
        postInvalidate();
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        setDrawingCacheEnabled(enable);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || config == null || getWidth() == 0) return;
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) callback.updateTimer(timer);
        long crossMs = (long) (CROSS_MS / Math.max(0.1f, config.scrollSpeedFactor()));
        // With no limit set this gives one row, where DanmakuFlameMaster would lay danmakus over
        // the whole view height.
        int rows = Math.max(1, config.maxLines(BaseDanmaku.TYPE_SCROLL_RL));
        List<BaseDanmaku> visible = new ArrayList<>();
        boolean pending = false;
        synchronized (items) {
            for (BaseDanmaku d : items) {
                if (d.getTime() > now) pending = true;
                else if (now - d.getTime() <= crossMs) visible.add(d);
            }
        }
        int row = 0;
        for (BaseDanmaku d : visible) {
            paint.setTextSize(d.textSize * config.scaleTextSize());
            float textWidth = paint.measureText(d.text == null ? "" : d.text.toString()) + 2 * d.padding;
            float progress = (now - d.getTime()) / (float) crossMs;
            float left = getWidth() - progress * (getWidth() + textWidth);
            float lineHeight = paint.getFontSpacing() + 2 * d.padding;
            float top = (row++ % rows) * lineHeight;
            if (shown.add(d)) {
                if (config.proxy() != null) config.proxy().prepareDrawing(d, false);
                if (callback != null) callback.danmakuShown(d);
            }
            config.stuffer().drawDanmaku(d, canvas, left, top, paint);
        }
        if (!visible.isEmpty() || pending) {
            if (!paused) postInvalidateOnAnimation();
        } else if (!shown.isEmpty() && callback != null) {
            callback.drawingFinished();
        }
    }
}
