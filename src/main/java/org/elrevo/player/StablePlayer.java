/*
 * A NormalGSYVideoPlayer view that adds a back button, two device buttons and an error overlay on
 * top of the library's UI states. Each changeUiTo* override runs the library step first, then
 * reports control visibility to the optional OnControlStatusListener and decides on the back
 * button. The back button stays hidden while the error layout is visible and otherwise shows only
 * in the playing state. onError draws the overlay with an icon chosen by errorType, and
 * startPlayLogic removes it again.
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

public final class StablePlayer extends BasePlayer {
    /**
     * Filled only by findCachedView; the direct findViewById calls elsewhere bypass it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Null until setOnDevicesListener is called, and the click helpers skip the call while it is
     * null.
     */
    public OnDevicesListener devicesListener;
    public OnControlStatusListener onControlStatusListener;
    /**
     * A value of 1 picks errorIconType1 in showErrorUi, and any other value, for example 2 or 7,
     * picks errorIconType2.
     */
    public int errorType;

    public StablePlayer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The Boolean constructor below does not make this call and only sets errorType.
        GSYVideoType.setShowType(4);
        errorType = 1;
    }

    /** The fullscreen copy the player library makes of this player (startWindowFullscreen). */
    public StablePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        errorType = 1;
    }

    public StablePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        GSYVideoType.setShowType(4);
        errorType = 1;
    }

    /**
     * Takes the player as a parameter because init registers it through a lambda. The view
     * argument is not used.
     */
    public static final void onBackClick(StablePlayer player, View view) {
        Intrinsics.checkNotNullParameter(player, "this$0");
        OnDevicesListener listener = player.devicesListener;
        if (listener != null) {
            listener.onBackClick();
        }
    }

    public static final void onControlClick(StablePlayer player, View v) {
        Intrinsics.checkNotNullParameter(player, "this$0");
        Intrinsics.checkNotNullParameter(v, "v");
        // A click on controlLayout, which init also routes here, matches neither id and calls no
        // listener.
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
        // A miss is not stored, so an id absent from the layout is looked up again on each call
        // and null is returned.
        View cachedView = viewCache.get(id);
        if (cachedView == null) {
            View view = findViewById(id);
            if (view != null) {
                cachedView = view;
                viewCache.put(id, view);
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }

    public void reset() {

    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();

        // Reports false to the listener only after the library's own clear step.
        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            listener.onControlStatusChanged(false);
        }

        // INVISIBLE keeps the back button's space in the layout, unlike the GONE used by
        // showErrorUi.
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();

        // Throws if the layout lacks an errorLayout RelativeLayout. While the overlay shows, the
        // back button is left as showErrorUi set it.
        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        // In states other than playing, such as complete, the back button keeps whatever
        // visibility it had.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The listener is told true even when the error overlay then stops the back-button step.
        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            listener.onControlStatusChanged(true);
        }

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();

        if (((RelativeLayout) findCachedView(ViewIds.errorLayout)).getVisibility() == View.VISIBLE) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            findViewById(ViewIds.backButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes controlLayout visible before asking the library to pause.
     */
    public void showPauseUi() {
        findViewById(ViewIds.controlLayout).setVisibility(View.VISIBLE);
        onVideoPause();
    }

    @Override
    public int getEnlargeImageRes() {
        return DrawableIds.enlarge;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.stablePlayer;
    }

    // Shows the error layout with the icon that matches the current error type.
    public void showErrorUi() {
        ((ImageView) findCachedView(ViewIds.backButton)).setVisibility(View.GONE);
        // The back button was just set to GONE. With errorType 1 the icon is errorIconType1; with
        // 3 it falls through to errorIconType2.
        if (errorType == 1) {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType1);
        } else {
            ((ImageView) findCachedView(ViewIds.errorIcon)).setImageResource(DrawableIds.errorIconType2);
        }
        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();

        OnControlStatusListener listener = this.onControlStatusListener;
        if (listener != null) {
            listener.onControlStatusChanged(false);
        }

        // Behaves like changeUiToClear after the library hides all widgets: the listener is told
        // false and the back button becomes INVISIBLE.
        findViewById(ViewIds.backButton).setVisibility(View.INVISIBLE);
    }

    public void showResumeUi() {
        // GONE takes controlLayout out of the layout before the library resumes playback.
        findViewById(ViewIds.controlLayout).setVisibility(View.GONE);
        onVideoResume();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after super.init, which sets up the views of getLayoutId that these findViewById
        // calls look for.
        findViewById(ViewIds.backButton).setOnClickListener(view -> onBackClick(this, view));
        findViewById(ViewIds.controlLayout).setOnClickListener(v -> onControlClick(this, v));
        // onControlClick tells the two device actions apart by the clicked view's id
        findViewById(ViewIds.primaryButton).setOnClickListener(v -> onControlClick(this, v));
        findViewById(ViewIds.secondaryButton).setOnClickListener(v -> onControlClick(this, v));
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);

        // Draws the overlay after super.onError has run, using the errorType set at that moment.
        showErrorUi();
        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorType(int errorType) {
        // Only stores the value, so a visible overlay keeps its icon until showErrorUi runs again.
        this.errorType = errorType;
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
        // Hides the overlay after the library starts, which lets the changeUiTo*Show hooks show
        // the back button again.
        super.startPlayLogic();

        ((RelativeLayout) findCachedView(ViewIds.errorLayout)).setVisibility(View.GONE);
    }
}
