package app.http;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.Objects;

import app.media.AppUtils;
import app.ui.callback.PlayerListener;
import app.live.event.TitleStyle;
import app.util.DateFormats;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

import org.ixtetia.livePlay.core.App;

public final class ApkUpdater {

    /**
     * One-slot holder for the URL being downloaded; an empty string means none.
     */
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
        // A repeated call with the same path is ignored while that path is held.
        if(!Objects.equals(activeUrl[0], path)) {
            activeUrl[0] = path;
            HttpClient.INSTANCE.downloadApk(path, version, (PlayerListener) (new PlayerListener() {
                @Override
                public void onStart() {
                    // Every callback clears the slot, so the same URL can be requested again after
                    // any event.
                    ApkUpdater.getActiveUrls()[0] = "";
                    EventBus.getDefault().post(new TitleStyle(3, 0.0F, null, null, 14, null));
                }

                @Override
                public void onEnd() {
                    // File name has dots in the version replaced by underscores plus a timestamp.
                    String apkPath = (new File(AppUtils.impl.getStorageDir(App.appContext, "apk"), ("hiqiu_"+ StringsKt.replace(version, ".", "_", false) + "_" + DateFormats.companion.formatTime(System.currentTimeMillis()) + ".apk"))).getAbsolutePath();
                    ApkUpdater.getActiveUrls()[0] = "";
                    EventBus.getDefault().post(new TitleStyle(2, 0.0F, apkPath, null, 10, null));
                }

                @Override
                public void onUpdate(float total, String path) {
                    ApkUpdater.getActiveUrls()[0] = "";
                    EventBus.getDefault().post(new TitleStyle(1, total, null, null, 12, null));
                }
            }));
        }
    }
}
