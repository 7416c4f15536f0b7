/*
 * Base screen that puts a subclass layout into the status-bar wrapper of SuperStatusActivity, then
 * runs the subclass hooks in a fixed order.
 */
package org.ixtetia.livePlay.core;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseAct extends SuperStatusActivity {

    public Map<Integer,View> views3 = new LinkedHashMap<>();

    @Override  //初始化界面
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout fails, the exception is swallowed and the init hooks still run.
        try {
            setContentView(getLayoutId());
        }catch (Exception e){}

        // The order here is widgets, listeners, then data; BaseEmptyActivity and BaseNoFlagAct run
        // listeners before widgets.
        this.initWidgets();
        this.initListeners();
        this.initData();
    }


    public abstract void initListeners(); //初始化控制器
    public abstract void initData();    //初始化数据
    public abstract int getLayoutId(); //得到布局id
    public abstract void initWidgets();   //初始化Flag等组件



}
