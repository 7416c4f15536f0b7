// Stand-in for GSYVideoPlayer's GSYVideoManager (not served): the one "media player" of the app.
// It plays no media: it takes the player's URL, reports it prepared on the main thread, and
// passes pause, resume and release on to the player view that is listening.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    public static final String FULLSCREEN_TAG = "gsy_full_window_player";
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private GSYMediaPlayerListener listener;
    private Context context;
    private String url;

    public static synchronized GSYVideoManager instance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    /** Opens the URL for the listening player; an empty URL fails as a media player would. */
    public void prepare(final String url) {
        this.url = url;
        final GSYMediaPlayerListener target = listener;
        main.post(() -> {
            if (target == null || target != listener) return;
            if (url == null || url.trim().isEmpty()) target.onError(1, -1004);
            else target.onPrepared();
        });
    }

    public void releaseMediaPlayer() {
        url = null;
    }

    public static void onPause() {
        GSYMediaPlayerListener l = INSTANCE.listener;
        if (l != null) l.onVideoPause();
    }

    public static void onResume(boolean seek) {
        GSYMediaPlayerListener l = INSTANCE.listener;
        if (l != null) l.onVideoResume(seek);
    }

    /**
     * Calls onVideoReset; the library calls onCompletion on the listener before releasing the
     * player.
     */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener l = INSTANCE.listener;
        if (l != null) l.onVideoReset();
        INSTANCE.listener = null;
        INSTANCE.releaseMediaPlayer();
    }

    /** Leaves the fullscreen player of this activity, if one is showing; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content == null ? null : content.findViewWithTag(FULLSCREEN_TAG);
        if (full instanceof GSYBaseVideoPlayer) {
            return ((GSYBaseVideoPlayer) full).backFromFull(context);
        }
        return false;
    }

    public static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
