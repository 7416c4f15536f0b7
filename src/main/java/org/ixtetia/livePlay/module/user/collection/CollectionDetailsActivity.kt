/*
 * Shows one saved collection item, passed in the intent as a MsgBean, by making visible only the
 * panel that matches its content_type (text, image, voice, video or file) and filling it.
 * initListeners registers with EventBus and fills the panel, and initData wires the click handlers
 * and the voice player's callbacks. The click handlers are private extension properties below the
 * class that read the shared `message` field and `audioPlayer`, so they do nothing until
 * initListeners has set `message`. Proximity changes stop voice playback and switch the audio
 * mode, and view IDs come from extension properties that always return fixed R.id values.
 */
package org.ixtetia.livePlay.module.user.collection

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.media.AudioManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import app.media.AppUtils
import com.galnera.mylibrary.widget.TransLayout
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.chat.api.downloadVoiceMessage
import app.chat.api.getAudioFilePath
import app.chat.api.getImageRotation
import app.http.UrlChecks
import app.ui.dialog.CollectionDialog
import app.ui.dialog.ExitLoginDialog
import app.login.DownloadUtils
import app.live.event.MessageKey
import app.ui.callback.EmptyPlaybackListener
import app.util.AudioPlayer
import app.util.Prefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseSensorActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.extension.checkOreoPermission
import org.ixtetia.livePlay.module.chat.FileBrowserActivity
import org.ixtetia.livePlay.module.chat.ForwardActivity
import org.ixtetia.livePlay.module.chat.ShowPicActivity
import org.ixtetia.livePlay.module.chat.ShowVideoActivity
import org.ixtetia.livePlay.widget.CustomRoundImageView
import org.ixtetia.livePlay.widget.EmojiTextView
import org.ixtetia.livePlay.widget.PlayVoiceWaveView
import org.ixtetia.livePlay.widget.RectRelativeView
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * Depends on BaseSensorActivity for the ear-state callback and the sensor-ignore hook; the panels
 * and click targets are all looked up by ID on each use rather than held in fields.
 */
class CollectionDetailsActivity : BaseSensorActivity() {

    /**
     * Created on first access, which is normally the playback listener setup in initData, and
     * shared by the voice click handler, the ear-state handler and onStop.
     */
    val audioPlayer: AudioPlayer by lazy { AudioPlayer(this) }

    override fun getLayoutId() = R.layout.activity_collection_details

    // ------------------------------------------------------------------------------------------

    var message: MsgBean? = null

