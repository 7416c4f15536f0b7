package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galnera.mylibrary.widget.BaseLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.yhao.floatwindow.FloatWindow;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.http.AppUrls;

import kotlin.Result;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity;

/**
 * 球赛视频悬浮窗
 */
public final class FloatPlayerView extends BaseLayout {
    public String memberId;
    public String matchId;
    public String ballType;
    public HashMap<String, String> headers;
    /**
     * Stays true until autoStart has started playback; taps on the view are ignored while it is
     * true.
     */
    public boolean idle;
    public final GSYVideoOptionBuilder videoBuilder;
    public String url;
    public Map<Integer, View> viewCache = (Map) (new LinkedHashMap());
    /**
     * Volatile and checked by autoStart, so closing or opening the match before the delayed start
     * keeps playback from starting.
     */
    public volatile boolean userStopped;

    /**
     * Instantiates a new Float player view.
     *
     * @param context the context
     */
    public FloatPlayerView(Context context) {
        this(context, null, 0, 6, null);
    }

    /**
     * Instantiates a new Float player view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FloatPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Instantiates a new Float player view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public FloatPlayerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        HashMap<String,String> hashMap = new HashMap();
        String referer = AppUrls.LIVE_REFERER;
        hashMap.put("referer", referer);
        this.headers = hashMap;
        // 播放请求带上referer头
        videoBuilder = (new GSYVideoOptionBuilder()).setMapHeadData(headers);
        // Applies the options, including the referer header, to the floating video view from the
        // layout.
        videoBuilder.build((FloatingVideo) findCachedView(ViewIds.floatingVideo));
        this.setClipChildren(false);

        this.setOnClickListener((v) -> FloatPlayerView.openBallInfo(FloatPlayerView.this, context, v));
        ((ImageView) findCachedView(ViewIds.closeImage)).setOnClickListener((v) -> FloatPlayerView.closeFloatWindow(FloatPlayerView.this, v));
        this.idle = true;
    }

    /**
     * Instantiates a new Float player view, using defaults for the arguments marked in mask.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param mask         the default argument mask
     * @param marker       unused
     */
    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Resets and releases this view's player, then all GSY players. Any failure is caught and
     * dropped, so closing always continues.
     */
    public final void releasePlayer() {
        try {
            Result.Companion companion = Result.Companion;
            int videoId = ViewIds.floatingVideo;
            ((FloatingVideo)this.findCachedView(videoId)).onVideoReset();
            ((FloatingVideo)this.findCachedView(videoId)).release();
            GSYVideoManager.releaseAllVideos();
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            ResultKt.createFailure(e);
        }

    }

    public View findCachedView(int id) {
        View result;
        Map<Integer, View> map = this.viewCache;
        View cachedView = map.get(id);

        if (cachedView != null) {
            result = cachedView;
        } else {
            View view = this.findViewById(id);
            if (view == null) {
                result = cachedView;
            } else {
                map.put(id, view);
                result = view;
            }
        }
        return result;
    }

    /**
     * Gets layout id.
     *
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_float_player;
    }

    /**
     * Sets ball info.
     * @param matchId the matchId
     * @param ballType the ballType
     * @param memberId the memberId
     */
    public final void setBallInfo(String matchId,String ballType, String memberId) {
        this.memberId = memberId;
        this.matchId = matchId;
        this.ballType = ballType;
    }

    /**
     * On attached to window.
     *
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback starts one second after attach through autoStart, unless the user has stopped
        // it by then.
        this.postDelayed(()-> autoStart(this),1000);
    }

    /**
     * On detached from window.
     *
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((FloatingVideo)findCachedView(ViewIds.floatingVideo)).release();
    }

    /**
     * Sets url.
     * @param url the url
     */
    public final void setUrl(String url) {
        // Also prepares the video view with this url; playback begins only in autoStart.
        this.url = url;
        ((FloatingVideo)findCachedView(ViewIds.floatingVideo)).setUp(url, false, "");
    }

    /**
     * Opens the match page for this view's match.
     *
     */
    public static final void openBallInfo(FloatPlayerView this$0, Context context, View it) {
        // Before playback has started, a tap does nothing.
        if (this$0.idle) {
            return;
        }
        // Set before releasing, so a still-pending autoStart cannot restart playback.
        this$0.userStopped = true;
        this$0.releasePlayer();
        // Uses the application context, which requires NEW_TASK. The match id, type, stream url
        // and member id are passed to the match page.
        context.getApplicationContext().startActivity((new Intent(context
                .getApplicationContext(), BallInfoActivity.class)).putExtra("id", this$0.matchId)
                .putExtra("type", this$0.ballType)
                .putExtra("url", this$0.url)
                .putExtra("memberId", this$0.memberId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static final void closeFloatWindow(FloatPlayerView this$0, View it) {
        // Marks the stop first, for the same reason as in openBallInfo.
        this$0.userStopped = true;
        this$0.releasePlayer();

        try {
            // The window is hidden and destroyed only when it exists and is showing. Errors from
            // the window library are ignored.
            if (FloatWindow.get("float_window_video") != null && FloatWindow.get("float_window_video").isShowing()) {
                FloatWindow.get("float_window_video").hide();
                FloatWindow.destroy("float_window_video");
            }
        } catch (Exception e) {
        }

    }

    public static final void autoStart(FloatPlayerView this$0) {
        if (this$0.userStopped) {
            return;
        }
        try {
            ((FloatingVideo)this$0.findCachedView(ViewIds.floatingVideo)).startPlayLogic();
            // Reached only when startPlayLogic returns without throwing. On an exception, idle
            // stays true and taps keep being ignored.
            this$0.idle = false;
        } catch (Exception e) {
        }
    }
}
