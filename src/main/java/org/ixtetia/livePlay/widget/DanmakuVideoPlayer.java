/*
 * Video player view built on the GSY standard player. It adds a danmaku overlay, a play-status
 * panel with error images, and device-connection buttons that report to outside listeners. init
 * finds the views, reads the barrageEnable preference and configures a DanmakuContext. onPrepared
 * then prepares the danmaku view with a parser that yields no items, and its prepared callback
 * starts the view and applies the show flag. Video pause, resume and start-button clicks pause or
 * resume the danmaku, and full-screen switches carry the show flag and seek position between
 * player instances. Completion and destroyDanmaku release the danmaku view.
 */
package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import app.live.adapter.ForwardingListener;
import app.media.AppUtils;
import app.util.Prefs;

import java.io.File;
import java.util.HashMap;

import app.player.res.listener.OnControlStatusListener;
import app.player.res.listener.OnDevicesListener;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.ixtetia.livePlay.R;

public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {
    public IDanmakuView danmakuView;
    public DanmakuContext danmakuContext;
    public BaseDanmakuParser parser;
    /**
     * -1 means no pending seek. The prepared callback resets it to -1 after the view starts.
     */
    public long danmakuStartSeekPosition = -1;
    public boolean danmakuShow = true;
    public ImageView statusImage;
    public View playStatusView, scanView;
    /**
     * Chooses the image in updateErrorStatus; it starts at 1.
     */
    public int errorType = 1;
    public OnDevicesListener devicesListener;
    public OnControlStatusListener controlStatusListener;
    public File videoFile;
    public DanmakuVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Each constructor installs a parser whose parse returns an empty Danmakus. The overlay
        // therefore starts with no items and shows only what sendDanmaku adds.
        parser = new BaseDanmakuParser() {
            @Override
            public Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    public DanmakuVideoPlayer(Context context) {
        super(context);
        parser = new BaseDanmakuParser() {
            @Override
            public Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        parser = new BaseDanmakuParser() {
            @Override
            public Danmakus parse() {
                return new Danmakus();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.danmaku_layout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Read before initDanmaku runs and before the barrage toggle below gets its selected
        // state.
        danmakuShow = Prefs.getBoolean2(context, "barrageEnable", true);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        playStatusView = findViewById(R.id.relativePlayStatus);
        statusImage = findViewById(R.id.ivStatus);
        scanView = findViewById(R.id.ivTvScan);

        ImageView fullImg = findViewById(R.id.fullscreen);
        fullImg.setImageResource(R.mipmap.video_enlarge);
        
        initDanmaku();

        // Tv-In-connecting related functions
        findViewById(R.id.ivTvScan).setOnClickListener(this::onScanClick);
        findViewById(R.id.deviceView).setOnClickListener(this::onDeviceClick);
        // onDeviceClick tells the two device actions apart by the clicked view's id
        findViewById(R.id.tv_change).setOnClickListener(this::onDeviceClick);
        findViewById(R.id.tv_quit).setOnClickListener(this::onDeviceClick);

        findViewById(R.id.ivBarrageEnable).setSelected(danmakuShow);
        findViewById(R.id.ivBarrageEnable).setOnClickListener(this::onBarrageToggle);
    }

    /**
     * Flips the flag and stores it in the same preference that init and the prepared callback
     * read. It then posts the visibility change so that it runs on the view's message queue.
     */
    private void onBarrageToggle(View v) {
        danmakuShow = !danmakuShow;
        v.setSelected(danmakuShow);
        Prefs.putBoolean(getContext(), "barrageEnable", danmakuShow);
        postUpdateVisibility();
    }

    /**
     *  Attach this logic to [.init];
     */
    public final void initDanmaku() {
        // The maximum-lines and overlap maps are keyed by danmaku type, as the library's setters
        // take them. The ForwardingListener wraps the danmaku view for the cache stuffer.
        HashMap<Integer, Integer> mp = new HashMap<Integer, Integer>();
        mp.put(1, 7);
        HashMap<Integer, Boolean> data = new HashMap<Integer, Boolean>();
        data.put(1, true);
        data.put(5, true);
        ForwardingListener maxLine = new ForwardingListener(danmakuView);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer() , maxLine)
                .setMaximumLines(mp)
                .preventOverlapping(data);

        // When the layout has no danmaku view, the context is still built but no callback is set,
        // and attachDanmaku later does nothing.
        if (danmakuView != null) {
            danmakuView.enableDanmakuDrawingCache(false);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void drawingFinished() {
                    // not impl functional
                }

                @Override
                public void prepared() {
                    // Starts drawing once the library has prepared the empty source, then clears
                    // any pending seek position. It also re-reads the preference and posts a
                    // visibility update so the view matches the stored setting.
                    if (getDanmakuView() != null) {
                        getDanmakuView().start();
                        if (getDanmakuStartSeekPosition() != -1) {
                            setDanmakuStartSeekPosition(-1);
                        }
                        setDanmaKuShow(Prefs.getBoolean2(getContext(), "barrageEnable", true));
                        postUpdateVisibility();
                    }
                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
                    // not impl functional
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    // not impl functional
                }
            });
        }
    }

    /**
     * Shows or hides the danmaku view to match the barrage setting.
     */
    private void updateDanmakuVisibility() {
        // Calls show or hide only when the current state differs, so repeated posts leave a
        // matching view untouched.
        if (danmakuShow && !danmakuView.isShown()) {
            danmakuView.show();
        } else if (!danmakuShow && getDanmakuView().isShown()) {
            danmakuView.hide();
        }
    }

    @Override
    public boolean backFromFull(Context context) {
        return super.backFromFull(context);
    }

    /**
     * 发弹幕
     *
     * @param danmakuText text of post from outside
     */
    public void sendDanmaku(String danmakuText){
        // Any exception while building or adding the item is caught and printed. A null text, for
        // example, throws at length() and sends nothing.
        try {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmaku == null || danmakuView == null) {
                return;
            }
            // Text is cut to its first 30 characters, so a 45-character text keeps only 30.
            if (danmakuText.length() > 30) {
                danmakuText =  danmakuText.substring(0, 30);
            }
            danmaku.text = danmakuText;
            danmaku.padding = 5;
            danmaku.priority = 8;
            danmaku.isLive = false;
            danmaku.underlineColor = 0;
            // Scheduled 500 ahead of the danmaku view's current time, so it appears shortly after
            // sending. The text size is 13 scaled by display density, which gives 39 at density 3.
            danmaku.setTime(danmakuView.getCurrentTime() + 500);
            danmaku.textSize = (parser.getDisplayer().getDensity() * 13.0F);
            danmaku.textColor = (Color.WHITE);
            danmaku.textShadowColor = 0;
            danmaku.borderColor = 0;
            danmakuView.addDanmaku(danmaku);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // The scan button is shown only while mCurrentState is 2 and the status panel is not
        // visible. The same test repeats in the other show-state overrides.
        if (playStatusView.getVisibility() != View.VISIBLE && mCurrentState == 2) {
            findViewById(R.id.ivTvScan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        findViewById(R.id.ivTvScan).setVisibility(View.INVISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (controlStatusListener != null) {
            controlStatusListener.onControlStatusChanged(true);
        }
        if (playStatusView.getVisibility() != View.VISIBLE && mCurrentState == 2) {
            findViewById(R.id.ivTvScan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (playStatusView.getVisibility() != View.VISIBLE && mCurrentState == 2) {
            findViewById(R.id.ivTvScan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (playStatusView.getVisibility() != View.VISIBLE && mCurrentState == 2) {
            findViewById(R.id.ivTvScan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (playStatusView.getVisibility() != View.VISIBLE && mCurrentState == 2) {
            findViewById(R.id.ivTvScan).setVisibility(View.VISIBLE);
        }
        // A state of 6 at completion also shows the error panel for the current errorType.
        if (mCurrentState == 6) {
            updateErrorStatus();
        }
    }

    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        // Control visibility is reported as true from changeUiToPlayingShow and as false here and
        // in hideAllWidget.
        if (controlStatusListener != null) {
            controlStatusListener.onControlStatusChanged(false);
        }
        findViewById(R.id.ivTvScan).setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        if (controlStatusListener != null) {
            controlStatusListener.onControlStatusChanged(false);
        }
        findViewById(R.id.ivTvScan).setVisibility(View.INVISIBLE);
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
        // Runs after super.clickStartIcon, so it reads the state that call left: 2 resumes the
        // danmaku and 5 pauses it.
        if (mCurrentState == 2) {
            resumeDanmaku();
        } else if (mCurrentState == 5) {
            pauseDanmaku();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        adjustHeight();
    }

    // roughly 9/16 of the shorter screen side
    public final void adjustHeight() {
        int width = AppUtils.getScreenWidth(getContext());
        int height = AppUtils.getScreenHeight(getContext());
        // Example: a 1080x2340 screen gives 1080 * 0.5629 + 0.5 = 608.4, which truncates to 608
        // px. The +0.5 rounds to the nearest pixel.
        int  defaultHeight = (int) (Math.min(width, height) * 0.5629f + 0.5f);
        getLayoutParams().height = defaultHeight;
    }

    public void pauseDanmaku() {
        // Both pause and resume act only on a prepared view, and resume also requires the view to
        // be paused.
        if (danmakuView != null && danmakuView.isPrepared())
            danmakuView.pause();
    }

    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused())
            danmakuView.resume();
    }

    public void hideStatusView() {
        playStatusView.setVisibility(View.GONE);
    }

    public boolean getDanmaKuShow() {
        return danmakuShow;
    }

    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    public long getDanmakuStartSeekPosition() {
        return danmakuStartSeekPosition;
    }

    public IDanmakuView getDanmakuView() {
        return danmakuView;
    }


    public BaseDanmakuParser getParser() {
        return parser;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Preparing the danmaku here ties its start to the video's, through the prepared callback.
        attachDanmaku(this);
    }

    public final void attachDanmaku(DanmakuVideoPlayer videoPlayer) {
        if (videoPlayer.getDanmakuView() != null) {
            // Prepares only once: an already prepared view is left running, and a player without a
            // danmaku view is skipped.
            if (!videoPlayer.getDanmakuView().isPrepared() && videoPlayer.getParser() != null) {
                videoPlayer.getDanmakuView()
                        .prepare(videoPlayer.getParser(), videoPlayer.getDanmakuContext());
            }
        }
    }

    @Override
    public void onCompletion() {
        // Skipped after destroyDanmaku, which has already released the view and set released.
        if (!released) releaseDanmakuView(this);
    }

    public final void releaseDanmakuView(DanmakuVideoPlayer danmakuVideoPlayer) {
        if (danmakuVideoPlayer != null && danmakuVideoPlayer.getDanmakuView() != null) {
            danmakuVideoPlayer.getDanmakuView().removeAllDanmakus(true);
            danmakuVideoPlayer.getDanmakuView().release();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // updateErrorStatus picks the image from errorType and makes the panel visible.
        updateErrorStatus();
        playStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        playStatusView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        pauseDanmaku();
    }

    @Override
    public void onVideoResume(boolean seek) {
        super.onVideoResume(seek);
        resumeDanmaku();
    }

    /**
     * Set only by destroyDanmaku. onCompletion checks it so that the view is not released a second
     * time.
     */
    public boolean released = false;
    public void releaseDanmaku() {
        releaseDanmakuView(this);
    }

    public void setDanmaKuShow(boolean show) {
        danmakuShow = show;
    }

    public void setDanmakuStartSeekPosition(long position) {
        danmakuStartSeekPosition = position;
    }

    public void setErrorType(int type) {
        errorType = type;
        // A new type redraws the image at once only when the panel is already visible. Otherwise
        // it is used at the next error.
        if (playStatusView.getVisibility() == View.VISIBLE) {
            updateErrorStatus();
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The returned full-screen player is cast to DanmakuVideoPlayer. It gets the current
        // playback position as its seek position and this player's show flag before its danmaku
        // view is prepared.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            DanmakuVideoPlayer danmakuVideoPlayer = (DanmakuVideoPlayer) gsyBaseVideoPlayer;
            danmakuVideoPlayer.setDanmakuStartSeekPosition(getCurrentPositionWhenPlaying());
            danmakuVideoPlayer.setDanmaKuShow(getDanmaKuShow());
            attachDanmaku(danmakuVideoPlayer);
        }
        return gsyBaseVideoPlayer;
    }

    private void onDeviceClick(View v) {
        // tv_change goes to onPrimaryClick and tv_quit to onSecondaryClick. Clicks on deviceView
        // itself match neither id and do nothing.
        if (v.getId() == R.id.tv_change) {
            if (devicesListener != null) {
                devicesListener.onPrimaryClick();
            }
        } else if (v.getId() == R.id.tv_quit) {
            if (devicesListener != null) {
                devicesListener.onSecondaryClick();
            }
        }
    }

    private void onScanClick(View v) {
        if (devicesListener != null) {
            devicesListener.onBackClick();
        }
    }

    public void setOnControlStatusListener(OnControlStatusListener onControlStatusListener) {
        this.controlStatusListener = onControlStatusListener;
    }

    public void setOnDevicesListener(OnDevicesListener devicesListener) {
        this.devicesListener = devicesListener;
    }

    public final void postUpdateVisibility() {
        // Posting defers the show or hide until the view's message queue runs it, after the
        // current callback or layout work.
        post(() -> updateDanmakuVisibility());
    }

    public void destroyDanmaku() {
        // Detaches this player's listener from the GSY manager and stops and releases the danmaku
        // view. It then marks the player released so that onCompletion skips its own release.
        getGSYVideoManager().setListener(null);
        if (danmakuView != null) {
            danmakuView.setCallback(null);
            danmakuView.stop();
            danmakuView.release();
        }
        released = true;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.mipmap.video_enlarge;
    }


    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The player passed in has its show flag copied to this one. When that player's danmaku
        // view is prepared, a visibility update is posted here and that view is released.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            DanmakuVideoPlayer danmakuVideoPlayer = (DanmakuVideoPlayer) gsyVideoPlayer;
            setDanmaKuShow(danmakuVideoPlayer.getDanmaKuShow());
            if (danmakuVideoPlayer.getDanmakuView() != null && danmakuVideoPlayer.getDanmakuView().isPrepared()) {
                postUpdateVisibility();
                releaseDanmakuView(danmakuVideoPlayer);
            }
        }
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        DanmakuVideoPlayer sf = (DanmakuVideoPlayer) from;
        DanmakuVideoPlayer st = (DanmakuVideoPlayer) to;
        // videoFile is copied alongside the library's own parameters when state moves between
        // player instances.
        st.videoFile = sf.videoFile;
        super.cloneParams(from, to);
    }

    public void showDeviceView() {
        findViewById(R.id.deviceView).setVisibility(View.VISIBLE);
        // Showing the device panel pauses the video and, through onVideoPause, the danmaku. Hiding
        // the panel resumes both.
        onVideoPause();
    }

    public void hideDeviceView() {
        findViewById(R.id.deviceView).setVisibility(View.GONE);
        onVideoResume();
    }

    // 1: no signal, 2: not started, 3: going up line, 4: match ended, otherwise anchor offline
    public void updateErrorStatus() {
        // The scan button is hidden whenever an error image is shown.
        scanView.setVisibility(View.GONE);
        if (errorType == 1) {
            statusImage.setImageResource(R.mipmap.video_no_signal);
        } else if (errorType == 2) {
            statusImage.setImageResource(R.mipmap.icon_un_start);
        } else if (errorType == 3) {
            statusImage.setImageResource(R.mipmap.icon_video_up_line);
        } else if (errorType == 4) {
            statusImage.setImageResource(R.mipmap.video_end_match);
        } else {
            statusImage.setImageResource(R.mipmap.icon_video_anchor_offline);
        }
        playStatusView.setVisibility(View.VISIBLE);
    }
}
