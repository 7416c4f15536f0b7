/*
 * Queries the MediaStore files table for image and video rows with a positive size, newest
 * modified first. It builds a PhotoData for each row whose file still exists on disk and stores
 * the resulting list in the shared ListHolder. startScan starts a worker thread only when the
 * holder is empty and no scan is flagged as running. The scan's finally block clears that flag.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import app.util.ListHolder;

import org.ixtetia.livePlay.entity.PhotoData;

public final class MediaScanner {

   public static final MediaScanner instance = new MediaScanner();

   /**
    * Volatile, so the worker thread's reset in finally is visible to the thread that next calls
    * startScan.
    */
   private static volatile boolean scanning = false;

   // 在后台扫描设备中的媒体文件
   private static void scanDeviceMedia(Context context) {

      // The list stays null when the cursor is null or has no rows. In that case setItems receives
      // null, which ListHolder treats as clearing its items.
      ArrayList list = null;

      try {
         Uri contentUri = MediaStore.Files.getContentUri("external");

         String[] projection = {
               MediaStore.Files.FileColumns._ID,
               MediaStore.Files.FileColumns.DATA,
               MediaStore.Files.FileColumns.DISPLAY_NAME,
               MediaStore.Files.FileColumns.DATE_MODIFIED,
               MediaStore.Files.FileColumns.MIME_TYPE,
               MediaStore.Files.FileColumns.WIDTH,
               MediaStore.Files.FileColumns.HEIGHT,
               MediaStore.Files.FileColumns.SIZE,
               MediaStore.Video.Media.DURATION
         };

         // The two placeholders are bound in order from args, the image type first and then the
         // video type. SIZE>0 drops zero-length entries.
         String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
               MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
               MediaStore.Files.FileColumns.SIZE + ">0";

         String[] args = {
               String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
               String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
         };

         String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";

         Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, args, sortOrder);
         if (cursor != null && cursor.moveToFirst()) {

            list = new ArrayList();
            // Column indexes are looked up once, before the loop, and reused for every row.
            int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int displayNameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int dateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int widthIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT);

            do {

               String id = cursor.getString(idIndex);
               String data = cursor.getString(dataIndex);
               String displayName = cursor.getString(displayNameIndex);
               long date_modified = cursor.getLong(dateIndex);
               String mime_type = cursor.getString(mimeTypeIndex);
               long size = cursor.getLong(sizeIndex);
               long duration = cursor.getLong(durationIndex);

               // Rows without a file path or a MIME type are skipped entirely.
               if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(mime_type)) {

                  boolean isVideo = false;

                  try {
                     // A MIME type such as "video/mp4" selects the video content URI. Any other
                     // type, for example "image/jpeg", selects the images URI.
                     isVideo = mime_type.contains("video");
                  } catch (Exception e) {
                     // An exception here returns from the whole scan, so setItems is never called.
                     // The finally block still clears the flag.
                     return;
                  }

                  Uri uri = Uri.withAppendedPath(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                  // Images always pass. Videos pass only with a duration from 1 up to one less
                  // than Integer.MAX_VALUE, so a video reporting 0 is dropped.
                  if (!isVideo || duration > 0 && duration < 2147483647L) {

                     int width = cursor.getInt(widthIndex);
                     int height = cursor.getInt(heightIndex);

                     File file = new File(data);
                     // The path is checked on disk so that index rows whose file is gone, or is a
                     // directory, are left out.
                     if (file.exists() && file.isFile()) {
                        list.add(new PhotoData(displayName, uri, data, date_modified, width, height, size, duration, mime_type));
                     }
                  }
               }
            } while (cursor.moveToNext());
            cursor.close();
         }
         // Replaces the holder's contents, including when no rows matched.
         ListHolder.getInstance().setItems(list);
      } catch (Exception e) {
         // ignore
      } finally {
         // Runs on normal completion, on a caught exception and on the early return above.
         scanning = false;
      }
   }

   public final void startScan(Context context) {
      if (scanning) return;
      scanning = true;
      Collection items = ListHolder.getInstance().getItems();
      boolean isEmpty = items == null || items.isEmpty();
      // When the holder already has items, no thread is started.
      if (isEmpty) new Thread(() -> scanDeviceMedia(context)).start();
   }
}
