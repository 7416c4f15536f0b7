// Stand-in for GSYVideoPlayer's media events listener (listener.GSYMediaPlayerListener; not served):
// what GSYVideoManager tells the player that is playing.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();
    void onCompletion();
    void onError(int what, int extra);
    void onVideoPause();
    void onVideoResume(boolean seek);
    void onVideoReset();
}
