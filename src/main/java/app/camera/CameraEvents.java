package app.camera;

/**
 * CameraManager reports here when it opens and closes the camera driver; whether the camera is
 * open can be asked at any time.
 */
public final class CameraEvents {

    private static volatile boolean open;

    private CameraEvents() {
    }

    public static void onOpen() {
        open = true;
    }

    public static void onClose() {
        open = false;
    }

    public static boolean isOpen() {
        return open;
    }
}
