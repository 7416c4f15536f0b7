// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served): collects the options and hands
// them to a player in build(). Touch, rotation, lock and animation options are taken and not
// acted on: the stand-in player has no gestures or animations.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import java.util.Map;

public class GSYVideoOptionBuilder {
    protected View thumbImageView;
    protected boolean needLockFull;
    protected String url;
    protected Map<String, String> mapHeadData;
    protected boolean cacheWithPlay;
    protected String videoTitle;
    protected VideoAllCallBack videoAllCallBack;
    protected LockClickListener lockClickListener;

    public GSYVideoOptionBuilder setThumbImageView(View view) { thumbImageView = view; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean v) { return this; }
    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean v) { return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean v) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean v) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean v) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean v) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean v) { needLockFull = v; return this; }
    public GSYVideoOptionBuilder setHideKey(boolean v) { return this; }
    public GSYVideoOptionBuilder setUrl(String v) { url = v; return this; }
    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> v) { mapHeadData = v; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean v) { cacheWithPlay = v; return this; }
    /**
     * Ignored here; in the library, false makes the player prepare without starting playback.
     */
    public GSYVideoOptionBuilder setStartAfterPrepared(boolean v) { return this; }
    public GSYVideoOptionBuilder setSoundTouch(boolean v) { return this; }
    public GSYVideoOptionBuilder setVideoTitle(String v) { videoTitle = v; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack v) { videoAllCallBack = v; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener v) { lockClickListener = v; return this; }

    public void build(GSYBaseVideoPlayer player) {
        if (thumbImageView != null) player.setThumbImageView(thumbImageView);
        player.setNeedLockFull(needLockFull);
        player.setLockClickListener(lockClickListener);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setMapHeadData(mapHeadData);
        player.setUp(url, cacheWithPlay, videoTitle);
    }
}
