/*
 * Holds an avatar image and the uid it was loaded for. loadAvatar records the uid and starts a
 * Glide load into the circleImage child, which getViewSync finds and caches. getUid returns
 * whatever uid was last passed in.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galnera.mylibrary.widget.BaseLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;

import org.ixtetia.livePlay.R;

public final class CircleLayoutImage extends BaseLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public CircleLayoutImage(Context context) {
        this(context, null);
    }

    public CircleLayoutImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLayoutImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按 id 查找子视图并缓存
     */
    public View getViewSync(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // Only found views are cached, so a missing id is searched again next time.
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public final void loadAvatar(String avatar, String uid) {
        // The uid is stored before the load starts, so getUid reflects it at once, whether or not
        // the image load succeeds.
        this.uid = uid;
        // The two apply calls merge, giving a center-cropped image with the default avatar as
        // placeholder while loading. The circleImage child must be an ImageView.
        Glide.with(getContext()).load(avatar).apply(new RequestOptions().centerCrop()).apply(new RequestOptions().placeholder(R.mipmap.icon_default_avatar)).into((ImageView) getViewSync(ViewIds.circleImage));
    }

    public String uid;

    public final String getUid() {
        return uid;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_circle_image;
    }

}
