/*
 * Wraps a single SharedPreferences file, cached in a static field on first use, with typed getters
 * and setters whose writes go through apply. syncReleaseData runs once per user. It collects
 * Boolean keys that are true and start with "releasefriend" or "releasegroup", strips "release"
 * from them, and appends them, each prefixed by a comma, to the user's "releaseautoCleanArrays"
 * string. It then marks the user as done.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ixtetia.livePlay.core.App;

public class Prefs {

    /**
     * Loaded once from the application context, so the cached object never holds a reference to an
     * activity.
     */
    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("gqj",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(key, defValue);
    }

    public static long getLong2(Context context, String key, long defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getLong(key, defValue);
    }

    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getInt(key, defValue);
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences1 = getPreferences(context);
        SharedPreferences.Editor edit = preferences1.edit();
        edit.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk asynchronously, so a read
        // right after it sees the new value.
        edit.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences1 = getPreferences(context);
        SharedPreferences.Editor edit = preferences1.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences1 = getPreferences(context);
        SharedPreferences.Editor edit = preferences1.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void putLong2(Context context, String key, long value) {
        SharedPreferences preferences1 = getPreferences(context);
        SharedPreferences.Editor edit = preferences1.edit();
        edit.putLong(key, value).apply();
    }

    // The names most callers use for getString2, getBoolean2 and putLong2.
    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong2(context, key, value);
    }

    public static void syncReleaseData(Context context) {
        try {
            // The done-flag key includes App.userId, so each user is migrated once. Once the flag
            // is true, nothing is re-scanned.
            if (!Prefs.getBoolean2(context, "isSyncData" + App.userId, false)) {
                Map<String, ?> maps = getPreferences(context).getAll();
                List<String> conversationIds = new ArrayList<>();
                Iterator<String> iterator = maps.keySet().iterator();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key.startsWith("releasefriend") || key.startsWith("releasegroup")) {
                        // Only Boolean values that are true are collected. Keys holding false or
                        // another type are ignored.
                        if (maps.get(key) instanceof Boolean) {
                            if ((Boolean) maps.get(key)) conversationIds.add(key);
                        }
                    }
                }

                Prefs.putBoolean(context, "isSyncData" + App.userId, true);
                if (conversationIds.size() > 0) {
                    String oldVaule = "";
                    iterator = conversationIds.iterator();
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // replace strips every "release" in the key, so "releasefriend42" becomes
                        // "friend42".
                        key = key.replace("release","");
                        // Each id gains a leading comma. Two ids give ",friend42,group7".
                        oldVaule += "," + key;
                    }

                    // The ids are appended to the stored value, so an existing "x" becomes
                    // "x,friend42".
                    Prefs.putString(context, "releaseautoCleanArrays" + App.userId, Prefs.getString2(context, "releaseautoCleanArrays" + App.userId, "") + oldVaule);
                }
            }
        } catch (Exception e) {
        }
    }
}
