package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.res.attrs.ViewIds;
import app.login.ChatMessageUtils;
import app.util.ActivityNavigator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnera.mylibrary.widget.BaseLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.live.LiveListData;
import org.ixtetia.livePlay.entity.live.TVUser;
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity;

/**
 * Shows one live user's avatar and name. With no user it shows an empty-seat image and hides the
 * name.
 */
public final class LiveUserView extends BaseLayout {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public LiveUserView(Context context, TVUser tvUser, LiveListData.LiveBean parent) {
        super(context);
        if (tvUser != null) {
            ((TextView) findCachedView(ViewIds.tvUsername)).setVisibility(View.VISIBLE);
            // Any exception while loading the avatar or setting the name is dropped, so the view
            // can keep a placeholder or an empty name.
            try {
                Glide.with(context).load(ChatMessageUtils.rewriteCdnUrl(tvUser.getFace()))
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_default_avatar)).into((CustomRoundImageView) findCachedView(ViewIds.ivAvatar));
                ((TextView) findCachedView(ViewIds.tvUsername)).setText(tvUser.getUsername());
            } catch (Exception e) {
            }
            // Only a real user gets a click handler; empty slots do not open anything.
            setOnClickListener(view -> openBallInfo(context, parent, tvUser, view));
        } else {
            Glide.with(context).load(R.mipmap.icon_empty_live_user_1).into((CustomRoundImageView) findCachedView(ViewIds.ivAvatar));
            ((TextView) findCachedView(ViewIds.tvUsername)).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the ball info screen with the parent's tournament type, id and state plus the user's
     * member id and url as extras. parent must not be null here.
     */
    public static final void openBallInfo(Context context, LiveListData.LiveBean parent, TVUser tvUser, View view) {
        ActivityNavigator.start(context, BallInfoActivity.class, new Pair[]{new Pair<>("type", parent.getTournament_type()), new Pair<>("id", parent.getTournament_id()), new Pair<>("state", parent.getState()), new Pair<>("memberId", tvUser.getMember_id()), new Pair<>("url", tvUser.getUrl())});
    }

    /**
     * Unlike the tab view's copy, this one returns null directly for an id it cannot find, and
     * also caches nothing for it.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        Integer key = Integer.valueOf(id);
        View value = cache.get(key);
        if (value == null) {
            View view = findViewById(id);
            if (view == null) {
                return null;
            }
            cache.put(key, view);
            value = view;
        }
        return value;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_living_user;
    }
}
