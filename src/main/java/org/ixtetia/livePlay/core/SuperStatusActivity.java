/*
 * Activity base that wraps each subclass layout in a frame below a placeholder view sized to the
 * status bar, and passes touches to a SwipeBackHelper for swipe-to-go-back. onCreate installs the
 * wrapper first; the overridden setContentView then adds subclass layouts into contentLayout
 * instead of replacing the window content. The helper is created on the first touch and released
 * in finish. After back is pressed or the activity is finishing, touches skip the helper.
 */
package org.ixtetia.livePlay.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import app.permission.RomUtils;

import org.ixtetia.livePlay.utils.swipeback.SwipeBackHelper;

import org.ixtetia.livePlay.R;

public class SuperStatusActivity extends SuperActivity implements  SwipeBackHelper.Callback {

    public View statusBarPlace;

    public FrameLayout contentLayout;

    public SwipeBackHelper swipeBackHelper;

    public boolean backPressed;

    public Map<Integer,View> views2 = new LinkedHashMap<>();


    /**
     * Valid only after onCreate has assigned statusBarPlace.
     */
    public final void setStatusBarColor(int color){
        statusBarPlace.setBackgroundColor(color);
    }
  
    @Override
    public Activity getActivity() {
        return this;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(swipeBackHelper == null){
            swipeBackHelper = new SwipeBackHelper(this);
        }

        // 优先交给侧滑返回处理
        return !isFinishing() && !backPressed ? (swipeBackHelper.handleTouchEvent(ev) || super.dispatchTouchEvent(ev)) : super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The field is set to null after release, so a second finish call does not release the
        // helper again.
        if (swipeBackHelper != null) {
            swipeBackHelper.release();
            swipeBackHelper = null;
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }


    @Override
    public boolean isSwipeBackRequired() {
        return true;
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Calls super.setContentView because this class's own override adds into contentLayout,
        // which does not exist until this wrapper layout is set.
        super.setContentView(R.layout.activity_compat_status_bar);

        statusBarPlace = findViewById(R.id.view_status_bar_place);

        contentLayout = findViewById(R.id.frame_layout_content_place);

        ViewGroup.LayoutParams layoutParams = statusBarPlace.getLayoutParams();
        // The placeholder takes the status bar's height, so the content frame starts below the
        // transparent bar.
        layoutParams.height = this.getStatusBarHeight();
        statusBarPlace.setLayoutParams(layoutParams);

        setStatusBarTransparent();

        try {
            applyStatusBarStyle();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override  //重写SetContentView方法
    public void setContentView(int layoutId) {
        // Inflates against contentLayout without attaching, then adds the view; contentLayout must
        // already exist, so this works only after onCreate has run.
        contentLayout.addView(LayoutInflater.from(this).inflate(layoutId,contentLayout,false));
    }


    public final void applyStatusBarStyle() {
        int flag = Build.VERSION.SDK_INT;
        // On API 23 and later, MIUI or Flyme, dark status-bar icons are requested; on other
        // devices, the placeholder gets a fixed yellow background.
        if ((flag >= 23) || RomUtils.isMiui() || RomUtils.isFlyme()) {
            setLightStatusBar(true);
        } else {
            setStatusBarColor(Color.parseColor("#FFEA45"));
        }
    }
}
