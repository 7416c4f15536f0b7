// Stand-in for MobPushUtils (com.mob.pushsdk.MobPushUtils; the SDK is not served).
package com.mob.pushsdk;

import android.content.Intent;
import org.json.JSONArray;

public class MobPushUtils {
    /** The payload a push notification put into the launch intent; this stand-in receives no
     *  pushes, so no intent carries one and the answer is null. */
    public static JSONArray parseMainPluginPushIntent(Intent intent) {
        return null;
    }
}
