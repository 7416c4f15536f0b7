package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which maker's ROM the app runs on, read from Build and the system properties, for the few places
 * that handle a ROM's navigation bar, status bar or permission screen in their own way.
 */
public final class RomUtils {

    private RomUtils() {
    }

    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    private static String property(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value instanceof String ? (String) value : "";
        } catch (Throwable e) {
            return "";
        }
    }

    /** MIUI sets its version name property. */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
    }

    public static boolean isMiuiRom() {
        return isMiui();
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
    }

    public static boolean isXiaomi() {
        return maker().equals("xiaomi");
    }

    public static boolean isHuawei() {
        return maker().equals("huawei") || maker().equals("honor");
    }

    /** ROMs whose full-screen gesture mode is the "force_fsg_nav_bar" setting (MIUI). */
    public static boolean isFsgNavigationRom() {
        return isMiui();
    }

    /** ROMs whose navigation bar can give way to gestures (EMUI). */
    public static boolean isGestureNavigationRom() {
        return isHuawei();
    }

    /** ROMs whose gesture strip is drawn over the app instead of a bar (vivo, OPPO). */
    public static boolean isOverlayNavigationRom() {
        return maker().equals("vivo") || maker().equals("oppo");
    }

    /** ROMs where the user can hide the navigation bar (Samsung). */
    public static boolean isHiddenNavigationRom() {
        return maker().equals("samsung");
    }

    public static boolean isRomWithoutNavBar() {
        return isHiddenNavigationRom() || isOverlayNavigationRom();
    }

    public static boolean isRomWithGestureBar() {
        return isFsgNavigationRom() || isGestureNavigationRom();
    }

    /** Opens MIUI's own permission editor for this app, or the app's settings page without it. */
    public static void openMiuiPermissionLegacy(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                .putExtra("extra_pkgname", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
