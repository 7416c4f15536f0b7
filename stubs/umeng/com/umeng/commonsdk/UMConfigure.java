// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk.UMConfigure). The served
// com.umeng.umsdk:common 9.5.6 does not load under Robolectric (its UMConfigure class fails the
// JVM's bytecode verifier), so this plain stand-in takes the settings and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static Context context;

    public static void init(Context ctx, int type, String pushSecret) {
        // Umeng's init starts its SDK; this stub only keeps the context and starts nothing.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
