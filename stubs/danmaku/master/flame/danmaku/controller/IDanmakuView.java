// Stand-in for DanmakuFlameMaster's view interface (master.flame.danmaku.controller.IDanmakuView;
// DanmakuFlameMaster is not served).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A subset of DanmakuFlameMaster's interface, lacking its seekTo, start from a position and
 * others.
 */
public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);
    boolean isPrepared();
    boolean isPaused();
    void start();
    void pause();
    void resume();
    void stop();
    void release();
    void show();
    void hide();
    boolean isShown();
    long getCurrentTime();
    void addDanmaku(BaseDanmaku item);
    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);
    void removeAllDanmakus(boolean isClearDanmakusOnScreen);
    void enableDanmakuDrawingCache(boolean enable);
    void setCallback(DrawHandler.Callback callback);
}