    override fun initListeners() {
        // Registered before the content is filled so an edit event can update the text; paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // If the "data" extra is absent, message stays null, no panel is made visible and every
        // click handler below does nothing.
        message = intent.getParcelableExtra("data")
        message?.also {
            // A content_type outside these five leaves every content panel hidden.
            when (it.content_type) {
                "txt" -> {//文本
                    findViewById<EmojiTextView>(tvContentId).visibility = View.VISIBLE
                    findViewById<EmojiTextView>(tvContentId).setEmojiText(it.content, 20f, null)
                }
                "img" -> {//图片
                    this.findViewById<FrameLayout>(flCollectionImgId).visibility = View.VISIBLE
                    // Matches ".gif" anywhere in the string, ignoring case, so "a.GIF?x=1" matches
                    // too; GIFs go straight into the round view and skip the size check below.
                    if (it.content.contains(".gif", true)) {
                        Glide.with(this).applyDefaultRequestOptions(RequestOptions().error(0))
                                .load(it.content)
                                .into(this.findViewById<CustomRoundImageView>(rivCollectionImgId))
                    } else {
                        // Prefers localAudioPath only when it is non-empty and an http URL,
                        // otherwise uses content; onPictureClick and onPreviewClick repeat this
                        // rule so the viewer opens the same source.
                        val path: String = if (!TextUtils.isEmpty(it.localAudioPath) && UrlChecks.isHttpUrl(it.localAudioPath)) {
                            it.localAudioPath
                        } else {
                            it.content
                        }
                        // downloadOnly fetches the image as a cached File, and submit() has no
                        // view target, so the listener is the only place the result is used; its
                        // callbacks may run off the main thread, which is why the view work below
                        // goes through runOnUiThread.
                        Glide.with(this).applyDefaultRequestOptions(RequestOptions()).downloadOnly().load(path).listener(object : RequestListener<File> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                                // Returning false on failure leaves Glide's default handling in
                                // place, and no view in the image frame is changed.
                                return false
                            }

                            override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                val options = BitmapFactory.Options()
                                // With inJustDecodeBounds set, decodeFile fills only outWidth and
                                // outHeight without allocating pixels; if decoding fails both are
                                // -1, which passes the size check and takes the round-view branch.
                                options.inJustDecodeBounds = true
                                BitmapFactory.decodeFile(resource?.absolutePath, options)
                                val width = options.outWidth
                                val height = options.outHeight
                                this@CollectionDetailsActivity.runOnUiThread {
                                // Picks the display mode: with a density of 3, a screen width of
                                // 1080 and a screen height of 2340, the limits are 3240 wide and
                                // 4680 tall, so a 2000x3000 image goes to the round view while a
                                // 1080x6000 image goes to the scrollable subsampling view.
                                if (width < AppUtils.getDensity(this@CollectionDetailsActivity) * AppUtils.getScreenWidth(this@CollectionDetailsActivity) && height < AppUtils.getScreenHeight(this@CollectionDetailsActivity) * 2) {
                                    this@CollectionDetailsActivity.findViewById<RectRelativeView>(rrvCollectionImgId).visibility = View.VISIBLE
                                    this@CollectionDetailsActivity.findViewById<NestedScrollView>(nsvCollectionImgId).visibility = View.GONE
                                    Glide.with(this@CollectionDetailsActivity).asBitmap().apply(RequestOptions().placeholder(R.drawable.drawable_default_empty).error(R.drawable.drawable_default_empty)).load(resource).into(this@CollectionDetailsActivity.findViewById<CustomRoundImageView>(rivCollectionImgId))
                                } else {
                                    this@CollectionDetailsActivity.findViewById<NestedScrollView>(nsvCollectionImgId).visibility = View.VISIBLE
                                    this@CollectionDetailsActivity.findViewById<RectRelativeView>(rrvCollectionImgId).visibility = View.GONE
                                    // Tiled decoding lets the subsampling view show the large file
                                    // without one full-size bitmap; the state starts at scale 0
                                    // and a zero center, with the orientation read from the file
                                    // by getImageRotation.
                                    this@CollectionDetailsActivity.findViewById<SubsamplingScaleImageView>(ssivCollectionImgId).setImage(ImageSource.uri(resource!!.absolutePath).tiling(true), ImageViewState(0f, PointF(), getImageRotation(resource.absolutePath)))
                                }
                                }
                                return false
                            }
                        }).submit()
                    }
                }
                "voice" -> {//语音
                    this.findViewById<RelativeLayout>(rlCollectionAudioId).visibility = View.VISIBLE
                    // remark holds the voice length as a string: null or empty shows "00:01", "7"
                    // is padded to "07" and shows "00:07", and "15" shows "00:15".
                    this.findViewById<TextView>(tvCollectionVoiceLengthId).text = run {
                        var voiceLength = it.remark
                        if (voiceLength == null || voiceLength.isEmpty()) {
                            "00:01"
                        } else {
                            if (voiceLength.length == 1) {
                                voiceLength = "0$voiceLength"
                            }
                            "00:$voiceLength"
                        }
                    }
                }
                "video" -> {//视频
                    this.findViewById<CardView>(flCollectionVideoId).visibility = View.VISIBLE
                    // The thumbnail comes from remark, while content holds the video path that
                    // onVideoClick passes on.
                    Glide.with(this).load(it.remark).into(this.findViewById<ImageView>(ivCollectionVideoId))
                }
                "file" -> {//文件
                    this.findViewById<RelativeLayout>(rlCollectionFileId).visibility = View.VISIBLE
                    try {
                        // remark is expected to be a JSON object with fileName, fileSize and
                        // fileType; a missing key shows as the text "null", and an exception from
                        // parsing is swallowed, leaving the file panel visible with its layout
                        // defaults.
                        val parseObject = JSON.parseObject(it.remark)
                        this.findViewById<TextView>(tvCollectionFileNameId).text = parseObject["fileName"].toString()
                        this.findViewById<TextView>(tvCollectionFileSizeId).text = parseObject["fileSize"].toString()
                        this.findViewById<ImageView>(ivCollectionFileIconId).setImageResource(
                                when (val fileType = parseObject["fileType"]) {
                                    "word" -> {
                                        R.mipmap.icon_word
                                    }
                                    "excel" -> {
                                        R.mipmap.icon_excel
                                    }
                                    "ppt" -> {
                                        R.mipmap.icon_ppt
                                    }
                                    "pdf" -> {
                                        R.mipmap.icon_pdf
                                    }
                                    "zip" -> {
                                        R.mipmap.icon_zip
                                    }
                                    "txt" -> {
                                        R.mipmap.icon_txt
                                    }
                                    else -> {
                                        R.mipmap.icon_undefine
                                    }
                                }
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }

    override fun initData() {
        // Each listener property getter builds a new listener object, so every view gets its own
        // instance.
        this.findViewById<RelativeLayout>(rlBackId).setOnClickListener(onBackClick)
        this.findViewById<ImageView>(ivMoreId).setOnClickListener(onMoreClick)
        this.findViewById<CardView>(flCollectionVideoId).setOnClickListener(onVideoClick)
        this.findViewById<RelativeLayout>(rlCollectionFileId).setOnClickListener(onFileClick)
        this.findViewById<RelativeLayout>(rlCollectionAudioId).setOnClickListener(onVoiceClick)
        // Keeps the wave animation in step with playback: it starts once the player is prepared
        // and stops on interruption or completion.
        this.audioPlayer.setPlaybackListener(object : EmptyPlaybackListener() {
            override fun onInterrupt() {
                this@CollectionDetailsActivity.findViewById<PlayVoiceWaveView>(plwvCollectionVoiceId).setAnimating(false)
            }

            override fun onPrepared() {
                this@CollectionDetailsActivity.findViewById<PlayVoiceWaveView>(plwvCollectionVoiceId).setAnimating(true)
            }

            override fun onCompletion() {
                this@CollectionDetailsActivity.findViewById<PlayVoiceWaveView>(plwvCollectionVoiceId).setAnimating(false)
            }
        })
        // Both image views open the same viewer, so a picture can be tapped whichever display
        // branch was chosen.
        this.findViewById<CustomRoundImageView>(rivCollectionImgId).setOnClickListener(onPictureClick)
        this.findViewById<SubsamplingScaleImageView>(ssivCollectionImgId).setOnClickListener(onPreviewClick)
    }

    override fun initWidgets() {
    }

    override fun onEarStateChanged(state: Int) {
        // Only acts while playing: playback is stopped, not restarted, and the mode is set to 3
        // (MODE_IN_COMMUNICATION) for state 1 or 0 (MODE_NORMAL) otherwise, so the next tap plays
        // in that mode.
        if (state == 1) {
            if (this.audioPlayer.isPlaying) {
                this.audioPlayer.stop()
                this.audioPlayer.setMode(3)
            }
        } else {
            if (this.audioPlayer.isPlaying) {
                this.audioPlayer.stop()
                this.audioPlayer.setMode(0)
            }
        }
    }

    override fun shouldIgnoreSensor(): Boolean {
        // Reports true when a wired, A2DP or SCO headset is in use; if reading the AudioManager
        // throws, the base class answer is used.
        try {
            val wiredHeadsetOn = this.audioPlayer.audioManager.isWiredHeadsetOn
            val bluetoothA2dpOn = this.audioPlayer.audioManager.isBluetoothA2dpOn
            val bluetoothScoOn = this.audioPlayer.audioManager.isBluetoothScoOn
            return wiredHeadsetOn || bluetoothA2dpOn || bluetoothScoOn
        } catch (ignored: Exception) {
        }
        return super.shouldIgnoreSensor()
    }

    // ------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: MessageKey) {
        // Only kind 1 is handled, carrying new text in extra; updating message too means a later
        // copy, forward or send uses the new text. The kind 0 posted on delete is ignored here.
        if (event.kind == 1) {
            this.findViewById<EmojiTextView>(tvContentId).text = event.extra
            message?.also {
                it.content = event.extra
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initListeners so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    //----------------------------------------------------------------------------------------------
    override fun onStop() {
        super.onStop()
        // Stops voice playback whenever the activity leaves the screen.
        if (this.audioPlayer.isPlaying) {
            this.audioPlayer.stop()
        }
    }

}

// ------------------------------------------------------------------------------------------

private val CollectionDetailsActivity.onBackClick
    get() = View.OnClickListener { finish() }

/**
 * Toggles playback: a tap while playing stops, otherwise it plays. An http URL content is first
 * mapped to its cached file by getAudioFilePath, and if that file is missing the tap only starts
 * downloadVoiceMessage, so playback needs another tap; non-URL content is used as a local path,
 * and a missing file shows a "file does not exist" toast.
 */
private val CollectionDetailsActivity.onVoiceClick
    get() = View.OnClickListener {
        // normal audio
        if (this.audioPlayer.isPlaying) {
            this.audioPlayer.stop()
        } else {
            message?.also {
                if (UrlChecks.isHttpUrl(it.content)) {
                    if (File(getAudioFilePath(it.content)).exists()) {
                        this.audioPlayer.play(getAudioFilePath(it.content))
                        // The per-user "modelEar" preference chooses the route: true plays in
                        // MODE_NORMAL, false or unset in MODE_IN_COMMUNICATION.
                        if (Prefs.getBoolean2(this, "modelEar" + App.userId, false)) {
                            this.audioPlayer.setMode(AudioManager.MODE_NORMAL)
                        } else {
                            this.audioPlayer.setMode(AudioManager.MODE_IN_COMMUNICATION)
                        }
                    } else {
                        it.downloadVoiceMessage()
                    }
                } else {
                    if (File(it.content).exists()) {
                        this.audioPlayer.play(it.content)
                        if (Prefs.getBoolean2(this, "modelEar" + App.userId, false)) {
                            this.audioPlayer.setMode(AudioManager.MODE_NORMAL)
                        } else {
                            this.audioPlayer.setMode(AudioManager.MODE_IN_COMMUNICATION)
                        }
                    } else {
                        showToast("文件不存在")
                    }
                }
            }
        }
    }

private val CollectionDetailsActivity.onPictureClick
    get() = View.OnClickListener {
        // Opens the full-screen viewer with a fade-in enter animation and no exit animation.
        if (this.message != null) {
            val path: String = if (!TextUtils.isEmpty(this.message!!.localAudioPath) && UrlChecks.isHttpUrl(this.message!!.localAudioPath)) {
                this.message!!.localAudioPath
            } else {
                this.message!!.content
            }
            startActivity<ShowPicActivity>("path" to path)
            overridePendingTransition(R.anim.act_enter_alpha, 0)
        }
    }

private val CollectionDetailsActivity.onPreviewClick
    get() = View.OnClickListener {
        // Same path choice and viewer as onPictureClick, attached to the subsampling view used for
        // oversized images.
        if (this.message != null) {
            val path: String = if (!TextUtils.isEmpty(this.message!!.localAudioPath) && UrlChecks.isHttpUrl(this.message!!.localAudioPath)) {
                this.message!!.localAudioPath
            } else {
                this.message!!.content
            }
            startActivity<ShowPicActivity>("path" to path)
            overridePendingTransition(R.anim.act_enter_alpha, 0)
        }
    }

//
// dialog actions
//

private val CollectionDetailsActivity.onMoreClick
    get() = View.OnClickListener {
        // The dialog is set up with content_type, and the clicked item's view ID picks the action;
        // every action works on the message captured here as it.
        message?.let { it ->
            CollectionDialog(this).setMediaType(it.content_type).setOnClickListener2 { view ->

                when (view.id) {
                    R.id.tvCopy -> {//复制
                        val cm: ClipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies content as plain text; after an edit event this is the updated
                        // text.
                        val mClipData = ClipData.newPlainText("Label", it.content)
                        cm.primaryClip = mClipData
                        showToast("文本复制成功")
                    }
                    R.id.tvDelete -> {//删除
                        // After confirmation, deletes the DB row by mid, posts a kind 0 MessageKey
                        // carrying the mid so other subscribers can react, and closes this screen.
                        ExitLoginDialog(this).setTexts("是否确定删除？", null).setOnClickListener2 { _ ->
                            DbDao.getInstance(applicationContext)?.deleteCollections(it.mid)
                            EventBus.getDefault().post(MessageKey(0, it.mid, null))
                            finish()
                        }.show()
                    }
                    R.id.tvEdit -> {//编辑
                        // Passes the whole message to the editor under the same "data" key this
                        // screen reads.
                        startActivity<EditCollectionTxtActivity>("data" to it)
                    }
                    R.id.tvForward -> {//转发
                        startActivity<ForwardActivity>("data" to it)
                    }
                    R.id.tvSave -> {//保存
                        // On Android M and later without write permission, the request is raised
                        // with code 0x0ff1 and this tap returns without saving, so saving happens
                        // on a later tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0x0ff1)
                                return@setOnClickListener2
                            }
                        }
                        // Only http URL content is downloaded; local content just shows the
                        // "already local" toast, and a false checkOreoPermission ends the tap
                        // without saving.
                        if (UrlChecks.isHttpUrl(it.content)) {
                            if (!checkOreoPermission(this))
                                return@setOnClickListener2
                            // Images are saved through saveImageToLocal, whose callback message is
                            // shown as a toast.
                            if (it.content_type == "img") {
                                DownloadUtils.saveImageToLocal(this, it.content) {
                                    showToast(it)
                                }
                            } else {
                                if (UrlChecks.isHttpUrl(it.content)) {
                                    //下载视频文件至外部存储里面
                                    this.findViewById<TransLayout>(tlCollectionId).showProgress()
                                    try {
                                        // The progress view is restored and the result shown on
                                        // the UI thread because the download callback may arrive
                                        // on another thread; an exception thrown while starting
                                        // the download is swallowed.
                                        DownloadUtils.downloadFileToLocal(this, it.content) {
                                            this.runOnUiThread {
                                                this.findViewById<TransLayout>(tlCollectionId).showContent()
                                                showToast(it)
                                            }
                                        }
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    showToast("视频已存在本地")
                                }
                            }
                        } else {
                            showToast("视频已存在本地")
                        }
                    }
                    R.id.tvSend -> {//发送
                        // Sends the same message object that the forward action uses.
                        startActivity<ForwardActivity>("data" to this.message)
                    }
                }
            }.show()
        }
    }

private val CollectionDetailsActivity.onVideoClick
    get() = View.OnClickListener {
        if (this.message != null) {
            // content is passed as the video source under the "video" key.
            startActivity<ShowVideoActivity>("video" to this.message!!.content)
        }
    }

private val CollectionDetailsActivity.onFileClick
    get() = View.OnClickListener {
        if (this.message != null) {
            // content is passed as the file path under the "path" key.
            startActivity<FileBrowserActivity>("path" to this.message!!.content)
        }
    }

/**
 * Each ID property always returns a fixed R.id value, and its setter discards the assigned value,
 * so assigning to it changes nothing.
 */
var CollectionDetailsActivity.rlBackId: Int
    get() = R.id.rlBack
    set(value) {}

var CollectionDetailsActivity.ivMoreId: Int
    get() = R.id.ivMore
    set(value) {}

var CollectionDetailsActivity.tvContentId: Int
    get() = R.id.tvContent
    set(value) {}

var CollectionDetailsActivity.flCollectionImgId: Int
    get() = R.id.flCollectionImg
    set(value) {}

var CollectionDetailsActivity.flCollectionVideoId: Int
    get() = R.id.flCollectionVideo
    set(value) {}

var CollectionDetailsActivity.ivCollectionVideoId: Int
    get() = R.id.ivCollectionVideo
    set(value) {}

var CollectionDetailsActivity.rlCollectionFileId: Int
    get() = R.id.rlCollectionFile
    set(value) {}

var CollectionDetailsActivity.tvCollectionFileNameId: Int
    get() = R.id.tvCollectionFileName
    set(value) {}

var CollectionDetailsActivity.tvCollectionFileSizeId: Int
    get() = R.id.tvCollectionFileSize
    set(value) {}

var CollectionDetailsActivity.ivCollectionFileIconId: Int
    get() = R.id.ivCollectionFileIcon
    set(value) {}

var CollectionDetailsActivity.rlCollectionAudioId: Int
    get() = R.id.rlCollectionAudio
    set(value) {}

var CollectionDetailsActivity.tvCollectionVoiceLengthId: Int
    get() = R.id.tvCollectionVoiceLength
    set(value) {}

var CollectionDetailsActivity.plwvCollectionVoiceId: Int
    get() = R.id.plwvCollectionVoice
    set(value) {}

var CollectionDetailsActivity.tlCollectionId: Int
    get() = R.id.tlCollection
    set(value) {}

var CollectionDetailsActivity.rivCollectionImgId: Int
    get() = R.id.rivCollectionImg
    set(value) {}

var CollectionDetailsActivity.rrvCollectionImgId: Int
    get() = R.id.rrvCollectionImg
    set(value) {}

var CollectionDetailsActivity.ssivCollectionImgId: Int
    get() = R.id.ssivCollectionImg
    set(value) {}

var CollectionDetailsActivity.nsvCollectionImgId: Int
    get() = R.id.nsvCollectionImg
    set(value) {}
