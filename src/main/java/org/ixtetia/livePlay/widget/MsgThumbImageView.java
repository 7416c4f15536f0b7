package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.greenrobot.eventbus.EventBus;
import app.live.event.CloseSignal;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import org.ixtetia.livePlay.R;

/**
 * Loads a message image: GIFs play as-is, other images show a thumbnail first and can post a
 * CloseSignal once loaded.
 */
public class MsgThumbImageView extends AppCompatImageView {
    public String loadPath = null;

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final boolean isGif(String path) {
        // Plain substring test, so ".gif" anywhere in the path counts, and the match is
        // case-sensitive.
        return path.contains(".gif");
    }

    public void loadImage(String path, String thumb, int w, int h, int radius, final boolean notifyOnLoad) {
        // Null or empty path returns early and leaves loadPath and the current image as they were.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // w, h and radius are not used by either load below.
        this.loadPath = path;

        if (isGif(path)) {
            Glide.with(getContext().getApplicationContext()).asGif().apply(new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.shape_r_6_round_white)
                    .error(R.drawable.shape_r_6_round_white)
            ).load(path).into(this);
        } else {
            Glide.with(getContext().getApplicationContext())
                    .asBitmap()
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.shape_r_6_round_white)
                            .error(R.drawable.shape_r_6_round_white)
                    )
                    .load(path)
                    .thumbnail(Glide.with(getContext())
                            .asBitmap()
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .centerCrop()
                                    .placeholder(R.drawable.shape_r_6_round_white)
                                    .error(R.drawable.shape_r_6_round_white))
                            .load(thumb)
                    )
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (notifyOnLoad) {
                                CloseSignal closeSignal = new CloseSignal();
                                EventBus.getDefault().post(closeSignal);
                            }
                            return false;
                        }
                    })
                    .into(this);
        }
    }

    public String getLoadPath() {
        return loadPath;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

}
