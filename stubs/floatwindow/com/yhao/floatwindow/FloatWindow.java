// Stand-in for FloatWindow (com.yhao.floatwindow, not served): a view shown in an overlay window
// of the application, looked up by tag. It sizes and places the window from screen fractions,
// asks the system whether the app may draw overlays, and tells the listeners what happened.
// Dragging, its slide animation and per-activity filtering are not carried out: a window built
// to show stays shown until hidden or destroyed.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    public static B with(Context context) {
        return new B(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        synchronized (windows) {
            return windows.get(tag);
        }
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        IFloatWindow window;
        synchronized (windows) {
            window = windows.remove(tag);
        }
        if (window != null) window.dismiss();
    }

    public static class B {
        final Context context;
        View view;
        String tag = DEFAULT_TAG;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;
        boolean show = true;

        B(Context context) {
            this.context = context;
        }

        private int screen(int which) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return which == Screen.width ? dm.widthPixels : dm.heightPixels;
        }

        public B setView(View view) { this.view = view; return this; }
        public B setTag(String tag) { this.tag = tag; return this; }
        public B setWidth(int screenType, float ratio) { this.width = (int) (screen(screenType) * ratio); return this; }
        public B setHeight(int height) { this.height = height; return this; }
        public B setHeight(int screenType, float ratio) { this.height = (int) (screen(screenType) * ratio); return this; }
        public B setX(int screenType, float ratio) { this.x = (int) (screen(screenType) * ratio); return this; }
        public B setY(int screenType, float ratio) { this.y = (int) (screen(screenType) * ratio); return this; }
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) { return this; }
        public B setMoveStyle(long duration, TimeInterpolator interpolator) { return this; }
        public B setViewStateListener(ViewStateListener listener) { this.viewStateListener = listener; return this; }
        public B setPermissionListener(PermissionListener listener) { this.permissionListener = listener; return this; }
        public B setFilter(boolean show, Class<?>... activities) { this.show = show; return this; }
        /**
         * desktopShow is ignored here; in the library, false hides the window while the app is in
         * the background, which this stub never does.
         */
        public B setDesktopShow(boolean desktopShow) { return this; }

        public void build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            synchronized (windows) {
                if (windows.containsKey(tag)) throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            IFloatWindow window = new IFloatWindow(this);
            synchronized (windows) {
                windows.put(tag, window);
            }
            if (show) window.show();
        }
    }

    static boolean mayDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    static WindowManager.LayoutParams params(B b) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(b.width, b.height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.RGBA_8888);
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.x = b.x;
        lp.y = b.y;
        return lp;
    }
}
