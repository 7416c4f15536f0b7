/*
 * Score callbacks: loading, an update carrying a message and a count, and end.
 */
package app.ui.callback;

/**
 * 比分监听
 *
 */
public interface ScoreListener {
    void onLoading();
    void onScoreUpdate(String message, int count);
    void onEnd();
}
