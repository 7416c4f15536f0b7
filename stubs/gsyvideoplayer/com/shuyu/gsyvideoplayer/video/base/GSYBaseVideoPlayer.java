// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
// GSYVideoPlayer is not served). A plain player: it takes its URL, reports preparing, prepared
// (playing), paused, resumed, completed and errors through the state hooks and the
// VideoAllCallBack, and opens and leaves a fullscreen copy of itself. It decodes and draws no
// video. The subclass's layout (getLayoutId) is inflated into it; the widgets it drives are
// looked up by the ids start, back, title, fullscreen and thumb, and made here where the layout
// has none (the start button then as the standard player's: a word on a plain shape).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected boolean mNeedLockFull;
    protected boolean mIfCurrentIsFullscreen;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected ViewGroup mThumbImageViewLayout;
    GSYVideoPlayer fullWindowPlayer;
    GSYBaseVideoPlayer normalPlayer;
    long playedMs;
    long playingSince = -1;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * When this stays 0, nothing is inflated and init builds every widget itself; the library
     * makes this method abstract.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * 0 leaves the fullscreen button without an image unless a subclass overrides it; the library
     * falls back to its own enlarge icon.
     */
    public int getEnlargeImageRes() {
        return 0;
    }

    private <T extends View> T widget(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);
        mThumbImageViewLayout = widget("thumb", ViewGroup.class);
        if (mThumbImageViewLayout == null) {
            mThumbImageViewLayout = new FrameLayout(context);
            addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStartButton = widget("start", View.class);
        if (mStartButton == null) { // the standard player's own start button: a placeholder with its word
            TextView start = new TextView(context);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            start.setPadding(pad * 2, pad, pad * 2, pad);
            start.setTextColor(0xffffffff);
            start.setTextSize(16);
            word(start);
            mStartButton = start;
            addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mBackButton = widget("back", ImageView.class);
        if (mBackButton == null) {
            mBackButton = new ImageView(context);
            addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        mTitleTextView = widget("title", TextView.class);
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(context);
            addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        mFullscreenButton = widget("fullscreen", ImageView.class);
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(context);
            addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        if (getEnlargeImageRes() != 0) mFullscreenButton.setImageResource(getEnlargeImageRes());
        mStartButton.setOnClickListener(v -> clickStartIcon());
    }

    public ImageView getBackButton() { return mBackButton; }
    public TextView getTitleTextView() { return mTitleTextView; }
    public ImageView getFullscreenButton() { return mFullscreenButton; }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }
    public void setLockClickListener(LockClickListener listener) { mLockClickListener = listener; }
    public void setNeedLockFull(boolean needLockFull) { mNeedLockFull = needLockFull; }
    public void setMapHeadData(Map<String, String> headers) { mMapHeadData = headers; }

    /**
     * cacheWithPlay is dropped here, while the library keeps it and plays through a caching proxy
     * when it is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        if (title != null) mTitleTextView.setText(title);
        playedMs = 0;
        playingSince = -1;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().setListener(this);
        // Only the URL goes to the manager; the library also passes the headers, looping, speed
        // and cache settings to its player core.
        getGSYVideoManager().prepare(mUrl);
    }

    public void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState < 0) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, this);
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
            onVideoResume(false);
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        playingSince = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    @Override
    public void onCompletion() {
        stopClock();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    @Override
    public void onError(int what, int extra) {
        stopClock();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        stopClock();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        // seek is ignored and nothing is restarted, so only the clock and the state move; the
        // library seeks to the saved position when seek is true and then restarts the player.
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        playingSince = SystemClock.uptimeMillis();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onVideoReset() {
        stopClock();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void release() {
        if (getGSYVideoManager().listener() == this) GSYVideoManager.releaseAllVideos();
        stopClock();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START || mCurrentState == CURRENT_STATE_PAUSE;
    }

    public long getCurrentPositionWhenPlaying() {
        // Time comes from the uptime clock, not from a player: with 5000 ms played before and
        // playing since 2000 ms ago, it returns 7000, and the result is never capped at a video
        // length; the library asks the media player for its position.
        return playedMs + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince);
    }

    private void stopClock() {
        playedMs = getCurrentPositionWhenPlaying();
        playingSince = -1;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: break;
        }
    }

    private void show(View start, int startVisibility, int thumbVisibility) {
        if (start != null) {
            start.setVisibility(startVisibility);
            start.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
            if (start instanceof TextView) word((TextView) start);
        }
        if (mThumbImageViewLayout != null) mThumbImageViewLayout.setVisibility(thumbVisibility);
    }

    /** The start button made here: 暂停 on grey while it plays, 播放 on blue. */
    private static void word(TextView start) {
        start.setText(start.isSelected() ? "暂停" : "播放");
        start.setBackgroundColor(start.isSelected() ? 0xcc555555 : 0xcc2f7bff);
    }

    public void changeUiToNormal() { show(mStartButton, VISIBLE, VISIBLE); }
    public void changeUiToPreparingShow() { show(mStartButton, INVISIBLE, VISIBLE); }
    public void changeUiToPrepareingClear() { show(mStartButton, INVISIBLE, VISIBLE); }
    public void changeUiToPlayingShow() { show(mStartButton, VISIBLE, INVISIBLE); }
    public void changeUiToPlayingClear() { show(mStartButton, INVISIBLE, INVISIBLE); }
    public void changeUiToPlayingBufferingShow() { show(mStartButton, INVISIBLE, INVISIBLE); }
    public void changeUiToPlayingBufferingClear() { show(mStartButton, INVISIBLE, INVISIBLE); }
    public void changeUiToPauseShow() { show(mStartButton, VISIBLE, INVISIBLE); }
    public void changeUiToCompleteShow() { show(mStartButton, VISIBLE, VISIBLE); }
    public void changeUiToCompleteClear() { show(mStartButton, INVISIBLE, VISIBLE); }
    public void changeUiToError() { show(mStartButton, VISIBLE, INVISIBLE); }
    public void changeUiToClear() { show(mStartButton, INVISIBLE, INVISIBLE); }

    public void hideAllWidget() {
        // Only the start button is hidden; the library's player hides all of its control widgets
        // here.
        if (mStartButton != null) mStartButton.setVisibility(INVISIBLE);
    }

    /** The fullscreen copy of this player while it shows, else null. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return fullWindowPlayer != null && fullWindowPlayer.getParent() != null ? fullWindowPlayer : null;
    }

    /** Shows a copy of this player over the whole activity, carrying the state over. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored, while the library hides the action bar and the
        // status bar as they ask.
        Activity activity = GSYVideoManager.activity(context);
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return null;
        if (fullWindowPlayer != null && fullWindowPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullWindowPlayer.getParent()).removeView(fullWindowPlayer);
        }
        GSYVideoPlayer full;
        try {
            full = (GSYVideoPlayer) getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setTag(GSYVideoManager.FULLSCREEN_TAG);
        full.normalPlayer = this;
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cloneParams(this, full);
        fullWindowPlayer = full;
        if (getGSYVideoManager().listener() == this) getGSYVideoManager().setListener(full);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, full);
        return full;
    }

    /** Leaves fullscreen (called on either player); true when a fullscreen copy was showing. */
    public boolean backFromFull(Context context) {
        GSYBaseVideoPlayer full = mIfCurrentIsFullscreen ? this : fullWindowPlayer;
        if (full == null || full.getParent() == null) return false;
        GSYBaseVideoPlayer normal = full.normalPlayer != null ? full.normalPlayer : this;
        normal.resolveNormalVideoShow(full, (ViewGroup) full.getParent(), (GSYVideoPlayer) full);
        if (normal.mVideoAllCallBack != null) normal.mVideoAllCallBack.onQuitFullscreen(normal.mUrl, normal.mTitle, normal);
        return true;
    }

    /** Puts the state of the fullscreen copy back on this player and removes the copy. */
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) vp.removeView(oldF);
        if (gsyVideoPlayer != null) {
            cloneParams(gsyVideoPlayer, this);
            if (getGSYVideoManager().listener() == gsyVideoPlayer) getGSYVideoManager().setListener(this);
        }
        fullWindowPlayer = null;
    }

    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.mNeedLockFull = from.mNeedLockFull;
        to.playedMs = from.getCurrentPositionWhenPlaying();
        to.playingSince = from.playingSince < 0 ? -1 : SystemClock.uptimeMillis();
        if (from.mTitle != null) to.mTitleTextView.setText(from.mTitle);
        to.setStateAndUi(from.mCurrentState);
    }

    /** Landscape opens fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen && getFullWindowPlayer() == null) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (getFullWindowPlayer() != null) {
            backFromFull(activity);
        }
    }
}
