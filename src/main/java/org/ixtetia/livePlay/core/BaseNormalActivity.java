package org.ixtetia.livePlay.core;

import android.os.Bundle;

/**
 * Full-screen base of the picture, video and result screens: like BaseEmptyActivity without
 * swipe-back. After the layout is set, initWidgets (window flags, swipe mode) runs first, then
 * initViews, initListeners and initData; a screen overrides only the hooks it needs.
 */
public abstract class BaseNormalActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(getLayoutId());
        initWidgets();
        initViews();
        initListeners();
        initData();
    }

    public abstract int getLayoutId();

    public void initWidgets() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void initData() {
    }
}
