// Stand-in for GSYVideoPlayer's system MediaPlayer core (player.SystemPlayerManager; not served):
// only its type is chosen by the app; the stand-in player plays no media.
package com.shuyu.gsyvideoplayer.player;

public class SystemPlayerManager implements IPlayerManager {
}
