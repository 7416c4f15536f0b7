package org.ixtetia.livePlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import app.res.attrs.ViewIds;
import backend.StandInServer;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start command (not a test: surefire skips the name). main() starts the stand-in server,
 * points the app at it through the host_cached preference, then runs the app in Robolectric as
 * Android does: App.onCreate, the activity that the manifest's LAUNCHER intent names, then each
 * activity the app starts. It prints which activity shows and saves a screenshot of each screen
 * under target/screens/. Where a display exists it also shows the screen in a window (clicks are
 * taps) until the window is closed; without one a person's first tap, "agree" on the privacy
 * dialog, is made for them and it stops once the screens have settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class AppStart {
    /**
     * Only main() sets this; under surefire it stays false, so the run has no window and ends on
     * its own.
     */
    static boolean window;
    static {
        // bindService reaches the app's own bound services (MyUpnpService) as on a device
        System.setProperty("robolectric.bindRealServices", "true");
    }
    static final File SHOTS = new File("target/screens");

    /**
     * JUnitCore runs the class through its RobolectricTestRunner, so the sandbox, manifest and
     * lazy application are set up as in a test run; the exit code is 1 when the test failed.
     */
    public static void main(String[] args) {
        // Robolectric's native graphics sets java.awt.headless=true; AWT reads it once, so read it first.
        window = !java.awt.GraphicsEnvironment.isHeadless();
        org.junit.runner.Result r = JUnitCore.runClasses(AppStart.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    Activity shown;
    ActivityController<? extends Activity> shownController;
    View shownRoot;
    /**
     * Numbers the screenshots so the files sort in the order taken: 01-, 02-, and so on.
     */
    int shots;

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        String pkg = "org.ixtetia.livePlay";
        // With LazyApplication ON the application, and App.onCreate, are created here, after
        // startServer() has written the preferences it reads.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Throws in show() if the manifest names no LAUNCHER activity, since this is null then.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
        SHOTS.mkdirs();
        show(launch);

        // Filled on the Swing thread and drained here, so every touch is dispatched on the thread
        // that runs the Robolectric main looper.
        LinkedBlockingQueue<int[]> taps = new LinkedBlockingQueue<>();
        JFrame frame = window ? new JFrame("LivePlay") : null;
        JLabel screen = new JLabel();
        if (frame != null) {
            // Waits until the frame is visible; before that isDisplayable() is false and the loop
            // below would end at once.
            SwingUtilities.invokeAndWait(() -> {
                screen.addMouseListener(new MouseAdapter() {
                    @Override public void mouseClicked(MouseEvent e) { taps.add(new int[] {e.getX(), e.getY()}); }
                });
                frame.add(screen);
                // Closing disposes the frame, which makes isDisplayable() false and ends the loop,
                // so the server is still shut down.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setVisible(true);
            });
        }
        long quietSince = System.currentTimeMillis();
        boolean shotTaken = false;
        boolean agreed = false;
        // Each pass waits up to 50 ms of real time for a tap and advances the looper clock 50 ms.
        // With no window it ends after 20 s of real time without a new activity.
        for (long frames = 0; frame != null ? frame.isDisplayable() : System.currentTimeMillis() - quietSince < 20000; frames++) {
            int[] t = taps.poll(50, TimeUnit.MILLISECONDS);
            // Click points are in the image's pixels; a dialog or popup is drawn at its offset, so
            // that offset is taken off before it gets the touch.
            if (t != null) tap(top(), t[0] - offset(top())[0], t[1] - offset(top())[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // posted work, animations, network answers
            // Returns one started intent per call, so activities started in the same pass are
            // shown on later passes, one at a time.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Captures the screen being left, unless it was already captured after settling.
                if (!shotTaken) shot();
                show(next);
                quietSince = System.currentTimeMillis();
                shotTaken = false;
                continue;
            }
            // A screen counts as settled once 4 s of real time pass with no new activity; it gets
            // one screenshot.
            if (!shotTaken && System.currentTimeMillis() - quietSince > 4000) {
                shot();
                shotTaken = true;
                // Done once. Resetting the timer gives the screen after the dialog its own 4 s and
                // screenshot.
                if (frame == null && !agreed && dialog() != null) {
                    View agree = dialog().findViewById(ViewIds.tv_agree);
                    if (agree != null) {
                        System.out.println("tap: agree (privacy dialog)");
                        agree.performClick();
                        agreed = true;
                        quietSince = System.currentTimeMillis();
                        shotTaken = false;
                    }
                }
                // Ends the run early without waiting out the 20 s.
                if (frame == null && shown.isFinishing()) break;
            }
            if (frame != null) {
                // Drawn here because the views belong to this thread; the Swing thread only swaps
                // the icon.
                BufferedImage img = image();
                SwingUtilities.invokeLater(() -> { screen.setIcon(new ImageIcon(img)); frame.pack(); });
            }
        }
        System.out.println("last screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
        server.shutdown();
    }

    /**
     * Starts the stand-in server and writes the host_cached preference that points the app at it.
     * Called before the (lazy) application exists, so App.onCreate reads it as on a device.
     */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        System.out.println("stand-in server: " + server.start());
        // The JSON goes into XML text, so its & and " are escaped before it is placed in the
        // string element.
        String host = server.hostConfig().toJSONString().replace("&", "&amp;").replace("\"", "&quot;");
        byte[] prefs = ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"host_cached\">" + host + "</string></map>\n").getBytes(StandardCharsets.UTF_8);
        // The application's data directory under Robolectric's temp dir. SharedPreferences reads
        // "<name>.xml" from its shared_prefs folder.
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("org.ixtetia.livePlay-dataDir").resolve("shared_prefs");
        Files.createDirectories(dir);
        Files.write(dir.resolve("gqj.xml"), prefs);
        // As after an earlier start: the chat status the splash keeps, which App reads at start-up.
        String status = "{&quot;notice&quot;:&quot;&quot;,&quot;status&quot;:" + server.getStore().getChatroomStatus() + "}";
        // This value is written with its quotes already escaped, as the preferences file keeps it.
        Files.write(dir.resolve("app_cache_status.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><string name=\""
                + "org.ixtetia.livePlay.entity.AppChatStatusData$AppChatStatusBean\">" + status + "</string></map>\n").getBytes(StandardCharsets.UTF_8));
        // A phone has its shared storage volume, mounted; Robolectric's host lists none, and
        // Environment.isExternalStorageManager() reads the first (AlbumActivity, FileActivity),
        // getExternalStorageState() answers "removed" (the camera's AppUtils.startCamera).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage/emulated/0");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // As in a new process: Prefs keeps the preferences it opened in a static field.
        try {
            // A ClassNotFoundException skips both resets; a missing field or a null map still
            // throws.
            java.lang.reflect.Field cached = Class.forName("app.util.Prefs").getDeclaredField("preferences");
            cached.setAccessible(true);
            cached.set(null, null);
            // and FileProvider the folders it resolved, which are this test's own
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ClassNotFoundException e) {
            // not built yet
        }
        return server;
    }

    /** Creates the activity an intent names, as the system would, and makes it the one shown. */
    void show(Intent intent) throws Exception {
        // Only explicit intents work here; an intent with no component throws.
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("not built yet: " + name);
            return;
        }
        // The old screen is paused and stopped, never destroyed, and its controller is dropped.
        if (shownController != null) shownController.pause().stop(); // the screen below goes to the back
        shownController = Robolectric.buildActivity(cls, intent);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and has a size to draw.
        shown = shownController.setup().get();
        shownRoot = shown.getWindow().getDecorView();
        System.out.println("activity: " + name);
    }

    /**
     * Only the most recently created dialog is considered; once it is dismissed this returns null,
     * even if an older one still shows.
     */
    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A popup window (PopupWindow's decor) showing over the screen, if any. */
    View popup() {
        // Walks from the last view added, so the topmost popup wins. It matches by class name
        // because PopupWindow's decor class is not public.
        List<View> views = Shadow.<ShadowWindowManagerImpl>extract(shown.getWindowManager()).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getClass().getName().endsWith("PopupDecorView") && views.get(i).isShown()) return views.get(i);
        }
        return null;
    }

    View top() {
        // Touches go to the topmost window: a popup, then a dialog, then the activity.
        return popup() != null ? popup() : dialog() != null ? dialog().getWindow().getDecorView() : shownRoot;
    }

    /**
     * A dialog's layout params come from its window's attributes. A popup's come from its own
     * params when they are WindowManager.LayoutParams, otherwise from defaults.
     */
    int[] offset(View v) {
        if (v == shownRoot) return new int[] {0, 0};
        // where its window's gravity puts it (none centres it)
        WindowManager.LayoutParams lp = v != popup() ? dialog().getWindow().getAttributes()
                : v.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) v.getLayoutParams() : new WindowManager.LayoutParams();
        Rect r = new Rect();
        // Placed within the activity's decor. For example, a centred 300x200 dialog on the
        // 540x1080 px screen (360x720 dp at hdpi) gets offset (120, 440).
        Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, shownRoot.getWidth(), shownRoot.getHeight()), lp.x, lp.y, r);
        return new int[] {r.left, r.top};
    }

    static void tap(View v, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart read as a click, not a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The activity's window, with a showing dialog dimmed over it where its gravity puts it, and a popup over both. */
    BufferedImage image() {
        // At least 1: createBitmap throws on a zero size, as before the first layout.
        int w = Math.max(1, shownRoot.getWidth()), h = Math.max(1, shownRoot.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        shownRoot.draw(canvas);
        if (dialog() != null) {
            View d = top();
            // Alpha 0x99 is 153/255, which darkens the activity by about 60%.
            canvas.drawColor(0x99000000);
            int[] o = offset(d);
            canvas.translate(o[0], o[1]);
            d.draw(canvas);
        }
        View p = popup();
        if (p != null) {
            // Drops the dialog's translation so the popup's offset is taken from the screen
            // origin.
            canvas.setMatrix(null);
            int[] o = offset(p);
            canvas.translate(o[0], o[1]);
            p.draw(canvas);
        }
        int[] px = new int[w * h];
        // getPixels yields ARGB ints in the same layout as TYPE_INT_ARGB, so they copy across
        // unchanged.
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }

    void shot() throws Exception {
        // For example "03-MainActivity-dialog.png".
        File f = new File(SHOTS, String.format("%02d-%s%s.png", ++shots, shown.getClass().getSimpleName(), dialog() != null ? "-dialog" : ""));
        ImageIO.write(image(), "png", f);
        System.out.println("screenshot: " + f.getPath());
    }
}
