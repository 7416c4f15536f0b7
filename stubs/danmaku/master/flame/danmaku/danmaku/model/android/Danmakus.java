// Stand-in for DanmakuFlameMaster's Danmakus (danmaku.model.android.Danmakus; not served): the
// danmakus of a view, kept in the order they were added.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    /**
     * Keeps insertion order, unlike the library's Danmakus, which by default sorts its items by
     * time.
     */
    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public List<BaseDanmaku> items() {
        return new ArrayList<>(items);
    }
}
