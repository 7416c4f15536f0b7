/*
 * Plays a replay video from the intent's "url" in a StablePlayer and shows other live entries in a
 * two-column grid below it. Tapping an entry stores its url and id, rebuilds the player through
 * the one shared option builder, and then either plays locally or sends the url to the cast
 * device. The fields videoUrl, liveId and isDevicePlaying are shared by the grid click, the device
 * listener and the cast callback. The cast manager is created only when the fullscreen player's
 * back action first fires. All later cast calls use that instance.
 */
package org.ixtetia.livePlay.module.replay

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import app.media.AppUtils
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.http.AppUrls
import app.http.HttpClient
import app.http.ResponseHandler
import app.cast.CastManager
import app.cast.PlayCallback
import app.res.attrs.ViewIds
import app.player.res.listener.OnDevicesListener
import org.elrevo.player.StablePlayer
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseNoFlagAct
import org.ixtetia.livePlay.entity.LiveDetailsBean
import org.ixtetia.livePlay.entity.live.RecommendHotLiveData

class ReplayActivity : BaseNoFlagAct() {
    override fun getLayoutId(): Int {
        return R.layout.activity_replay
    }

    /**
     * Assigned in initWidgets. initData and the load callback use it, so reading it before that
     * assignment throws.
     */
    private lateinit var _adapter:BaseListAdapter2<LiveDetailsBean>
    /**
     * Backing list handed to the adapter. loadLiveList appends to it, and item clicks index into
     * it by position.
     */
    private val _data by lazy {
        ArrayList<LiveDetailsBean>()
    }
    /**
     * Passed to the player through setMapHeadData, so every video request carries this referer.
     */
    private var headers = HashMap<String, String>().apply {
        put("referer", AppUrls.referer)
        put("allowCrossProtocolRedirects", "true")
    }
    /**
     * One builder is reused for every build. setUrl and setVideoAllCallBack change it in place, so
     * each later build carries the latest url and callback.
     */
    private val videoOption = GSYVideoOptionBuilder()
        .setRotateViewAuto(false)
        .setLockLand(false)
        .setAutoFullWithSize(false)
        .setShowFullAnimation(false)
        .setNeedLockFull(true)
        .setCacheWithPlay(true)
        .setIsTouchWiget(false)
        .setMapHeadData(headers)
        .setSoundTouch(false)
        .setHideKey(true)
        .setStartAfterPrepared(true)
        .setIsTouchWigetFull(false)
    private val tabTitles = arrayOf("视频")
    /**
     * Marks which grid entry shows the living badge. It is 0 when the intent has no "id".
     */
    private var liveId = 0
    private var orientationUtils :OrientationUtils? = null
    private var isPlayPrepared = false
    private lateinit var screenDevice : CastManager
    private var videoUrl:String? = null
    /**
     * Set true only after a successful cast connect. It decides whether a grid click starts local
     * playback or retargets the cast device.
     */
    private var isDevicePlaying = false
    /**
     * Returns the full-window player while fullscreen is open, and the inline player otherwise.
     * This lets callbacks act on whichever one is visible.
     */
    fun getCurrentPlayer(): GSYVideoPlayer {
        val player = findViewById<StablePlayer>(ViewIds.videoPlayer)
        val curPlayer = player.fullWindowPlayer
        return if(curPlayer != null){
            player.fullWindowPlayer
        }else{
            player
        }
    }
    override fun initWidgets() {
        videoUrl = intent.getStringExtra("url")
        // Builds and starts only when a url was passed. Otherwise the player stays unconfigured
        // until an entry is tapped.
        if(!TextUtils.isEmpty(videoUrl)){
            val video = videoOption
                .setUrl(videoUrl)
            video.build(findViewById<StablePlayer>(ViewIds.videoPlayer))
            findViewById<StablePlayer>(ViewIds.videoPlayer).startPlayLogic()
        }
        liveId = intent.getIntExtra("id",0)
        _adapter = object : BaseListAdapter2<LiveDetailsBean>(this,R.layout.item_live_list,_data){
            override fun convert(helper: SparseViewHolder, item: LiveDetailsBean) {
                // Margins depend on the position's parity to fit the two-column grid. For example,
                // position 3 (right column) gets start 8dp and end 12dp, while position 0 gets
                // start 12dp and end 8dp. So the outer edges get 12dp and the inner gap is 8dp
                // plus 8dp, or 16dp.
                val position = helper.itemView.tag as Int
                val linearLayout = helper.getView(R.id.relativeContent).layoutParams as LinearLayout.LayoutParams
                if(position % 2 == 1){
                    linearLayout.marginStart = AppUtils.impl.dpToPx2(context,8f).toInt()
                    linearLayout.marginEnd = AppUtils.impl.dpToPx2(context,12f).toInt()
                }else{
                    linearLayout.marginEnd = AppUtils.impl.dpToPx2(context,8f).toInt()
                    linearLayout.marginStart = AppUtils.impl.dpToPx2(context,12f).toInt()
                }
                helper.getView(R.id.relativeContent).layoutParams = linearLayout
                Glide.with(context).load(item.cover).apply(RequestOptions().placeholder(R.drawable.shape_round_r_5_black))
                    .into(helper.getImageView(R.id.ivLiveCover))
                helper.getTextView(R.id.tvName).text = item.username
                helper.getTextView(R.id.tvDesc).text = item.title
                // The badge shows only on the entry whose id matches the current liveId.
                // Refreshing after a click moves it.
                if(item.id == liveId){
                    helper.getView(R.id.linearLivingState).visibility = View.VISIBLE
                }else{
                    helper.getView(R.id.linearLivingState).visibility = View.GONE
                }
                helper.getTextView(R.id.tvCount).visibility = View.GONE
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = _adapter
        loadLiveList(0)
    }

    override fun initData() {
        findViewById<StablePlayer>(ViewIds.videoPlayer)
            .fullscreenButton
            .setOnClickListener {
                // Orientation is resolved before opening the full window, so rotation and
                // fullscreen stay in step.
                orientationUtils?.resolveByClick()
                findViewById<StablePlayer>(ViewIds.videoPlayer).startWindowFullscreen(this, true, true)
            }
        // The top bar is shown and hidden together with the player controls.
        findViewById<StablePlayer>(ViewIds.videoPlayer).setOnControlStatusListener {
            if(it){
                findViewById<RelativeLayout>(ViewIds.relativeTop).visibility = View.VISIBLE
            }else {
                findViewById<RelativeLayout>(ViewIds.relativeTop).visibility = View.GONE
            }
        }
        // videoUrl and liveId are updated first, because convert and the cast listeners read them
        // afterwards.
        _adapter.setOnItemClickListener {v,p->
            videoUrl = _data[p].video_url
            liveId = _data[p].id
            videoOption.setUrl(videoUrl).build(findViewById<StablePlayer>(ViewIds.videoPlayer))
            // While casting, the local player is rebuilt but not started, and the device gets the
            // new uri instead.
            if(!isDevicePlaying){
                findViewById<StablePlayer>(ViewIds.videoPlayer).startPlayLogic()
            }else {
                screenDevice.setUri(videoUrl)
            }
            // Re-runs convert for the visible items so the badge follows the new liveId.
            _adapter.refresh()
        }
        findViewById<RelativeLayout>(ViewIds.relativeBack).setOnClickListener {
            finish()
        }
    }

    override fun initListeners() {
        tabTitles.forEach {
            findViewById<TabLayout>(ViewIds.tabLayout).addTab(findViewById<TabLayout>(ViewIds.tabLayout).newTab().setText(it))
        }
        orientationUtils = OrientationUtils(this, findViewById(ViewIds.videoPlayer))
        orientationUtils?.isEnable = false
        videoOption.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                // 开始播放了才能旋转和全屏
                orientationUtils?.isEnable = true
                isPlayPrepared = true
                (getCurrentPlayer() as StablePlayer).reset()
            }

            // The full-window player is a separate instance. The device listener is attached to it
            // each time fullscreen opens.
            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                val player = findViewById<StablePlayer>(ViewIds.videoPlayer).fullWindowPlayer
                (player as StablePlayer).setOnDevicesListener(deviceListener)
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                // The bar is shown again so the back button is reachable after a failure.
                findViewById<RelativeLayout>(ViewIds.relativeTop).visibility = View.VISIBLE
                // fall back to the system player and retry
                if(AppUtils.impl.isNetworkAvailable(this@ReplayActivity) && PlayerFactory.getPlayManager() !is SystemPlayerManager){
                    PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
                    val curPlayer = getCurrentPlayer()
                    curPlayer?.startPlayLogic()
                }
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                // Returns to portrait. If a cast is still running, the inline player is set to its
                // paused look to match.
                orientationUtils?.backToProtVideo()
                if(isDevicePlaying){
                    (getCurrentPlayer() as StablePlayer).showPauseUi()
                }
            }
        }).setLockClickListener { view, lock -> orientationUtils?.isEnable = !lock }
        // Two columns, which the parity margins in convert assume.
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = GridLayoutManager(this,2)
    }

    /**
     * Whether login is needed follows App.isChatEnabled.
     */
    override fun isLoginRequired(): Boolean {
        return App.isChatEnabled()
    }

    fun loadLiveList(category:Int){
        HttpClient.getWithActivity(this,"live_lists/${99}", RecommendHotLiveData::class.java,object :ResponseHandler{
            override fun onError(data: Any?) {
            }

            // Only a 200 code with a non-null list changes the grid. Items are appended without
            // clearing _data, and onError leaves the grid untouched.
            override fun onReadData(data: Any?) {
                data as RecommendHotLiveData
                if(data.code == 200){
                    val list = data.data.list
                    if(list!=null){
                        _data.addAll(list)
                        _adapter.refresh()
                    }
                }
            }

        })
    }
    override fun finish() {
        super.finish()
        // The player is released after the activity is asked to finish.
        findViewById<StablePlayer>(ViewIds.videoPlayer).release()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the orientation listener so it does not outlive the activity.
        orientationUtils?.releaseListener()
    }
    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        // backFromWindowFull returns true when it closed a full window. The back press is then
        // consumed and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the change to the player along with orientationUtils, so the player can adjust
        // its fullscreen and orientation state.
        findViewById<StablePlayer>(ViewIds.videoPlayer).onConfigurationChanged(this, newConfig,
            orientationUtils, true, true)

    }
    /**
     * Attached to the full-window player in onEnterFullscreen, so these actions come only from
     * fullscreen.
     */
    private val deviceListener = object : OnDevicesListener  {
        override fun onSecondaryClick() {
            // Relies on screenDevice having been created by onBackClick. The deviceView overlay is
            // hidden on the visible player.
            this@ReplayActivity.isDevicePlaying = false
            screenDevice.stopPlayback()
            getCurrentPlayer()?.findViewById<View>(R.id.deviceView)?.visibility = View.GONE
        }

        override fun onBackClick() {
            // The cast manager is created lazily on first use. If construction throws,
            // screenDevice stays uninitialized and the connect below is skipped.
            if (!::screenDevice.isInitialized) {
                try {
                    screenDevice = CastManager(this@ReplayActivity)
                    // The callback is registered before the first connect, so that connect's
                    // result reaches connectListener.
                    screenDevice.setCallback(connectListener)
                } catch (e: Exception) {
                    return
                }
            }
            screenDevice.connect(videoUrl)
        }

        override fun onPrimaryClick() {
            // Connects with the manager created in onBackClick, using the current videoUrl.
            screenDevice.connect(videoUrl)
        }
    }
    /**
     * Cast results switch isDevicePlaying and set the visible player's look. On success it shows
     * paused, because playback moves to the device. On failure it shows resumed.
     */
    private var connectListener = object : PlayCallback {
        override fun onSuccess() {
            this@ReplayActivity.isDevicePlaying = true
            (getCurrentPlayer() as StablePlayer).showPauseUi()

        }
        override fun onFailure() {
            this@ReplayActivity.isDevicePlaying = false
            (getCurrentPlayer() as StablePlayer).showResumeUi()
        }

    }
}
