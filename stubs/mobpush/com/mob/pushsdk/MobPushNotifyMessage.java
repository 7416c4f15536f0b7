// Stand-in for MobPush's notification message (com.mob.pushsdk.MobPushNotifyMessage).
package com.mob.pushsdk;

import java.util.HashMap;

/**
 * Nothing here ever sets these fields, so the getters give null, 0 and an empty map.
 */
public class MobPushNotifyMessage {
    private String mobNotifyId;
    private int channel;
    private HashMap<String, String> extrasMap = new HashMap<>();

    public String getMobNotifyId() { return mobNotifyId; }
    public int getChannel() { return channel; }
    public HashMap<String, String> getExtrasMap() { return extrasMap; }
}
