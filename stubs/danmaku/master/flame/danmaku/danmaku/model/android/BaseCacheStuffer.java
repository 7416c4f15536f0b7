// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (danmaku.model.android.BaseCacheStuffer; not
// served): draws one danmaku; its Proxy hears when a danmaku is about to be drawn and released.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);
        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint);
}
