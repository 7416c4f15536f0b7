// Stand-in for MobSDK (com.mob.MobSDK; the vendor SDK is not served): remembers the context and
// the privacy grant; there is no vendor service behind it.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public interface OperationCallback<T> {
        void onComplete(T data);
        void onFailure(Throwable t);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) callback.onComplete(null);
    }
}
