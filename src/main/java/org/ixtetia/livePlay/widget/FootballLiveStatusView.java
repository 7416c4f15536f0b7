/*
 * Draws a football match's live timeline: both team logos, one small icon per match event placed
 * along a horizontal track by minute, and a progress layer whose width reflects the match state.
 * setData is the full refresh: it loads both logos through Glide, empties the home and away icon
 * rows, re-adds icons for eligible events, then sizes the progress layer. addTimelineEvent appends
 * a single event, and updateProgressWidth resizes the layer on its own. Every position is a
 * percentage of the measured width of the timeline container, so these calls give useful results
 * only after that container has been measured; before that its measured width reads 0. Child views
 * are reached through findCachedView, which memoises them by id.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnera.mylibrary.widget.BaseLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.res.attrs.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.FootBallLiveData;

public final class FootballLiveStatusView extends BaseLayout {

    /**
     * Maps a view id to the view found for it. findCachedView fills it lazily and entries are
     * never removed, so a child that is later replaced would still be returned from here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public FootballLiveStatusView(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public FootballLiveStatusView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FootballLiveStatusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Delegates to updateProgressWidth, putting null in place of num whenever mask has the 2 bit
     * set; otherwise num passes through as given.
     */
    public static void updateProgressWidthDefault(FootballLiveStatusView footballLiveStatusView, int percent, Integer num, int mask, Object obj) {
        if ((mask & 2) != 0) {
            num = null;
        }
        footballLiveStatusView.updateProgressWidth(percent, num);
    }

    public View findCachedView(int id) {
        View viewById;
        Map<Integer, View> viewCache = this.viewCache;
        Integer valueOf = Integer.valueOf(id);
        View view = viewCache.get(valueOf);
        // A cached hit returns at once. On a miss with no matching view it returns null without
        // caching, so an absent id is searched for again on every call.
        if (view != null || (viewById = findViewById(id)) == null) {
            return view;
        }
        viewCache.put(valueOf, viewById);
        return viewById;
    }

    /**
     * Adds one icon to the given row, with its image chosen by event kind and its start margin set
     * from the minute. The container should be a FrameLayout, because the params built here are
     * FrameLayout params.
     */
    public final void addEventIcon(ViewGroup frameLayout, FootBallLiveData.TLiveData tLiveData, int minute) {
        ImageView imageView = new ImageView(getContext());
        int kind = tLiveData.getKind();
        // kind 2: red card, 3: yellow card, 16: corner, anything else: goal
        imageView.setImageResource(kind != 2 ? kind != 3 ? kind != 16 ? R.mipmap.icon_football_shoot_in_1 : R.mipmap.icon_football_shoot_corner_1 : R.mipmap.icon_foot_yellow_1 : R.mipmap.icon_football_shoot_red_1);
        // The icon is a fixed 14dp square. The 7dp used below is half of it, which shifts the icon
        // left so its centre sits on the minute.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (((float) 14) * getContext().getResources().getDisplayMetrics().density),
                (int) (((float) 14) * getContext().getResources().getDisplayMetrics().density));
        // the minute is placed as a percentage of the timeline width, centred on the icon
        int measuredWidth = (int) ((((float) minute) / 100.0f) * ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth() - ((float) 7) * getContext().getResources().getDisplayMetrics().density);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Clamps the margin to the range from 0 to the timeline width minus 7dp. Example at
        // density 2 with a 700px track: minute 0 gives 0 − 14 = −14, clamped to 0; minute 50 gives
        // 350 − 14 = 336; minute 120 gives 840 − 14 = 826, clamped to 686. So every minute from
        // 100 up lands at the same right-hand spot.
        if (measuredWidth < 0) {
            measuredWidth = 0;
        } else if (((float) measuredWidth) > ((float) ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth()) - (((float) 7) * getContext().getResources().getDisplayMetrics().density)) {
            measuredWidth = (int) (((float) ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth()) - (((float) 7) * getContext().getResources().getDisplayMetrics().density));
        }
        layoutParams.setMarginStart(measuredWidth);
        frameLayout.addView(imageView, layoutParams);
    }

    /**
     * num is never read. The width is the given percent of the measured timeline width.
     */
    public final void updateProgressWidth(int percent, Integer num) {
        ViewFootLayer viewFootLayer = (ViewFootLayer) findCachedView(ViewIds.viewFootLayer);
        ViewGroup.LayoutParams layoutParams = viewFootLayer.getLayoutParams();
        // Example: percent 30 on a 700px track gives 210px. The result is not clamped, so a
        // percent above 100 makes the layer wider than the track.
        layoutParams.width = (int) ((((float) percent) / 100.0f) * ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth());
        viewFootLayer.setLayoutParams(layoutParams);
    }

    /**
     * Appends one icon to the away row when is_home is 0, or to the home row when it is 1; any
     * other is_home value is ignored. Unlike setData, it neither filters by kind nor clears
     * earlier icons, so kinds other than 2, 3 and 16 still get the goal image.
     */
    public final void addTimelineEvent(FootBallLiveData.TLiveData child) {
        Intrinsics.checkNotNullParameter(child, "child");
        try {
            if (child.getIs_home() == 0) {
                // −1 doubles as the marker for a failed parse. A null time is caught here through
                // the null check, and it, a non-numeric time and the literal time "-1" all return
                // without adding an icon.
                int minute = -1;
                try {
                    String time = child.getTime();
                    Intrinsics.checkNotNullExpressionValue(time, "child.time");
                    minute = Integer.parseInt(time);
                } catch (Exception ignored) {
                }
                if (minute == -1) {
                    return;
                }
                FrameLayout linearAwayContainer = (FrameLayout) findCachedView(ViewIds.linearAwayContainer);
                Intrinsics.checkNotNullExpressionValue(linearAwayContainer, "linearAwayContainer");
                String time2 = child.getTime();
                Intrinsics.checkNotNullExpressionValue(time2, "child.time");
                // The time is parsed a second time. That parse already succeeded above, so it
                // cannot fail here.
                addEventIcon(linearAwayContainer, child, Integer.parseInt(time2));
            } else if (child.getIs_home() == 1) {
                int minute = -1;
                try {
                    String time3 = child.getTime();
                    Intrinsics.checkNotNullExpressionValue(time3, "child.time");
                    minute = Integer.parseInt(time3);
                } catch (Exception ignored2) {
                }
                if (minute == -1) {
                    return;
                }
                FrameLayout linearHomeContainer = (FrameLayout) findCachedView(ViewIds.linearHomeContainer);
                Intrinsics.checkNotNullExpressionValue(linearHomeContainer, "linearHomeContainer");
                String time4 = child.getTime();
                Intrinsics.checkNotNullExpressionValue(time4, "child.time");
                addEventIcon(linearHomeContainer, child, Integer.parseInt(time4));
            }
        } catch (Exception ignored3) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_foot_live_status;
    }

    /**
     * A null argument leaves the view untouched. Otherwise it rebuilds logos, icons and progress
     * from this one object.
     */
    public final void setData(FootBallLiveData.FootDataBase footDataBase) {
        if (footDataBase == null) {
            return;
        }
        Glide.with(getContext()).load(footDataBase.getHome_logo()).apply(new RequestOptions().placeholder(R.mipmap.icon_no_img_football)).into((CustomRoundImageView) findCachedView(ViewIds.ivHomeLogo));
        Glide.with(getContext()).load(footDataBase.getAway_logo()).apply(new RequestOptions().placeholder(R.mipmap.icon_no_img_football)).into((CustomRoundImageView) findCachedView(ViewIds.ivAwayLogo));
        ((FrameLayout) findCachedView(ViewIds.linearHomeContainer)).removeAllViews();
        ((FrameLayout) findCachedView(ViewIds.linearAwayContainer)).removeAllViews();
        // The two rows were emptied just above, so repeated calls replace icons instead of
        // stacking them. Two passes over the same list then add the home icons first and the away
        // icons second, and only kinds 1, 2, 3 and 16 are drawn.
        List<FootBallLiveData.TLiveData> tlive = footDataBase.getTlive();
        if (tlive != null) {
            // Iterates over a copy, so changes made to the source list during the loop do not
            // disturb this iterator.
            Iterator it = new ArrayList(tlive).iterator();
            while (it.hasNext()) {
                FootBallLiveData.TLiveData live = (FootBallLiveData.TLiveData) it.next();
                if (live.getIs_home() == 1 && (live.getKind() == 1 || live.getKind() == 2 || live.getKind() == 3 || live.getKind() == 16)) {
                    int minute = -1;
                    try {
                        String time = live.getTime();
                        Intrinsics.checkNotNullExpressionValue(time, "live.time");
                        minute = Integer.parseInt(time);
                    } catch (Exception ignored) {
                    }
                    // Events whose time is null, non-numeric or exactly "-1" are skipped without
                    // stopping the loop.
                    if (minute != -1) {
                        FrameLayout linearHomeContainer = (FrameLayout) findCachedView(ViewIds.linearHomeContainer);
                        Intrinsics.checkNotNullExpressionValue(linearHomeContainer, "linearHomeContainer");
                        Intrinsics.checkNotNullExpressionValue(live, "live");
                        addEventIcon(linearHomeContainer, live, minute);
                    }
                }
            }
        }
        List<FootBallLiveData.TLiveData> tlive2 = footDataBase.getTlive();
        if (tlive2 != null) {
            Iterator it2 = new ArrayList(tlive2).iterator();
            while (it2.hasNext()) {
                FootBallLiveData.TLiveData live2 = (FootBallLiveData.TLiveData) it2.next();
                if (live2.getIs_home() == 0 && (live2.getKind() == 1 || live2.getKind() == 2 || live2.getKind() == 3 || live2.getKind() == 16)) {
                    int minute = -1;
                    try {
                        String time2 = live2.getTime();
                        Intrinsics.checkNotNullExpressionValue(time2, "live.time");
                        minute = Integer.parseInt(time2);
                    } catch (Exception ignored2) {
                    }
                    if (minute != -1) {
                        FrameLayout linearAwayContainer = (FrameLayout) findCachedView(ViewIds.linearAwayContainer);
                        Intrinsics.checkNotNullExpressionValue(linearAwayContainer, "linearAwayContainer");
                        Intrinsics.checkNotNullExpressionValue(live2, "live");
                        addEventIcon(linearAwayContainer, live2, minute);
                    }
                }
            }
        }
        // Only state −1 or a positive state resizes the progress layer. For state 0 or any other
        // negative value, the width from the last call is kept.
        if (footDataBase.getState() > 0 || footDataBase.getState() == -1) {
            ViewFootLayer viewFootLayer = (ViewFootLayer) findCachedView(ViewIds.viewFootLayer);
            ViewGroup.LayoutParams layoutParams = viewFootLayer.getLayoutParams();
            int state = footDataBase.getState();
            int width;
            // State −1 fills the whole track, and state 2 fixes the width at 45%. Any other
            // positive state reads on_time as a percentage: on a 700px track, "30" gives 210px.
            if (state == -1) {
                width = ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth();
            } else if (state == 2) {
                width = (int) (((float) ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth()) * 0.45f);
            } else {
                try {
                    String onTime = footDataBase.getOn_time();
                    Intrinsics.checkNotNullExpressionValue(onTime, "it.on_time");
                    width = (int) ((((float) Integer.parseInt(onTime)) / 100.0f) * ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth());
                } catch (Exception e) {
                    // a non-numeric on_time may be the half-time label
                    width = Intrinsics.areEqual(footDataBase.getOn_time(), "\u4e2d\u573a")
                            ? (int) (((float) ((ConstraintLayout) findCachedView(ViewIds.clTimeline)).getMeasuredWidth()) * 0.45f) : 0;
                }
            }
            // The new width only takes effect once the params are set back on the view, which is
            // what the next line does.
            layoutParams.width = width;
            viewFootLayer.setLayoutParams(layoutParams);
        }
    }
}
