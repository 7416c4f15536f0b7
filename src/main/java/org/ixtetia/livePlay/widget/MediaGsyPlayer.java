package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/** The video page of the media viewer: a GSY player that shows the message's cover image until it plays. */
public class MediaGsyPlayer extends StandardGSYVideoPlayer {

    public MediaGsyPlayer(Context context) {
        super(context);
    }

    public MediaGsyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the cover at the given address into the player's thumbnail. */
    public void setCover(String url) {
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url).into(cover);
        setThumbImageView(cover);
    }
}
