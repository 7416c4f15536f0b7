// Stand-in for Huawei's HMS push switch (com.huawei.hms.push.HmsMessaging; not served): a plain
// push stand-in that keeps whether push is on; no push service is reached.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static HmsMessaging instance;
    private volatile boolean pushOn = true;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) instance = new HmsMessaging();
        return instance;
    }

    /**
     * Returns nothing here; HMS returns a Task that reports the outcome.
     */
    public void turnOnPush() {
        pushOn = true;
    }

    public void turnOffPush() {
        pushOn = false;
    }
}
