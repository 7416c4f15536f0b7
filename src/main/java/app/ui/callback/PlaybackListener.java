/*
 * Callbacks for video playback: prepared, interrupted, completed, or failed with a message.
 */
package app.ui.callback;

/**
 * 视频监听
 *
 */
public interface PlaybackListener {
    void onPrepared();
    void onInterrupt();
    void onCompletion();
    void onError(String message);
}
