/*
 * Reports whether the app may draw over other apps. On API 23 and up it asks the platform setting
 * directly, and below that it queries the app-ops service by reflection.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class OverlayPermission {

    public static boolean canDrawOverlays(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
             return Settings.canDrawOverlays(context);

        } else {
            return canDrawOverlaysLegacy(context);
        }
    }

    /**
     * Calls the hidden checkOp by reflection with the caller's uid and package name. Only
     * MODE_ALLOWED counts as granted. Any failure, such as the method being absent or invoke
     * throwing, falls through to false.
     */
    public static boolean canDrawOverlaysLegacy(final Context context) {

        try {
            Context appcontext = context.getApplicationContext();
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), appcontext.getPackageName());
            return (AppOpsManager.MODE_ALLOWED == mode);
        } catch (Exception ignore) {

        }
        return false;
    }
}
