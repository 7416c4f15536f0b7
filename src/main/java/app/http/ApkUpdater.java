/*
 * Starts an APK download through HttpClient.downloadApk and relays its callbacks as TitleStyle
 * events on the default EventBus. Each event has its own first argument: 1 carries the progress
 * value, 2 the saved file path, and 3 neither. The static one-element array is the only shared
 * state; it holds the URL in flight and gates repeat calls.
 */
package app.http;

import android.annotation.SuppressLint;

import java.util.Objects;

import app.ui.callback.PlayerListener;
import app.live.event.TitleStyle;

import org.greenrobot.eventbus.EventBus;

public final class ApkUpdater {

    public static final String[] activeUrl = new String[1];

    static {
        int index = 0;

        for(int count = 1; index < count; ++index) {
            activeUrl[index] = "";
        }

    }

    public static final String[] getActiveUrls() {
        return activeUrl;
    }

    @SuppressLint({"StaticFieldLeak"})
    public static final void downloadApk(String path, final String version) {
        // An equal URL means a download for it is still held, so nothing is started; any other URL
        // replaces the held one, even while an earlier download runs.
        if(!Objects.equals(activeUrl[0], path)) {
            activeUrl[0] = path;
            HttpClient.INSTANCE.downloadApk(path, version, (PlayerListener) (new PlayerListener() {
                String apkPath;

                @Override
                public void onStart() {
                    // A failure or the end clears the slot, so the same URL can be requested again;
                    // progress keeps it held.
                    ApkUpdater.getActiveUrls()[0] = "";
                    EventBus.getDefault().post(new TitleStyle(3, 0.0F, null, null, 14, null));
                }

                @Override
                public void onEnd() {
                    // The file that the last update named, as ApkDownloadCallback wrote it.
                    ApkUpdater.getActiveUrls()[0] = "";
                    EventBus.getDefault().post(new TitleStyle(2, 0.0F, apkPath, null, 10, null));
                }

                @Override
                public void onUpdate(float total, String path) {
                    // Kept for onEnd, which posts the last path seen; if onEnd comes before any
                    // update, that event carries null.
                    apkPath = path;
                    EventBus.getDefault().post(new TitleStyle(1, total, null, null, 12, null));
                }
            }));
        }
    }
}
