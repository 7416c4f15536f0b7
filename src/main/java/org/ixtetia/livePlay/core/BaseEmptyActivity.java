/*
 * Base screen without the status-bar placeholder. It makes the status bar transparent with dark
 * icons and sets the subclass layout directly on the window, because SuperActivity does not
 * override setContentView. It then calls the listener, widget and data hooks in that order.
 */
package org.ixtetia.livePlay.core;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class   BaseEmptyActivity extends SuperActivity {

    public Map<Integer,View> views4 = new LinkedHashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags are set before the layout is attached.
        setStatusBarTransparent();
        setLightStatusBar(true);

        try {
            setContentView(getLayoutId());
        }catch (Exception e){}

        this.initListeners();
        this.initWidgets();
        this.initData();
    }


    public abstract int getLayoutId();  //内容区布局

    public abstract void initData();  //初始化数据

    public abstract void initListeners(); //初始化控制器

    public abstract void initWidgets(); //初始化Flag

}
