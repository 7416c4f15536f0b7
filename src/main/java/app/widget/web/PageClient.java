/*
 * Maps X5 page lifecycle events to progress values. A page start reports 0 and a page finish
 * reports 100 to the optional listener, which adds to the gradual values from the chrome client.
 * Load and HTTP errors only run the base handling, and an SSL error cancels the request.
 */
package app.widget.web;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PageClient extends WebViewClient {
    public ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // 100 is reported even if an error came first, because the error callbacks leave progress
        // untouched.
        if (this.progressListener != null) {
            this.progressListener.onProgress(100);
        }
    }

    @Override
    public void onPageStarted(WebView webView1, String s, Bitmap bitmap) {
        super.onPageStarted(webView1, s, bitmap);
        if (this.progressListener != null) {
            this.progressListener.onProgress(0);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // cancel() refuses the connection, so a page with a certificate error does not load; the
        // base method is not called.
        sslErrorHandler.cancel();
    }
}
