// Stand-in for DanmakuFlameMaster's DanmakuTimer (danmaku.model.DanmakuTimer; not served): the
// play clock of a danmaku view, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long passed = curr - currMillisecond;
        currMillisecond = curr;
        return passed;
    }
}
