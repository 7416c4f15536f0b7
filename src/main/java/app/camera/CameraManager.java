/*
 * Owns one Camera and the objects that serve it. openDriver opens and configures the camera,
 * startPreview and stopPreview toggle the preview, and requestPreviewFrame and requestAutoFocus
 * hand a Handler and message id to the preview and auto-focus callbacks so that results arrive as
 * messages. getInstance returns null until init has run. The framing rectangle is built from the
 * static frame sizes and the screen resolution, then scaled into preview coordinates, where
 * buildLuminanceSource crops the raw frame to it. The requests do nothing unless openDriver and
 * startPreview have run first.
 */
package app.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    public static final int SDK_INT;

    public final AutoFocusHandler autoFocusHandler;
    static {
        // Parses the string SDK field; a non-numeric value falls back to 10000.
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }

    public final Context         context;
    public final ConfigManager configManager;

    public Camera camera;
    public boolean initialized;
    public boolean previewing;
    public final boolean useOneShotPreviewCallback;
    public final PreviewCallback previewCallback;
    public static CameraManager instance;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public static void init(Context context) {
        // The instance is created only once, so later calls with another context keep the first
        // one.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    public CameraManager(Context context) {

        this.context = context;
        this.configManager = new ConfigManager(context);
        // Above SDK 3 one-shot preview callbacks are used, so each frame must be requested again;
        // otherwise a continuous callback is installed.
        useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;

        previewCallback    = new PreviewCallback(configManager, useOneShotPreviewCallback);
        autoFocusHandler   = new AutoFocusHandler();

    }

    public void openDriver(SurfaceHolder holder) throws IOException {

        // Returns early if the camera is already open, so repeated calls keep the existing camera
        // and surface.
        if (camera != null) {
            return;
        }

        camera = Camera.open();

        if (camera == null) {
            throw new IOException();
        }
        camera.setPreviewDisplay(holder);

        // The camera's own parameters are read only on the first open, but desired parameters are
        // applied on every open because each open yields a new Camera object.
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(camera);
        }
        configManager.setDesiredCameraParameters(camera);
        CameraEvents.onOpen();

    }

    public void closeDriver() {
        // Nulling the field after release lets a later openDriver open the camera again.
        if (camera != null) {
            CameraEvents.onClose();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // A one-shot callback fires at most once, so only continuous mode needs explicit
            // removal.
            if (!useOneShotPreviewCallback) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            // With its handler cleared, a late auto-focus callback is only logged instead of
            // posted.
            autoFocusHandler.setHandler(null, 0);
            previewing = false;
        }
    }

    public void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        // Ignored unless preview is running; the handler and id are stored before the callback is
        // installed so it has them.
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (useOneShotPreviewCallback) {
                theCamera.setOneShotPreviewCallback(previewCallback);
            } else {
                theCamera.setPreviewCallback(previewCallback);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        // Exceptions from autoFocus are printed and swallowed, so a failed request simply produces
        // no message.
        try {
            if (camera != null && previewing) {
                autoFocusHandler.setHandler(handler, message);
                camera.autoFocus(autoFocusHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Rect getFramingRect() {
        try {

            Point screenResolution = configManager.getScreenResolution();
            // Without an open camera there is no frame, and callers get null.
            if (camera == null) {
                return null;
            } else {
                // Centers horizontally, and a frameTop of -1 also centers vertically. Example:
                // screen 1080x1920 with frame 600x400 gives left 240, top 760, rect (240, 760,
                // 840, 1160).
                int left = (screenResolution.x - frameWidth) / 2;
                int top = frameTop == -1? (screenResolution.y - frameHeight) / 2 : frameTop;
                framingRect = new Rect(left, top, left + frameWidth, top + frameHeight);
            }
        } catch (Exception e) {
           e.printStackTrace();
           return null;
        }
        return framingRect;
    }

    public Rect getFramingRectInPreview() {
        // Computed once and cached, so later changes to frame sizes or resolutions do not reach
        // this rect.
        if (framingRectInPreview == null) {
            Rect rect = new Rect(this.getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Horizontal coordinates scale by camera y over screen x and vertical ones by camera x
            // over screen y. Example: camera 1280x720, screen 1080x1920 turns left 240 into
            // 240*720/1080 = 160 and top 760 into 760*1280/1920 = 506.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            this.framingRectInPreview = rect;
        }
        return this.framingRectInPreview;
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    public PreviewLuminanceSource buildLuminanceSource(byte[] rawResult, int width, int height) {

        Rect rect       = getFramingRectInPreview();
        int  previewFormat       = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();

        // Both semi-planar YCbCr formats and the string format "yuv420p" are cropped the same way;
        // any other format falls through to the exception.
        switch (previewFormat) {
            case PixelFormat.YCbCr_420_SP:
            case PixelFormat.YCbCr_422_SP:
                return new PreviewLuminanceSource(rawResult, width, height,
                                                rect.left, rect.top, rect.width(), rect.height());
            default:
                if ("yuv420p".equals(previewFormatString)) {
                    return new PreviewLuminanceSource(rawResult, width, height,
                            rect.left, rect.top, rect.width(), rect.height());
                }
        }
        throw new IllegalArgumentException("Unsupported picture format: " +
                previewFormat + '/' + previewFormatString);
    }

    /**
     * Frame size and top offset in screen pixels, shared by all instances and set from outside; a
     * frameTop of -1 selects vertical centering.
     */
    public static int frameWidth  = -1;
    public static int frameHeight = -1;
    public static int frameTop    = -1;


}
