/*
 * Gives the base activity the official-details layout to inflate and leaves widget setup, listener
 * wiring and data loading as empty hooks, so the screen shows only that layout.
 */
package org.ixtetia.livePlay.module.chat;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseAct;

public final class OfficialDetailsActivity extends BaseAct {


    @Override
    public int getLayoutId() {
        return R.layout.activity_official_details;
    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
}
