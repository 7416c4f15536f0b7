/*
 * A NormalGSYVideoPlayer view with a back button, two device buttons and an error overlay, built
 * like StablePlayer but with five error icons and an overlay that refreshes when the error type
 * changes. Library changeUiTo* hooks run first. The overrides then report control visibility and
 * show the back button only in the playing state while the error layout is hidden. onError and
 * setErrorType both draw through updateErrorIcon, and startPlayLogic removes the overlay.
 */
package org.elrevo.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.player.res.DrawableIds;
import app.player.res.LayoutIds;
import app.player.res.ViewIds;
import app.player.res.listener.OnControlStatusListener;
import app.player.res.listener.OnDevicesListener;

public final class VideoPlayer extends BasePlayer {
    /**
     * Caches only successful lookups from findCachedView; the direct findViewById calls do not use
     * it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public OnDevicesListener devicesListener;
    public OnControlStatusListener onControlStatusListener;
    /**
     * Starts at 1. Values 1 to 4 each choose their own icon, and any other value chooses the
     * default icon.
     */
    public int errorType;

    public VideoPlayer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // Neither constructor takes the Boolean fullscreen flag that BasePlayer offers.
        GSYVideoType.setShowType(4);
        this.errorType = 1;
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        GSYVideoType.setShowType(4);
        this.errorType = 1;
    }

    /**
     * Static and given the player because init registers it through a lambda. The clicked view is
     * ignored.
     */
    public static final void onBackClick(VideoPlayer player, View view) {
        Intrinsics.checkNotNullParameter(player, "this$0");
        OnDevicesListener listener = player.devicesListener;
        if (listener != null) {
            listener.onBackClick();
        }
    }

    public static final void onControlClick(VideoPlayer player, View v) {
        Intrinsics.checkNotNullParameter(player, "this$0");
        Intrinsics.checkNotNullParameter(v, "v");
        // Only the two button ids call the listener, so controlLayout clicks end here without a
        // call.
        if (v.getId() == ViewIds.primaryButton) {
            OnDevicesListener listener = player.devicesListener;
            if (listener != null) {
                listener.onPrimaryClick();
            }
        } else if (v.getId() == ViewIds.secondaryButton) {
            OnDevicesListener listener = player.devicesListener;
            if (listener != null) {
                listener.onSecondaryClick();
            }
        }
    }

    // Looks a view up once and keeps it by id for later calls.
    public View findCachedView(int id) {
        // Null results are not cached, so a missing id costs a findViewById on every call.
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View view = findViewById(id);
            if (view != null) {
                cachedView = view;
                this.viewCache.put(id, view);
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();

        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            listener.onControlStatusChanged(false);
        }

        // INVISIBLE hides the back button while keeping its place, unlike the GONE in
        // updateErrorIcon.
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();

        // Casts without a null check, so the layout must contain errorLayout as a RelativeLayout
        // or this throws.
        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        // In any state other than playing, the back button is left as it was.
        if (this.mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            // Sent before the overlay check, so the listener is told true even when the error
            // layout is showing.
            listener.onControlStatusChanged(true);
        }

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        // Hides the back button whenever the library clears the preparing UI, whatever the overlay
        // shows.
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    // Shows the error layout with the icon that matches the current error type.
    public void updateErrorIcon() {
        ((ImageView) findCachedView(ViewIds.backButton)).setVisibility(View.GONE);
        // The back button is set to GONE first, so the show hooks keep it hidden. For example,
        // errorType 3 draws errorIconType3, while 0 or 5 draws errorIconDefault.
        if (this.errorType == 1) {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType1);
        } else if (this.errorType == 2) {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType2);
        } else if (this.errorType == 3) {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType3);
        } else if (this.errorType == 4) {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType4);
        } else {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconDefault);
        }
        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.videoPlayer;
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();

        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            listener.onControlStatusChanged(false);
        }

        // Behaves like changeUiToClear: the listener is told false and the back button becomes
        // INVISIBLE.
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    @Override
    public void init(Context context) {
        // super.init must run first so that the views looked up below exist.
        super.init(context);
        findViewById(ViewIds.backButton)
                .setOnClickListener(view -> onBackClick(this, view));
        findViewById(ViewIds.controlLayout)
                .setOnClickListener(v -> onControlClick(this, v));
        // onControlClick tells the two device actions apart by the clicked view's id
        findViewById(ViewIds.primaryButton).setOnClickListener(v -> onControlClick(this, v));
        findViewById(ViewIds.secondaryButton).setOnClickListener(v -> onControlClick(this, v));
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);

        // Picks the icon from the errorType current at the time of the failure.
        updateErrorIcon();
        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        // Refreshes the icon only while the overlay is showing. Otherwise the new value waits for
        // the next onError.
        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            updateErrorIcon();
        }
    }

    @Override
    public void setOnDevicesListener(OnDevicesListener deviceListener) {
        // Throws on null, so this setter cannot clear the listener.
        Intrinsics.checkNotNullParameter(deviceListener, "deviceListener");
        this.devicesListener = deviceListener;
    }

    @Override
    public void setOnControlStatusListener(OnControlStatusListener onControlListener) {
        Intrinsics.checkNotNullParameter(onControlListener, "onControlListener");
        this.onControlStatusListener = onControlListener;
    }

    @Override
    public void startPlayLogic() {
        // Clears the overlay after the library starts playing, so the back button again follows
        // the playing-state rule.
        super.startPlayLogic();

        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.GONE);
    }
}
