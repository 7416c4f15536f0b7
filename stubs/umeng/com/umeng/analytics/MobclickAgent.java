// Stand-in for Umeng's MobclickAgent (com.umeng.analytics.MobclickAgent); see UMConfigure for why.
// A plain analytics stand-in: it keeps the page collection mode and writes each event to the
// log instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        // Umeng records and uploads the event; this stub only writes it to the log.
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
