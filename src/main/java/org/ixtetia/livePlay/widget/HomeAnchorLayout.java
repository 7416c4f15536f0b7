/*
 * Avatar-and-nickname item for an anchor: setData stores a TVUser, loads its face URL into
 * iv_avatar and shows the nickname, while loadAvatar fills iv_avatar from a bundled drawable
 * instead. A click on the whole item, set in the constructor, opens AnchorInfoActivity with the
 * stored member id. It does so only once anchor holds a user with a non-null member id.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnera.mylibrary.widget.BaseLayout;

import app.res.attrs.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.anko.internals.AnkoInternals;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.live.TVUser;
import org.ixtetia.livePlay.module.recommend.AnchorInfoActivity;

public final class HomeAnchorLayout extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only non-null lookups are cached, so an absent id returns null on every call.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        View view2 = view;
        if (view == null) {
            View v = findViewById(id);
            if (v == null) {
                v = null;
            } else {
                cache.put(id, v);
            }
            view2 = v;
        }
        return view2;
    }

    // )

    public HomeAnchorLayout(@NonNull Context context) {
        this(context,null);
    }

    public HomeAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAnchorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Uses the inherited setOnClickListener, so the root view receives the click, and a later
        // setOnClickListener call replaces this handler.
        setOnClickListener((v)-> openAnchorInfo(this,context,v));

    }

    public static void openAnchorInfo(@NonNull HomeAnchorLayout layout, @NonNull Context context, View view){

        if(layout.anchor != null && layout.anchor.getMember_id() != null){
            // Starts AnchorInfoActivity from the constructor's context with the member id as the
            // String extra "id".
            AnkoInternals.internalStartActivity(context, AnchorInfoActivity.class, new Pair[]{new Pair<String,String>("id",layout.anchor != null ? layout.anchor.getMember_id() : null)});
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_home_anchor;
    }

    public final void loadAvatar(){

        // Does not touch anchor, so a view filled this way ignores clicks.
        Glide.with(getContext())
                .load(R.drawable.guide_recommend_user_avatar)
                .apply(new RequestOptions().centerCrop())
                .into((CustomRoundImageView)findCachedViewById(ViewIds.iv_avatar));
    }

    // @ ( Data

    public TVUser anchor;

    public final void setData(@NonNull TVUser bean){

        // Assigning anchor is what arms the click handler in openAnchorInfo.
        anchor = bean;

        String avatarUrl = bean.getFace();

        // The placeholder shows while the URL loads, and centerCrop fills the image view without
        // distortion.
        Glide.with(getContext())
                .load(avatarUrl)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.icon_default_avatar))
                .into((CustomRoundImageView)findCachedViewById(ViewIds.iv_avatar));

        // nick
        TextView nickView = (TextView)findCachedViewById(ViewIds.tv_nick);
        nickView.setText(bean.getNickname());

    }

    // )

}
