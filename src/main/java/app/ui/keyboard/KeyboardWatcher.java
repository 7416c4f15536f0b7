/*
 * Infers soft keyboard visibility from layout changes. On every global layout it measures how much
 * of the root view the visible window frame leaves uncovered. It notifies registered listeners
 * when that gap crosses 500 pixels, or when the gap changes size while the keyboard is open.
 * keyboardShown and lastKeyboardHeight carry state between layouts, and keyboardVisible is passed
 * as the second argument of onShown.
 */
package app.ui.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.media.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View view;
    // 随键盘显示通知一起传递的标志
    public boolean keyboardVisible = false;
    // 键盘是否真正可见
    public boolean keyboardShown;
    // 可见区域顶部位置
    public int visibleTop = 0;
    // 键盘高度
    public int keyboardHeight;
    // 上次键盘高度
    public int lastKeyboardHeight = 0;
    public int statusBarHeight;
    // 监听器
    public final List<Listener> listeners = new LinkedList<>();

    public KeyboardWatcher(View view, boolean initialKeyboardVisible) {
        this.view = view;
        this.statusBarHeight = AppUtils.INSTANCE.getStatusBarHeight(view.getContext());
        this.keyboardShown = initialKeyboardVisible;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public final void notifyHidden() {
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    public final void notifyShown(int height, boolean immediate) {
        // The height is stored before listeners run, so they can read keyboardHeight.
        keyboardHeight = height;
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onShown(height, immediate);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        // 获取可见区域
        view.getWindowVisibleDisplayFrame(visibleFrame);
        // 保存可见区域顶部位置
        visibleTop = visibleFrame.top;
        // 根据根视图高度和可见区域高度计算键盘高度
        int currentKeyboardHeight = view.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
        // Fires on a hidden-to-shown change or when an open keyboard changes height; a height of
        // exactly 500 changes nothing.
        if (!keyboardShown && currentKeyboardHeight > 500 ||
                keyboardShown && currentKeyboardHeight > 500 && currentKeyboardHeight != lastKeyboardHeight) {
            // 记录键盘高度
            lastKeyboardHeight = currentKeyboardHeight;
            keyboardShown = true;
            notifyShown(currentKeyboardHeight, keyboardVisible);
        } else if (keyboardShown && currentKeyboardHeight < 500) {
            keyboardShown = false;
            notifyHidden();
        }

        // When the gap is no larger than the top inset, the flag is set only if nothing is shown
        // and the view's own gap equals that inset.
        if (currentKeyboardHeight <= visibleTop) {
            if (!keyboardShown && view.getHeight() - visibleFrame.height() == visibleTop) {
                keyboardVisible = true;
            } else {
                keyboardVisible = false;
            }
        }

        // Clears the flag when both gaps equal the top inset plus the status bar height.
        if (currentKeyboardHeight == visibleTop + statusBarHeight
                && view.getHeight() - visibleFrame.height() == visibleTop + statusBarHeight) {
            if (keyboardVisible) {
                keyboardVisible = false;
            }
        }
    }

    public interface Listener {
        void onShown(int keyboardHeight, boolean immediate);
        void onHidden();
    }
}
