// Stand-in for DanmakuFlameMaster's DanmakuFactory (not served): makes empty danmakus of a type.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        // Only right-to-left scrolling danmakus are made here; other types give null, unlike the
        // library, which builds them.
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
    }
}
