// Stand-in for FloatWindow's overlay-permission callbacks (com.yhao.floatwindow.PermissionListener).
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();
    void onFail();
}
