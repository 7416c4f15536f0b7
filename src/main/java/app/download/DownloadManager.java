/*
 * Downloads a URL into a fixed folder on external storage through HttpClient. It skips the URL
 * when a file with the name derived from it already exists, when it is already pending, or when it
 * has been tried twice. A singleton holds the pending list and the per-URL attempt counts in
 * memory only, so these limits reset when the process restarts. Progress callbacks are passed
 * straight to the caller's listener.
 */
package app.download;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.http.HttpClient;
import app.ui.callback.PlayerListener;
import app.ui.callback.ProgressListener;

import app.media.AppUtils;

// 下载文件到外部存储，已存在、正在下载或已尝试两次的地址不再下载
public class DownloadManager {

   private static DownloadManager manager;
   private final ArrayList<String> pending = new ArrayList<>();
   private final HashMap<String, Integer> attemptCounts = new HashMap<>();

   public static synchronized DownloadManager getInstance() {
      if (manager == null) {
         synchronized (DownloadManager.class) {
            manager = new DownloadManager();
         }
      }
      return manager;
   }

   public void download(final String url, final ProgressListener listener) {

      final File downDir = new File(Environment.getExternalStorageDirectory(), "HiQiu/downFile");
      if (!downDir.exists()) downDir.mkdirs();

      File videoFile = new File(downDir, AppUtils.Companion.getFileName(url));
      if (videoFile.exists()) return;

      if (pending.contains(url)) return;

      if (attemptCounts.containsKey(url) && attemptCounts.get(url) >= 2) return;

      // The count rises before the request starts. The first call stores 1, the second stores 2,
      // and a third call returns at the check above.
      attemptCounts.put(url, attemptCounts.get(url) == null ? 1 : attemptCounts.get(url) + 1);

      pending.add(url);

      HttpClient.downloadFile(url, new PlayerListener() {
         @Override
         public void onStart() {
            pending.remove(url);
         }

         @Override
         public void onUpdate(float percent, String speed) {
            listener.onProgress(percent, speed);
         }

         @Override
         public void onEnd() {
            pending.remove(url);
         }
      });
   }
}
