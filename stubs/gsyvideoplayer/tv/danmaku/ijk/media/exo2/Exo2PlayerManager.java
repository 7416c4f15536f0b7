// Stand-in for GSYVideoPlayer's ExoPlayer core (tv.danmaku.ijk.media.exo2.Exo2PlayerManager; not
// served): only its type is chosen by the app; the stand-in player plays no media.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

public class Exo2PlayerManager implements IPlayerManager {
}
