// Stand-in for DanmakuFlameMaster's IDisplayer (danmaku.model.IDisplayer; not served).
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
