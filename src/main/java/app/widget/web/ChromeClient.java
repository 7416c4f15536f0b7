/*
 * Forwards X5 web chrome events to optional listeners. Showing and hiding a full-screen custom
 * view go to customViewListener, and page progress goes to progressListener after the base
 * handling. Events are dropped while a listener is null. customViewListener has no setter, so it
 * is assigned through the public field.
 */
package app.widget.web;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ChromeClient extends WebChromeClient {
    public CustomViewListener customViewListener;
    public ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onHideCustomView() {
        if (this.customViewListener != null) {
            this.customViewListener.onHideCustomView();
        }

    }

    @Override
    public void onProgressChanged(WebView webView, int process) {
        // The base handling runs first, then the progress value is passed on unchanged.
        super.onProgressChanged(webView, process);
        if (this.progressListener != null) {
            this.progressListener.onProgress(process);
        }

    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        if (this.customViewListener != null) {
            this.customViewListener.onShowCustomView(view, customViewCallback);
        }

    }
}
