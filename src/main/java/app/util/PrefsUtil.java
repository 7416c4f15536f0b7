/*
 * Saves and loads whole objects as Gson JSON in a named preferences file, keyed by the object's
 * class name, so a file holds at most one object per class. It also clears a file. Writes use
 * commit, which blocks until the change is written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * SharedPerferences记录
 */
public class PrefsUtil {

    public static void clear2(Context context, String fileName) {
        SharedPreferences local2 = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = local2.edit();
        localEditor.clear();
        localEditor.commit();
    }

    /** Same as clear2. */
    public static void clear(Context context, String fileName) {
        clear2(context, fileName);
    }

    /** Same as getObject. */
    public static <T> T getObj(Context context, String file, Class<T> cla) {
        return getObject(context, file, cla);
    }


    public static <T> T getObject(Context context, String file, Class<T> cla) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(file, context.MODE_PRIVATE);
            // The key is the requested class's name. An object saved whose runtime class is a
            // subclass was stored under the subclass name and is not found here.
            String obj = preferences.getString(cla.getName(), null);
            if (!TextUtils.isEmpty(obj)) {
                return new Gson().fromJson(obj, cla);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> boolean putObject(Context context, String file, T obj) {
        try {
            SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(file, context.MODE_PRIVATE).edit();
            String objString = new Gson().toJson(obj);
            // The key comes from the runtime class. A null obj throws here, and the catch turns
            // that into a false return.
            preferencesEditor.putString(obj.getClass().getName(), objString);
            preferencesEditor.commit();
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
