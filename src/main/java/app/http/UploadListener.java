/*
 * Receives per-file results and the end of a sequential upload run.
 */
package app.http;

public interface UploadListener {
    void onFileUploaded(String url, int remainSize);
    void onFinished();
    void onFailure();
}
