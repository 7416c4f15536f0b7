/*
 * Opens a camera view for taking a photo or recording a video and returns the outcome to the
 * caller through setResult. A photo is written as a JPEG under the app's external files directory
 * and returned as "path" with "type" 1. A finished recording returns the library's path with
 * "type" 2. The left and right buttons both finish without a result, and onPause and onResume
 * forward to the camera view so it follows the activity lifecycle.
 */
package org.ixtetia.livePlay.module.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;

import app.res.attrs.ViewIds;

import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseEmptyActivity;

public final class RecordMediaActivity extends BaseEmptyActivity {

    public Map<Integer, View> views9 = new LinkedHashMap<>();
    
    /**
     * Neither button handler calls setResult, so a caller that started this for a result receives
     * RESULT_CANCELED.
     */
    public static final void finishOnLeftClick(RecordMediaActivity activity) {
        activity.finish();
    }
    
    public static final void finishOnRightClick(RecordMediaActivity activity) {
        activity.finish();
    }
    
    @Override
    public void initWidgets() {
        // Recordings are saved in the root of the app's external files directory; if that storage
        // is unavailable, the path passed is null.
        File externalFilesDir = getExternalFilesDir("");
        String mediaPath = externalFilesDir == null ? null : externalFilesDir.getAbsolutePath();

        ((JCameraView)getCachedView(ViewIds.cameraView)).setSaveVideoPath(mediaPath);
        ((JCameraView)getCachedView(ViewIds.cameraView)).setMediaQuality(2000000);
        ((JCameraView)getCachedView(ViewIds.cameraView)).setFeatures(259);
    }

    @Override
    public void initListeners() {}
    
    @Override
    public void initData() {
        
     ((JCameraView)getCachedView(ViewIds.cameraView)).setJCameraLisenter(
             new JCameraListener() {
                 @Override
                 public void captureSuccess(Bitmap bitmap) {
                     try {
                         // Photos go to the ".cache/image" folder under the external files
                         // directory, created with its parents when missing.
                         File file = new File(getExternalFilesDir(""), ".cache/image");
                         if (!file.exists())
                             file.mkdirs();
                         // Named by the current time in milliseconds, e.g. 123456789.jpg, so
                         // successive captures normally get distinct files.
                         file = new File(file, System.currentTimeMillis()+".jpg");
                         FileOutputStream fileOutputStream = new FileOutputStream(file);

                         // A null bitmap still produces an empty file whose path is returned.
                         if (bitmap != null)
                             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                         fileOutputStream.close();
                         // Set only after the stream is closed; an exception at any earlier step
                         // is caught and leaves the screen open with no result.
                         setResult(Activity.RESULT_OK, new Intent()
                                 .putExtra("path", file.getAbsolutePath())
                                 .putExtra("type", 1));
                         RecordMediaActivity.this.finish();
                     } catch (Exception exception) {}
                 }

                 @Override
                 public void recordSuccess(String path, Bitmap firstFrame) {
                     // The library supplies the saved video path; firstFrame is not used.
                     setResult(Activity.RESULT_OK, new Intent().putExtra("path", path).putExtra("type", 2));
                     finish();
                 }
             }
        );
        
     ((JCameraView)getCachedView(ViewIds.cameraView))
             .setErrorLisenter(new ErrorListener());
     
     ((JCameraView)getCachedView(ViewIds.cameraView))
             .setLeftClickListener(() ->
                     finishOnLeftClick(RecordMediaActivity.this));
     
     ((JCameraView)getCachedView(ViewIds.cameraView))
             .setRightClickListener(() -> 
                     finishOnRightClick(RecordMediaActivity.this));
    }

    //按 id 缓存 findViewById 的结果
    public View getCachedView(int id) {
        Map<Integer, View> targetMap = views9;
        View view = targetMap.get(id);
        if (view == null) {
            // Null lookups are not cached.
            View findView = findViewById(id);
            if (findView != null)
                targetMap.put(id, findView);
            view = findView;
        }
        return view;
    }

    @Override
    public void onPause() {
        // super runs first and then the camera view is paused; onResume keeps the same order for
        // resuming.
        super.onPause();
        ((JCameraView)getCachedView(ViewIds.cameraView)).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((JCameraView)getCachedView(ViewIds.cameraView)).onResume();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_record_media;
    }
}
