package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of the floating video window (FloatPlayerView): a GSY player that FloatPlayerView
 * builds, sets up, starts, resets and releases.
 */
public class FloatingVideo extends StandardGSYVideoPlayer {
    public FloatingVideo(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public FloatingVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
