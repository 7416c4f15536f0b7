/*
 * Base activity for the app's screens, adding status-bar helpers, a permission check and a custom
 * toast. setStatusBarTransparent lays content out under a transparent status bar.
 * setLightStatusBar then tries vendor dark-icon flags through reflection before falling back to
 * the standard API 23 flag, and the subclasses call these two methods in that order. When saved
 * state is restored, any activity other than MainActivity finishes itself, so only MainActivity
 * survives process recreation.
 */
package org.ixtetia.livePlay.core;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.module.MainActivity;

public class SuperActivity extends AppCompatActivity {


    public Map<Integer, View> views = new LinkedHashMap<>();

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        try {
            // The empty branch keeps MainActivity open; every other screen is closed after
            // restore.
            if (this instanceof MainActivity) {

            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isPermissionDenied(String permission) {
        // Returns true for any result other than 0, which is PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, permission) != 0;
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name; identifier 0 means the resource is absent, and
        // the height falls back to 0.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    public void setLightStatusBar(boolean light) {

        try {
            // 小米
            int flag;
            Window window = getWindow();
            Class windowClass = getWindow().getClass();

            // On devices without this MIUI class, forName throws, the catch ignores it, and the
            // Meizu attempt follows.
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method method = windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            // setExtraFlags takes a value and a mask. With the mask set to darkModeFlag, passing
            // the flag sets dark icons and passing 0 clears them.
            if (light) {
                flag = darkModeFlag;
            } else {
                flag = 0;
            }
            method.invoke(window, new Object[]{Integer.valueOf(flag), Integer.valueOf(darkModeFlag)});
        } catch (Exception e) {
        }
        try {
            // 魅族
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Both fields are hidden Meizu additions to the layout params; if either is missing,
            // the lookup throws and this attempt is skipped.
            Field darkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkIconField.setAccessible(true);
            meizuFlagsField.setAccessible(true);
            int darkIconFlag = darkIconField.getInt((Object) null);
            int meizuFlags = meizuFlagsField.getInt(attributes);
            if (light) {
                meizuFlags |= darkIconFlag;
            } else {
                meizuFlags &= ~darkIconFlag;
            }
            meizuFlagsField.setInt(attributes, meizuFlags);
            // setAttributes makes the window apply the changed meizuFlags.
            window.setAttributes(attributes);
        } catch (Exception e) {
        }

        // 6.0以上使用系统的浅色状态栏
        if (Build.VERSION.SDK_INT >= 23 && light) {
            // On API 23 and later, this runs even if a vendor call above succeeded. It replaces
            // the whole visibility value, so LAYOUT_STABLE from setStatusBarTransparent is dropped
            // and LAYOUT_FULLSCREEN is kept. With light false, nothing changes at this step.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void setStatusBarTransparent() {
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS would stop setStatusBarColor from taking effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content lays out under the status bar.
        int i = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(i);
        // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color 0 is fully transparent, so the content laid out under the bar shows through.
        window.setStatusBarColor(0);
    }


    public final void showToast(String message) {
        // Any exception while inflating or showing the toast is swallowed, so callers never see a
        // failure.
        try {
            // A null or empty message shows nothing.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            Toast toast = new Toast(getApplicationContext());
            View view = LayoutInflater.from(this).inflate(R.layout.layout_sb_toast, (ViewGroup) null);
            ((TextView) view.findViewById(R.id.tvToast)).setText(message);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
        }
    }
}
