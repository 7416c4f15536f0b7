/*
 * Streams a downloaded APK into the app's apk subdirectory and reports progress to a
 * PlayerListener. onStart doubles as the failure signal: it is called on network failure, any
 * non-200 status and any exception while writing. On success the listener sees onUpdate per chunk,
 * a final onUpdate(1, path) and then onEnd.
 */
package app.http;

import app.media.AppUtils;

import app.ui.callback.PlayerListener;
import app.util.DateFormats;
import app.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.ixtetia.livePlay.core.App;

public final class ApkDownloadCallback implements Callback {
    public final PlayerListener listener;
    public final String url;
    public final String version;

    public ApkDownloadCallback(PlayerListener listener, String version, String url) {
        this.listener = listener;
        this.version = version;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failure is reported through onStart, the same call used for every other failure
        // here.
        this.listener.onStart();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.code() == 200) {
                File targetDir = AppUtils.Companion.getSubDir(App.appContext, "apk");
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                // Name example: version 2.3.1 becomes hiqiu_2_3_1_, then the formatted current
                // time, then .apk.
                File sourceFile = new File(targetDir, "hiqiu_" + StringsKt.replace(this.version, ".", "_", false) + "_" + DateFormats.Companion.formatTimestamp(System.currentTimeMillis()) + ".apk");
                FileOutputStream fos = new FileOutputStream(sourceFile);
                InputStream isError = response.body().byteStream();
                byte[] fileReader = new byte[4096];
                long fileSize = 1;
                ResponseBody body = response.body();
                if (!(body == null)) {
                    fileSize = body.contentLength();
                }
                int len =0;
                int sum = 0;
                while (((len = isError.read(fileReader))) > 0 ) {
                    fos.write(fileReader, 0, len);
                    sum += len;
                    fos.flush();
                    // Progress is bytes written over contentLength: 2048 of 8192 bytes reports
                    // 0.25; each of these updates passes the download URL, not the file path.
                    Logger.instance.write("Mozator", Intrinsics.stringPlus("progress  :", Float.valueOf((((float) sum) * 1.0f) / fileSize)));
                    this.listener.onUpdate((((float) sum) * 1.0f) / fileSize, this.url);
                }
                // Final update forces progress to 1 before onEnd and names the file written.
                this.listener.onUpdate(1f, sourceFile.getAbsolutePath());
                fos.close();
                this.listener.onEnd();
                return;
            }
            // Non-200 responses write nothing and are reported through onStart.
            this.listener.onStart();
        } catch (Exception e) {
            this.listener.onStart();
        }
    }
}
