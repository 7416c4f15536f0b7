// Stand-in for GSYVideoPlayer's video.NormalGSYVideoPlayer (not served); see GSYBaseVideoPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds nothing here; the library's version brings its own layout.
 */
public class NormalGSYVideoPlayer extends StandardGSYVideoPlayer {
    public NormalGSYVideoPlayer(Context context) { super(context); }
    public NormalGSYVideoPlayer(Context context, Boolean fullFlag) { super(context, fullFlag); }
    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }
}
