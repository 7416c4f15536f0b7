/*
 * Signals readiness, or an error with a message string.
 */
package app.ui.callback;

/**
 * 状态监听
 *
 */
public interface StatusListener {
    void onReady();
    void onError(String message);
}
