// Stand-in for Xiaomi's MiPush client (com.xiaomi.mipush.sdk.MiPushClient; not served): a plain
// push stand-in. It keeps whether push is on, and clears the app's notifications; no push service
// is reached.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {
    private static volatile boolean pushOn = true;

    /** The callback, when given, runs once the switch is made. */
    public static void turnOnPush(Context context, Runnable callback) {
        pushOn = true;
        if (callback != null) callback.run();
    }

    public static void turnOffPush(Context context, Runnable callback) {
        pushOn = false;
        if (callback != null) callback.run();
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}
