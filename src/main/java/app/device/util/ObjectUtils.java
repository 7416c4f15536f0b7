/*
 * Offers one static check that tells whether a reference is null.
 */
package app.device.util;

public class ObjectUtils {

    public static boolean isNull(Object obj) {
        return (null == obj);
    }
}
