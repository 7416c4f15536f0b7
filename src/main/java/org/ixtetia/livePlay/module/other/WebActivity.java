/*
 * Displays a web page in an X5WebView, taking the address from the "url" extra and the heading
 * from the "title" extra, with a back area that closes the screen. A TransLayout wraps the page
 * and has showContent called once loading ends, whether the page finished or either error callback
 * fired. The web view is destroyed in onDestroy after super. Views come from getCachedView, which
 * keeps findViewById results by id.
 */
package org.ixtetia.livePlay.module.other;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.mylibrary.widget.TransLayout;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;
import org.ixtetia.livePlay.widget.X5WebView;

public final class WebActivity extends BaseAct {

    public Map<Integer, View> views10 = new LinkedHashMap<>();
    
    public static final void closeOnClick(WebActivity activity, View view) {
        activity.finish();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Despite the method name, this fills the title, starts loading the page and installs the web
     * view client.
     */
    @Override
    public void initListeners() {
        ((TextView)getCachedView(ViewIds.titleText))
                .setText(getIntent().getStringExtra("title"));

        ((X5WebView)getCachedView(ViewIds.webView))
                .loadUrl(getIntent().getStringExtra("url"));

        ((X5WebView)getCachedView(ViewIds.webView)).setWebViewClient(new WebViewClient() {

            // Each callback calls super first and then showContent, so the content is shown on
            // success and on failure alike.
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                ((TransLayout)getCachedView(ViewIds.transLayout)).showContent();
            }

            // Older error callback that carries an error code, a description and the failing URL.
            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                super.onReceivedError(webView, i, str, str2);
                ((TransLayout)getCachedView(ViewIds.transLayout)).showContent();
            }

            // Request-based error callback, handled the same as the older one so the content is
            // shown whichever one the engine calls.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                ((TransLayout)getCachedView(ViewIds.transLayout)).showContent();
            }
        });
    }

    /**
     * Only wires the back area to closeOnClick.
     */
    @Override
    public void initData() {
        ((RelativeLayout)getCachedView(ViewIds.backLayout))
                .setOnClickListener(
                        view -> closeOnClick(WebActivity.this, view));
    }

    @Override
    public void initWidgets() {}

    //按 id 缓存 findViewById 的结果
    public View getCachedView(int id) {
        Map<Integer, View> targetMap = views10;
        View view = targetMap.get(id);
        if (view == null) {
            View findView = findViewById(id);
            // Null results are not cached, so a missing id is searched again on each call.
            if (findView != null)
                targetMap.put(id, findView);
            view = findView;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // getCachedView still returns the web view here because the map kept it from the calls
        // made in initListeners.
        super.onDestroy();

        ((X5WebView)getCachedView(ViewIds.webView)).destroy();
    }
    
}
