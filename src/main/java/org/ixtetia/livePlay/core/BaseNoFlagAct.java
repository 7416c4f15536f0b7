/*
 * Base screen that sets the subclass layout, then shows a toast and closes itself when
 * isLoginRequired returns true; otherwise it runs the listener, widget and data hooks in that
 * order.
 */
package org.ixtetia.livePlay.core;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseNoFlagAct extends SuperActivity {

    public Map<Integer,View> views5 = new LinkedHashMap<>();

    @Override //初始化界面
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(getLayoutId());
        }catch (Exception e){}

        // The check comes after setContentView, so the layout is already attached; returning early
        // means none of the init hooks run on a screen that is closing.
        if(isLoginRequired()){
            showToast("语音通话不能观看直播");
            this.finish();
            return;
        }

        this.initListeners();
        this.initWidgets();
        this.initData();
    }


    public abstract void initListeners(); //初始化控制器
    public abstract void initData();     //初始化数据
    public abstract void initWidgets();  //初始化Flag
    public abstract boolean isLoginRequired(); //为true时提示并关闭页面
    public abstract int getLayoutId();  //得到布局id

}
