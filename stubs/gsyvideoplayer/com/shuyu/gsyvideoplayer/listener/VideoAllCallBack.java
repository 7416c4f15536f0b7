// Stand-in for GSYVideoPlayer's playback callbacks (com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
// GSYVideoPlayer is not served). Only the events the stand-in player reports.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);
    void onPrepared(String url, Object... objects);
    void onClickStartIcon(String url, Object... objects);
    void onClickResume(String url, Object... objects);
    void onAutoComplete(String url, Object... objects);
    void onEnterFullscreen(String url, Object... objects);
    void onQuitFullscreen(String url, Object... objects);
    void onPlayError(String url, Object... objects);
}
