/*
 * Player events: start, progress as a percent with a time string, and end.
 */
package app.ui.callback;

/**
 * 事件监听器
 *
 */
public interface PlayerListener {
    void onStart();
    void onUpdate(float percent,String time);
    void onEnd();
}
