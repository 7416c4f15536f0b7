/*
 * Returns the text after the last dot of a class name, so "a.b.Main" gives "Main"; null or empty
 * input gives null.
 */
package app.util;

import android.text.TextUtils;

public class ClassNameUtil {

    public static String getSimpleName(String className) {
        try {
            if (TextUtils.isEmpty(className))
                return null;
            int index = className.lastIndexOf(".");
            return className.substring(index + 1);
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }
}
