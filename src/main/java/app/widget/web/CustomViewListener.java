/*
 * Receives a web page's request to show a full-screen custom view, and the request to hide it
 * again.
 */
package app.widget.web;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public interface CustomViewListener {
    void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
