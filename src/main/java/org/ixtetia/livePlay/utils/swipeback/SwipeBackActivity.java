/*
 * Base activity that routes every touch through a SwipeBackHelper before normal dispatch, so a
 * swipe can close the screen. The helper is created on the first touch and released in finish.
 * Both callback checks always allow swiping.
 */
package org.ixtetia.livePlay.utils.swipeback;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;


/**
 * 实现滑动关闭
 */

public class SwipeBackActivity extends AppCompatActivity implements SwipeBackHelper.Callback {

    public SwipeBackHelper swipeBackHelper;

    @Override
    public boolean isSwipeBackRequired() {
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    /*
     * 分发事件，主要是做拦截操作
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Created lazily on the first touch event rather than at activity creation.
        if (swipeBackHelper == null) {
            swipeBackHelper = new SwipeBackHelper(this);
        }
        // When the helper consumes the event, the short-circuit skips normal dispatch entirely.
        return swipeBackHelper.handleTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // Released and cleared so a touch arriving after finish builds a fresh helper instead of
        // reusing a released one.
        if (swipeBackHelper != null) {
            swipeBackHelper.release();
            swipeBackHelper = null;
        }
        super.finish();
    }

}
