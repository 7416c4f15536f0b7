package app.live.adapter;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Forwards prepareDrawing to the delegate's invalidateDanmaku with a fixed false, dropping the flag
 * it received; releaseResource does nothing.
 */
public class ForwardingListener extends BaseCacheStuffer.Proxy {

    public IDanmakuView delegate;

    public ForwardingListener(IDanmakuView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void prepareDrawing(BaseDanmaku vh, boolean actionState) {
        if (delegate != null)
            delegate.invalidateDanmaku(vh, false);
    }

    @Override
    public void releaseResource(BaseDanmaku vh) {
    }
}
