// Stand-in for FloatWindow's window handle (com.yhao.floatwindow.IFloatWindow, not served).
package com.yhao.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class IFloatWindow {
    private final FloatWindow.B b;
    private final WindowManager.LayoutParams lp;
    private boolean added;

    IFloatWindow(FloatWindow.B b) {
        this.b = b;
        this.lp = FloatWindow.params(b);
    }

    private WindowManager wm() {
        return (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        if (added) return;
        // Without overlay permission this stub only reports onFail, while the library first asks
        // the user through its own activity and then reports the answer.
        if (!FloatWindow.mayDrawOverlays(b.context)) {
            if (b.permissionListener != null) b.permissionListener.onFail();
            return;
        }
        wm().addView(b.view, lp);
        added = true;
        if (b.permissionListener != null) b.permissionListener.onSuccess();
        if (b.viewStateListener != null) b.viewStateListener.onShow();
    }

    public void hide() {
        if (!added) return;
        wm().removeView(b.view);
        added = false;
        if (b.viewStateListener != null) b.viewStateListener.onHide();
    }

    public boolean isShowing() {
        return added;
    }

    public View getView() {
        return b.view;
    }

    public int getY() {
        return lp.y;
    }

    public void updateY(int y) {
        lp.y = y;
        if (added) wm().updateViewLayout(b.view, lp);
        if (b.viewStateListener != null) b.viewStateListener.onPositionUpdate(lp.x, lp.y);
    }

    void dismiss() {
        if (added) {
            wm().removeView(b.view);
            added = false;
        }
        if (b.viewStateListener != null) b.viewStateListener.onDismiss();
    }
}
