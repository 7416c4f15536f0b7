/*
 * Recommend-page guide overlay whose constructor empties ll_recommend and inserts one
 * HomeAnchorLayout showing a bundled avatar. That item is a fifth of the screen width wide and
 * offset three fifths in. A tap on tv_know goes through dispatchClick to the listener stored by
 * setOnClickListener, and lookups use the viewCache-backed findCachedViewById.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnera.mylibrary.widget.BaseLayout;

import app.res.attrs.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixtetia.livePlay.R;

public final class GuideHomeRecommend extends BaseLayout {

    // @ ( cache

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Stores only non-null lookups, so an absent id yields null on each call.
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

    public GuideHomeRecommend(@NonNull Context context) {
        this(context,null);
    }

    public GuideHomeRecommend(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View.OnClickListener clickListener;

    public GuideHomeRecommend(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        LinearLayout llRecommend = (LinearLayout) findCachedViewById(ViewIds.ll_recommend);
        // Clearing first leaves the inserted anchor as the row's only child.
        llRecommend.removeAllViews();

        HomeAnchorLayout anchor = new HomeAnchorLayout(context,null);

        // Example: a 1080 px screen gives sWidth 216 and a start margin of 648, so the anchor
        // spans 648 to 864 px from the row's start, the fourth of five slots.
        int sWidth =(int) (app.media.AppUtils.getScreenWidth(context) / 5.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // loadAvatar does not set the anchor's data, so openAnchorInfo finds anchor null and
        // tapping this item starts no activity.
        anchor.loadAvatar();
        lp.setMarginStart(sWidth * 3);

        llRecommend.addView(anchor,lp);

        GuideHomeRecommend gLive = this;

        TextView tvKnow = (TextView) findCachedViewById(ViewIds.tv_know);
        tvKnow.setOnClickListener((v)-> dispatchClick(gLive, v));

    }

    public static void dispatchClick(@NonNull GuideHomeRecommend guideView, View v){
        if(guideView.clickListener != null) {
            guideView.clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_guide_home_recommend;
    }

}
