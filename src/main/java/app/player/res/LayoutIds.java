package app.player.res;

import org.ixtetia.livePlay.R;

/** The players' layouts, from R.layout. */
public final class LayoutIds {
    public static final int stablePlayer = R.layout.stable_player;
    public static final int videoPlayer = R.layout.video_player;
}
