/*
 * Reports progress as a float percent plus a time string, in one callback.
 */
package app.ui.callback;

/**
 * 进度监听
 *
 */
public interface ProgressListener {
    void onProgress(float percent,String time);

}
