// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (danmaku.parser.BaseDanmakuParser; not
// served): gives the first danmakus of a view and the screen density they are sized by.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    private final IDisplayer displayer = () -> Resources.getSystem().getDisplayMetrics().density;

    protected abstract Danmakus parse();

    /**
     * Parses on every call; the library parses once and keeps the result.
     */
    public Danmakus getDanmakus() {
        return parse();
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }
}
