/*
 * Shows a document bundled in the app's assets as formatted HTML under a title taken from the
 * intent, with a back area that closes the screen. The "url" extra names the asset file, which is
 * read fully as UTF-8 and passed through Html.fromHtml into contentText. The "title" extra fills
 * titleText.
 */
package org.ixtetia.livePlay.module.other;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.io.ByteStreamsKt;
import kotlin.text.Charsets;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;

public final class PrivacyWebAct extends BaseAct {

    public Map<Integer, View> views8 = new LinkedHashMap<>();
    
    public static final void closeOnClick(PrivacyWebAct activity, View view) {
        activity.finish();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_web;
    }

    @Override
    public void initListeners() {
        
        try {
            // requireNonNull throws when "url" is absent; that, a missing asset or a read failure
            // lands in the catch and leaves contentText unchanged.
            String data = new String(ByteStreamsKt.readBytes(getAssets()
                    .open(Objects.requireNonNull(getIntent().getStringExtra("url")))),
                    Charsets.UTF_8);
            Spanned spanned = Html.fromHtml(data);
            ((TextView)getCachedView(ViewIds.contentText))
                    .setText(spanned);
        } catch (Exception e) {

        }
    }

    /**
     * Despite the method name, this only wires the back area to closeOnClick.
     */
    @Override
    public void initData() {
        ((RelativeLayout)getCachedView(ViewIds.backLayout))
                .setOnClickListener(view -> closeOnClick(PrivacyWebAct.this, view));
    }

    /**
     * A missing "title" extra sets null, which leaves the title empty.
     */
    @Override
    public void initWidgets() {
        ((TextView)getCachedView(ViewIds.titleText))
                .setText(getIntent().getStringExtra("title"));
    }

    //按 id 缓存 findViewById 的结果
    public View getCachedView(int id) {
        Map<Integer, View> targetMap = views8;
        View view = targetMap.get(id);
        if (view == null) {
            View findView = findViewById(id);
            // Misses are not stored, so a lookup that returns null is repeated on later calls.
            if (findView != null)
                targetMap.put(id, findView);
            view = findView;
        }
        return view;
    }
    
}
