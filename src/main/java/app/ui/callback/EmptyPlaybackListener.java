/*
 * Implements all four PlaybackListener callbacks as empty bodies, so subclasses override only the
 * events they need.
 */
package app.ui.callback;

/**
 * 空视频监听
 *
 */
public class EmptyPlaybackListener implements PlaybackListener {
    @Override
    public void onPrepared() {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(String message) {

    }
}
