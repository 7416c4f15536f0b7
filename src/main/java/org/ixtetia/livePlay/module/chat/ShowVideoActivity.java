/*
 * Plays one video, a local path or an http URL taken from the "video" extra, in a GSYVideoPlayer
 * with a thumbnail and manual fullscreen. initViews selects the Exo2 player engine, builds the
 * thumbnail, and configures the player through an option builder whose callbacks update the shared
 * orientation helper and the playStarted flag. The lifecycle methods pass pause, resume and
 * release to whichever player instance is showing, inline or fullscreen. Rotation handling is
 * ignored until playback is prepared and while the activity is paused.
 */
package org.ixtetia.livePlay.module.chat;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import com.bumptech.glide.Glide;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import app.media.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.res.attrs.ViewIds;
import app.http.AppUrls;
import app.http.UrlChecks;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.BaseNormalActivity;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 简介： 对话界面 点击视频进入的界面
 */
public final class ShowVideoActivity extends BaseNormalActivity {


    /**
     * Starts disabled so the screen does not rotate before the video is ready. onPrepared enables
     * it, the lock toggle flips it, and onDestroy releases it.
     */
    public OrientationUtils orientationUtils;
    /**
     * Set only in onPrepared. It gates rotation handling and the release in onDestroy.
     */
    public boolean playStarted;
    /**
     * Set true in onPause and false in onResume, so configuration changes while the activity is in
     * the background are ignored.
     */
    public boolean paused;

    @Override
    public void initViews() {
        // 切换 播放器 - Exo2
        try {
            // PlayerFactory holds the engine choice statically, so each open resets it to Exo2,
            // even after onPlayError has switched to the system player.
            if (!(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager)) {
                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            }
        } catch (Exception ignored) {

        }
        String videoPath = getIntent().getStringExtra("video");

        ImageView ivThumb = new ImageView(this);
        ivThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A local file gets its thumbnail from a frame read with MediaMetadataRetriever, and any
        // failure leaves the thumbnail blank. A URL's thumbnail is loaded by Glide from the URL
        // with a query suffix appended.
        if (!UrlChecks.isHttpUrl(videoPath)) {
            try {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath);
                Bitmap frameAtTime = media.getFrameAtTime();
                ivThumb.setImageBitmap(frameAtTime);
            } catch (Exception ignored) {
            }
        } else {
            Glide.with(ShowVideoActivity.this).load(videoPath + "?vframe/jpg/offset/0")
                    .into(ivThumb);
        }


        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getTitleTextView().setVisibility(View.GONE);
        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getBackButton().setVisibility(View.GONE);

        //自动旋转控件
        orientationUtils = new OrientationUtils(this, (NormalGSYVideoPlayer) findCachedView(ViewIds.video_player));
        //设置旋转
        orientationUtils.setEnable(false);

        // These entries are passed to the player as request headers for the video URL.
        Map<String, String> headers = new HashMap<>();
        headers.put("referer", AppUrls.referer);
        headers.put("allowCrossProtocolRedirects", "true");

        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getBackButton().setVisibility(View.VISIBLE);
        GSYVideoOptionBuilder videoOptionBuilder = new GSYVideoOptionBuilder();
        videoOptionBuilder.setThumbImageView(ivThumb)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setHideKey(true)
                .setUrl(videoPath)
                .setMapHeadData(headers)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation starts following the sensor only once the video is prepared,
                        // and playStarted then allows rotation handling and the release in
                        // onDestroy.
                        if (orientationUtils != null) {
                            orientationUtils.setEnable(true);
                        }
                        playStarted = true;
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        // With a network available, an error under any engine other than the
                        // system player switches the global engine to SystemPlayerManager and asks
                        // the user to retry. A second error under the system player does nothing.
                        if (AppUtils.Companion.isNetworkAvailable(ShowVideoActivity.this)
                                && !(PlayerFactory.getPlayManager() instanceof SystemPlayerManager)) {
                            PlayerFactory.setPlayManager(SystemPlayerManager.class);
                            showToast("请重试");
                        }

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Returns the screen to portrait when the fullscreen window closes.
                            orientationUtils.backToProtVideo();
                        }

                    }
                })
                .setLockClickListener((view, lock) -> {
                    // While the controls are locked, orientation changes are ignored; unlocking
                    // turns them back on.
                    if (orientationUtils != null) {
                        //配置锁屏屏幕方向监听
                        orientationUtils.setEnable(!lock);
                    }
                })
                .build((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player));


        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            if (orientationUtils != null) {
                // Rotates first, then opens the fullscreen window with both the action bar and the
                // status bar hidden.
                orientationUtils.resolveByClick();
            }
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).startWindowFullscreen(this, true, true);
        });
    }

    @Override
    public void initListeners() {
        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getBackButton().setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_video;
    }

    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Returns the fullscreen player while one exists, otherwise the inline player, so pause,
     * resume and release act on the instance the user sees.
     */
    public final GSYVideoPlayer getFullWindowPlayer2() {
        GSYVideoPlayer fullWindowPlayer = ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).getFullWindowPlayer();
        GSYVideoPlayer videoPlayer = (NormalGSYVideoPlayer) findCachedView(ViewIds.video_player);
        GSYVideoPlayer currentPlayer = (fullWindowPlayer != null) ? videoPlayer.getFullWindowPlayer() : videoPlayer;
        return currentPlayer;
    }

    @Override
    public void onBackPressed() {
        // Restores portrait first. If backFromWindowFull reports that it closed a fullscreen
        // window, the press is consumed; otherwise the activity finishes.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        super.onConfigurationChanged(newConfig);
        // Before the first onPrepared, or while paused, a rotation does not change the player's
        // fullscreen state.
        if (!playStarted || paused) return;
        ((NormalGSYVideoPlayer) findCachedView(ViewIds.video_player)).onConfigurationChanged(this, newConfig, orientationUtils, true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release happens only after playback was prepared. Otherwise the player is never released
        // here, and only the orientation listener is.
        if (playStarted) getFullWindowPlayer2().release();
        if (orientationUtils != null) orientationUtils.releaseListener();
    }

    @Override
    public void onPause() {
        // The visible player is paused before the base class handles the pause, and the flag is
        // set afterwards.
        getFullWindowPlayer2().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        getFullWindowPlayer2().onVideoResume();
        super.onResume();
        paused = false;
    }


    public Map<Integer, View> viewCache = new LinkedHashMap<>();

}
