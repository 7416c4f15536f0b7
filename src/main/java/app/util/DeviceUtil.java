/*
 * Returns the device id from TelephonyManager, or an empty string when the service is missing or
 * the call throws, for example a SecurityException without the phone permission.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {

    /**
     * 获取手机Imei
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Activity mContext) {
        TelephonyManager phone = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return phone != null ? phone.getDeviceId() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
