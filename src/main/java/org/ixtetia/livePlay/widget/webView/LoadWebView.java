package org.ixtetia.livePlay.widget.webView;

import android.content.Context;
import android.util.AttributeSet;

import app.widget.web.ChromeClient;
import app.widget.web.PageClient;

import org.ixtetia.livePlay.widget.X5WebView;

/** The analysis page's web view: an X5WebView with the app's page and chrome clients, loading a given address. */
public class LoadWebView extends X5WebView {

    public LoadWebView(Context context) {
        this(context, null);
    }

    public LoadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both clients are set in the constructor, after X5WebView's settings, so every instance
        // has them before setUrlAddress loads anything.
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    public void setUrlAddress(String url) {
        loadUrl(url);
    }
}
