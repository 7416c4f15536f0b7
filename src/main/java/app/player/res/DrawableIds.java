package app.player.res;

import org.ixtetia.livePlay.R;

/** The players' images, from R.mipmap (error types as in DanmakuVideoPlayer). */
public final class DrawableIds {
    public static final int enlarge = R.mipmap.video_enlarge;
    public static final int errorIconType1 = R.mipmap.video_no_signal;
    public static final int errorIconType2 = R.mipmap.icon_un_start;
    public static final int errorIconType3 = R.mipmap.icon_video_up_line;
    public static final int errorIconType4 = R.mipmap.video_end_match;
    public static final int errorIconDefault = R.mipmap.icon_video_anchor_offline;
}
