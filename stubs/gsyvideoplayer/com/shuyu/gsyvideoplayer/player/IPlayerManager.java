// Stand-in for GSYVideoPlayer's player-core type (player.IPlayerManager; not served).
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
