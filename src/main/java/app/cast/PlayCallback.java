/*
 * Reports whether a cast request to the chosen device succeeded or failed.
 */
package app.cast;

/**
 * 投屏回调接口
 */
public interface PlayCallback {
    void onSuccess();

    void onFailure();
}
