/*
 * Receives page load progress as an integer, 0 when a page starts and 100 when it finishes.
 */
package app.widget.web;

public interface ProgressListener {
    void onProgress(int progress);
}
