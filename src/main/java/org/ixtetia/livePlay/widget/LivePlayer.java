package org.ixtetia.livePlay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.player.res.listener.OnDevicesListener;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.widget.barrage.BarrageFloatingView;

/**
 * Video player that adds a cast-scan button, device switch/quit controls and a barrage overlay to
 * the standard player.
 */
public class LivePlayer extends NormalGSYVideoPlayer {
    public BarrageFloatingView barrageView;

    public OnDevicesListener devicesListener;

    /**
     * Every constructor calls bindClickListeners, so a player built with any of them has scan and
     * device click handling.
     */
    public LivePlayer(final Context context) {
        super(context);
        bindClickListeners();
    }

    public LivePlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        bindClickListeners();
    }

    public LivePlayer(final Context context, final Boolean fullFlag) {
        super(context, fullFlag);
        bindClickListeners();
    }

    private void onScanClick(final View view) {
        if (devicesListener != null) devicesListener.onBackClick();
    }

    /**
     * One listener serves the whole device view; which action runs depends on the clicked view's
     * id, and other ids do nothing.
     */
    private void onDeviceViewClick(final View view) {
        // 切换设备
        if (view.getId() == R.id.tv_change) {
            if (devicesListener != null){
                devicesListener.onPrimaryClick();
            }
        } else if (view.getId() == R.id.tv_quit) {
            //直接退出投屏设备
            if (devicesListener != null){
                devicesListener.onSecondaryClick();
            }
        }
    }

    public void bindClickListeners() {
        // 扫描连接电视
        findViewById(R.id.ivTvScan).setOnClickListener(this::onScanClick);

        // 切换设备
        findViewById(R.id.deviceView).setOnClickListener(this::onDeviceViewClick);

        // The barrage toggle gets an empty handler, so it takes clicks without acting on them.
        findViewById(R.id.ivBarrageEnable).setOnClickListener(view -> {
        });
    }

    /**
     * Each state change below first lets the base player set its widgets, then shows or hides the
     * scan button to match: hidden when the UI is cleared, shown in the other states.
     */
    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        findViewById(R.id.ivTvScan).setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        findViewById(R.id.ivTvScan).setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        findViewById(R.id.ivTvScan).setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        findViewById(R.id.ivTvScan).setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        findViewById(R.id.ivTvScan).setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        findViewById(R.id.ivTvScan).setVisibility(VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return org.ixtetia.livePlay.R.layout.layout_live_player;
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        findViewById(R.id.ivTvScan).setVisibility(INVISIBLE);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Read after super.init, which loads the layout from getLayoutId; before it the view could
        // not be found.
        barrageView = (BarrageFloatingView) findViewById(R.id.barrageView);
    }

    public void setOnDevicesListener(final OnDevicesListener devicesListener) {
        this.devicesListener = devicesListener;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base method runs once and its result is returned.
        return( super.startWindowFullscreen(context, actionBar, statusBar) ) ;
    }
}
