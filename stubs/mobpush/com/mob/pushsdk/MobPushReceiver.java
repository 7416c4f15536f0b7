// Stand-in for MobPush's receiver (com.mob.pushsdk.MobPushReceiver; the SDK is not served).
package com.mob.pushsdk;

import android.content.Context;

public abstract class MobPushReceiver {
    public abstract void onCustomMessageReceive(Context context, MobPushCustomMessage message);
    public abstract void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);
    public abstract void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);
    public abstract void onTagsCallback(Context context, String[] tags, int operation, int errorCode);
    public abstract void onAliasCallback(Context context, String alias, int operation, int errorCode);
}
