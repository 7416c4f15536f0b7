// Stand-in for MobPush (com.mob.pushsdk.MobPush; the vendor push SDK is not served): a plain
// push service with no server. It keeps tags, alias, badge and the stopped state on this device,
// hands out a registration id made here, tells receivers when tags and alias change, and
// clears the app's notifications. No push message ever arrives.
package com.mob.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import com.mob.MobSDK;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Tags, alias, badge and the stopped flag live only in static fields of this process, and tag and
 * alias changes reach the receivers at once, on the calling thread, with error code 0, where the
 * SDK reports its server's result.
 */
public class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias;
    private static String registrationId;
    private static boolean stopped;
    private static boolean showBadge;
    private static int badgeCount;

    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    public static synchronized void getRegistrationId(MobPushCallback<String> callback) {
        // A random id that is new in each process, unlike the SDK's id, which its server issues.
        if (registrationId == null) registrationId = UUID.randomUUID().toString().replace("-", "");
        if (callback != null) callback.onCallback(registrationId);
    }

    public static synchronized void addTags(String[] newTags) {
        if (newTags != null) tags.addAll(Arrays.asList(newTags));
        tagsChanged(newTags, 0);
    }

    public static synchronized void deleteTags(String[] oldTags) {
        if (oldTags != null) tags.removeAll(Arrays.asList(oldTags));
        tagsChanged(oldTags, 1);
    }

    public static synchronized void cleanTags() {
        String[] old = tags.toArray(new String[0]);
        tags.clear();
        tagsChanged(old, 2);
    }

    public static synchronized void setAlias(String newAlias) {
        alias = newAlias;
        aliasChanged(0);
    }

    public static synchronized void deleteAlias() {
        alias = null;
        aliasChanged(1);
    }

    public static synchronized boolean isPushStopped() {
        return stopped;
    }

    /**
     * Only a flag is set; no push service is stopped or restarted here.
     */
    public static synchronized void stopPush() {
        stopped = true;
    }

    public static synchronized void restartPush() {
        stopped = false;
    }

    public static synchronized void setShowBadge(boolean show) {
        showBadge = show;
    }

    public static synchronized void setBadgeCounts(int count) {
        badgeCount = showBadge ? Math.max(0, count) : 0;
    }

    public static void clearAllNotification() {
        Context ctx = MobSDK.getContext();
        if (ctx == null) return;
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    public static void clearLocalNotifications() {
        clearAllNotification();
    }

    private static void tagsChanged(String[] changed, int operation) {
        for (MobPushReceiver r : new ArrayList<>(receivers)) r.onTagsCallback(MobSDK.getContext(), changed, operation, 0);
    }

    private static void aliasChanged(int operation) {
        for (MobPushReceiver r : new ArrayList<>(receivers)) r.onAliasCallback(MobSDK.getContext(), alias, operation, 0);
    }
}
