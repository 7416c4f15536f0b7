/*
 * Builds and shows a focusable PopupWindow from a layout resource and a size collected by
 * PopupBuilder. The builder's constructor stores its context in the static appContext, which the
 * PopupHelper constructor then uses to inflate the layout. A builder must therefore exist before
 * the helper, and the most recently created builder's context serves every helper. setWindowAlpha
 * changes the host Activity window through that context, and the dismiss listener restores the
 * alpha to 1.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    public static Context appContext;
    public View contentView = null;
    public PopupWindow popupWindow = null;

    public PopupHelper(final PopupBuilder builder) {
        // The layout is inflated without a parent, so the popup's size comes from the builder
        // values.
        this.contentView = LayoutInflater.from(appContext).inflate(PopupBuilder.getLayoutRes(builder), null);
        this.popupWindow = new PopupWindow(this.contentView, PopupBuilder.getWidth(builder), PopupBuilder.getHeight(builder));
        // An outside-touchable popup with a transparent background dismisses when the user taps
        // outside it.
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(PopupBuilder.getAnimStyle(builder));
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the popup closes, which undoes any change made
                // through setWindowAlpha.
                PopupHelper.this.setWindowAlpha(1.0f);
            }
        });
    }

    public static class PopupBuilder {
        public int layoutRes;
        public int width;
        public int height;
        /**
         * animStyle has no setter here, so it stays 0 unless the field is assigned directly.
         */
        public int animStyle;

        public PopupBuilder(Context context) {
            PopupHelper.setAppContext(context);
        }

        public static int getLayoutRes(PopupBuilder builder) {
            return builder.layoutRes;
        }

        public static int getWidth(PopupBuilder builder) {
            return builder.width;
        }

        public static int getHeight(PopupBuilder builder) {
            return builder.height;
        }

        public static int getAnimStyle(PopupBuilder builder) {
            return builder.animStyle;
        }

        public PopupBuilder setLayoutRes(int layout) {
            this.layoutRes = layout;
            return this;
        }

        public PopupBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public PopupBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

    }

    public View findView(int resId) {
        if (popupWindow != null) {
            return contentView.findViewById(resId);
        }
        return null;
    }

    /**
     * 柔化背景
     */
    public void setWindowAlpha(float alpha) {
        // appContext must be an Activity, or the cast throws ClassCastException.
        Window window = ((Activity) appContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public PopupHelper showAt(View parent, int gravity, int dx, int dy) {
        try {
            // Shows the popup only when it is not already visible. Any exception from
            // showAtLocation is swallowed, and the helper is still returned for chaining.
            if (popupWindow != null && parent != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(parent, gravity, dx, dy);
            }
        } catch (Exception ignore) {
        }
        return this;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static Context setAppContext(Context context) {
        appContext = context;
        return context;
    }
}
