// Stand-in for FloatWindow's state callbacks (com.yhao.floatwindow.ViewStateListener, not served).
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);
    void onShow();
    void onHide();
    void onDismiss();
    void onMoveAnimStart();
    void onMoveAnimEnd();
    void onBackToDesktop();
}
