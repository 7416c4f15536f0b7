/*
 * Runs the input bar of a chat screen: a text field, a hold-to-talk voice button, emoji and
 * more-options panels, and two scroll helpers for the message list. All wiring happens in the
 * constructor, which finds views by id under rootView and sets listeners that change visibility
 * and call back into the ScoreListener. Voice recording follows the touch gesture: ensureRecorder
 * creates the AudioRecorder, startRecording starts it with a 60-second countdown, and
 * finishRecording stops it and reports the file path and clamped duration. Shared flags such as
 * keyboardShown, recordingActive and autoScroll link the handlers. Opening input or a panel
 * scrolls the list to position 0, and the scroll-top button moves toward itemCount - 1.
 */
package org.ixtetia.livePlay.module.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.res.attrs.ViewIds
import app.ui.callback.ScoreListener
import app.ui.keyboard.KeyboardWatcher
import app.permission.RomUtils
import app.util.Prefs
import app.util.audio.AudioRecorder
import app.emoji.EmojiSpan
import app.util.ActivityNavigator
import app.media.AppUtils

import java.io.File

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.module.other.RecordMediaActivity
import org.ixtetia.livePlay.module.user.CollectionActivity
import org.ixtetia.livePlay.widget.CustomEditText
import org.ixtetia.livePlay.widget.DrawCenterTextView
import org.ixtetia.livePlay.widget.EmojiLayout
import org.ixtetia.livePlay.widget.ItemChatMoreView
import org.ixtetia.livePlay.widget.RecordWaveView

/**
 * No view is cached: each handler looks its view up again through rootView.findViewById on every
 * use. Every id in ViewIds used here must therefore exist under rootView, or the first lookup of a
 * missing one fails at runtime. The lint suppression covers the raw touch listeners on the talk
 * button and the edit text.
 */
@SuppressLint("ClickableViewAccessibility")
class InputPanel(
    rootView: View,
    activity: Activity,
    listener: ScoreListener,
    groupId: String? = null
) {
    private val rootView: View = rootView
    val activity: Activity = activity
    private val listener: ScoreListener = listener
    val groupId: String? = groupId
    /**
     * Set true only by showInput and false only by hideKeyboard, so it reflects what this class
     * asked for, not what keyboardObserver reports. When it is true, the panel buttons wait 200 ms
     * before showing their panel.
     */
    private var keyboardShown = false
    private var touchRecording = false
    /**
     * True while the finger is outside the talk button during a recording. It changes only through
     * setCancelPending, so the hint text is updated once per crossing.
     */
    private var cancelPending = false
    /**
     * True from a successful startRecording until finishRecording. Up and cancel events call
     * finishRecording only while it is true, so a recording refused for lack of permission is
     * never stopped.
     */
    private var recordingActive = false
    private var recorder: AudioRecorder? = null
    /**
     * Mirrors whether the emoji panel's delete key is pressed. The background delete loop reads it
     * on each pass and stops once it turns false.
     */
    private var deleteHeld = false
    /**
     * The thread running deleteRunnable while delete is held, or null when none is running.
     */
    private var emojiThread: Thread? = null
    /**
     * The countdown for the current recording. startRecording creates it, and finishRecording or
     * releaseRecorder cancel it and set it back to null.
     */
    private var recordTimer: RecordCountDownTimer? = null
    /**
     * Created on first use and bound to the looper of the thread that first touches it. The click
     * and touch handlers that use it run on the UI thread.
     */
    private val handler: Handler by lazy { Handler() }
    /**
     * Runs on its own thread. Every 200 ms it posts one backspace to the field, and it ends when
     * the text is empty or deleteHeld is false. For example, three characters held down clear in
     * about 600 ms. SystemClock.sleep does not stop on interrupt, so interrupting the thread does
     * not end the loop early; only the two loop conditions end it.
     */
    private val deleteRunnable: Runnable = Runnable {
        try {
            while (rootView.findViewById<CustomEditText>(ViewIds.etContent).text.toString().length > 0
                && this.deleteHeld) {
                SystemClock.sleep(200L)
                rootView.findViewById<CustomEditText>(ViewIds.etContent).post {
                    // Each pass deletes one character. It is posted because the loop runs off the
                    // main thread and the edit text may only be changed on the UI thread.
                    rootView.findViewById<CustomEditText>(ViewIds.etContent).onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN))
                }
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Feeds the wave view. It returns 0 until ensureRecorder has created the recorder, and after
     * that the recorder's current amplitude.
     */
    private val ampValueSource: RecordWaveView.AmplitudeSource =
        object : RecordWaveView.AmplitudeSource {
            override fun getValue(): Int {
                return if (recorder == null) 0 else recorder!!.getAmplitude()
            }
        }
    /**
     * Set to true the first time the talk button is touched during a call, so the toast appears
     * once. This class never sets it back to false.
     */
    @Volatile
    private var voiceCallWarned: Boolean = false
    /**
     * The id that openCollection uses when there is no groupId. It stays null until setTargetUid
     * is called.
     */
    private var targetUid: String? = null

    /**
     * Watches the window's decor view for the keyboard. The listener added in init sizes
     * keyboardSpace from the height it reports.
     */
    private val keyboardObserver = KeyboardWatcher(activity.window.decorView, false)
    /**
     * Turned off when the user touches the message list. Callers read it through isAutoScroll, and
     * only setAutoScroll turns it back on.
     */
    private var autoScroll = true
    /**
     * The edit text's line count at the last change. onTextChanged compares against it so it
     * reacts only when the count actually changes.
     */
    private var lineCount = 1

    /**
     * Caps a recording at the length it is built with; startRecording passes 60000 ms. onFinish
     * sends what was recorded, as if the finger had been lifted inside the button. Ticks do
     * nothing.
     */
    inner class RecordCountDownTimer(millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            this@InputPanel.finishRecording(false)
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    init {
        // With the enter-to-send preference on for this user, the send IME action and plain
        // single-line text input make the keyboard show a send key. The editor-action listener
        // then handles that key.
        if (Prefs.getBoolean(activity, "enterSendMsg" + App.userId, false)) {
            rootView.findViewById<CustomEditText>(ViewIds.etContent).setImeOptions(EditorInfo.IME_ACTION_SEND)
            rootView.findViewById<CustomEditText>(ViewIds.etContent).setInputType(InputType.TYPE_CLASS_TEXT)
        }

        rootView.findViewById<RecyclerView>(ViewIds.rvMessages).addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Touching the message list closes the keyboard and
                    // the panels, and stops auto-scroll. Returning false lets the list still
                    // scroll normally.
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        if (keyboardShown) {
                            this@InputPanel.hideKeyboard()
                        }
                        this@InputPanel.hidePanels()
                        autoScroll = false
                    }
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            }
        )

        // Opens the collection picker for this chat; see openCollection for how the type and id
        // are chosen.
        rootView.findViewById<ItemChatMoreView>(ViewIds.itemCollection).setOnClickListener {
            openCollection()
        }

        rootView.findViewById<ImageView>(ViewIds.ivVoice).setOnClickListener {
            // The selected flag flips on every click. Which view is shown depends on the talk
            // button's current visibility, not on that flag.
            val selected = rootView.findViewById<ImageView>(ViewIds.ivVoice).isSelected
            rootView.findViewById<ImageView>(ViewIds.ivVoice).setSelected(!selected)
            // This toggles between the hold-to-talk button
            // and the text field.
            if (rootView.findViewById<TextView>(ViewIds.tvPressToTalk).visibility != View.VISIBLE) {
                rootView.findViewById<TextView>(ViewIds.tvPressToTalk).visibility = View.VISIBLE
                rootView.findViewById<CustomEditText>(ViewIds.etContent).visibility = View.GONE
                hidePanels()
                hideKeyboard()
            } else {
                rootView.findViewById<TextView>(ViewIds.tvPressToTalk).visibility = View.GONE
                rootView.findViewById<CustomEditText>(ViewIds.etContent).visibility = View.VISIBLE
            }
        }

        // touch listener for record button
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).setOnTouchListener { view, event ->
            if (VoiceCallActivity.agoraServer != null) {
                if (!voiceCallWarned) {
                    voiceCallWarned = true
                    showToast("正在语音通话")
                }
                return@setOnTouchListener true
            }
            // Called for every event that gets past the call check, including each move event.
            listener.onLoading()
            // Down starts recording, move updates the cancel state, and up or cancel ends
            // recording. Ending outside the button cancels it instead of sending.
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchRecording = true
                ensureRecorder()
                startRecording()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                touchRecording = true
                // Each move re-checks the finger's position. setCancelPending acts only on a
                // change and only while recording.
                setCancelPending(isTouchOutside(view, event))
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                touchRecording = false
                if (recordingActive) {
                    finishRecording(isTouchOutside(view, event))
                }
            }
            true
        }

        // If the button is already selected, this closes the bottom panel. If the panel is hidden,
        // it shows the panel with the more view, hides the keyboard and restores the text field.
        // If the panel is open on emoji, it only swaps the emoji view for the more view.
        rootView.findViewById<ImageView>(ViewIds.ivMore).setOnClickListener {
            val selected = rootView.findViewById<ImageView>(ViewIds.ivMore).isSelected
            rootView.findViewById<ImageView>(ViewIds.ivVoice).setSelected(false)
            rootView.findViewById<ImageView>(ViewIds.ivEmoji).setSelected(false)
            rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).visibility = View.GONE
            if (selected) {
                if (rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility != View.GONE) {
                    rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility = View.GONE
                }
            } else if (rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility != View.VISIBLE) {
                // keyboardShown is read here before hideKeyboard below sets it to false. Swapping
                // these steps would remove the 200 ms wait.
                runAfterDelay(keyboardShown) {
                    rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility = View.VISIBLE
                    rootView.findViewById<EmojiLayout>(ViewIds.emojiLayout).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(ViewIds.llMorePanel).visibility = View.VISIBLE
                    rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
                }
                hideKeyboard()
                resetInputView()
            } else {
                rootView.findViewById<EmojiLayout>(ViewIds.emojiLayout).visibility = View.GONE
                rootView.findViewById<LinearLayout>(ViewIds.llMorePanel).visibility = View.VISIBLE
            }
            rootView.findViewById<ImageView>(ViewIds.ivMore).setSelected(!selected)
        }

        // Mirrors the more button. Unlike it, this keeps focus in the edit text when hiding the
        // keyboard, and it also scrolls the list when it only swaps panels.
        rootView.findViewById<ImageView>(ViewIds.ivEmoji).setOnClickListener {
            val selected = rootView.findViewById<ImageView>(ViewIds.ivEmoji).isSelected
            rootView.findViewById<ImageView>(ViewIds.ivMore).setSelected(false)
            rootView.findViewById<ImageView>(ViewIds.ivVoice).setSelected(false)
            rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).visibility = View.GONE
            if (selected) {
                if (rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility != View.GONE) {
                    rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility = View.GONE
                }
            } else if (rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility != View.VISIBLE) {
                runAfterDelay(keyboardShown) {
                    rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility = View.VISIBLE
                    rootView.findViewById<EmojiLayout>(ViewIds.emojiLayout).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(ViewIds.llMorePanel).visibility = View.GONE
                    rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
                }
                hideKeyboard(false)
                resetInputView()
            } else {
                rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
                rootView.findViewById<EmojiLayout>(ViewIds.emojiLayout).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(ViewIds.llMorePanel).visibility = View.GONE
            }
            rootView.findViewById<ImageView>(ViewIds.ivEmoji).setSelected(!selected)
        }

        // After closing the panels and asking for the keyboard, returning false lets the edit text
        // handle the touch itself, for example to place the cursor.
        rootView.findViewById<CustomEditText>(ViewIds.etContent).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                activateTextInput()
            }
            false
        }

        rootView.findViewById<ItemChatMoreView>(ViewIds.itemCamera).setOnClickListener {
            // During a call the camera is refused with a toast; otherwise the permission check
            // decides whether to open the recorder.
            if (VoiceCallActivity.agoraServer != null) {
                showToast("正在语音通话")
            } else {
                requestCameraPermission()
            }
        }

        rootView.findViewById<ItemChatMoreView>(ViewIds.itemAlbum).setOnClickListener {
            // Uses request code 0. The other screens here use 1, 3, 5 and 7, and the camera
            // permission request uses 2.
            ActivityNavigator.start(activity, AlbumActivity::class.java, 0)
        }

        rootView.findViewById<CustomEditText>(ViewIds.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any content shows the send button, including text made only of spaces.
                rootView.findViewById<TextView>(ViewIds.tvSend).visibility = if (s.length > 0) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The list scrolls to position 0 only when the new count is 2 through 5. A change
                // back to 1 line, or to 6 or more, updates lineCount without scrolling.
                if (rootView.findViewById<CustomEditText>(ViewIds.etContent).lineCount != lineCount) {
                    lineCount = rootView.findViewById<CustomEditText>(ViewIds.etContent).lineCount
                    if (lineCount != 1 && lineCount < 6) {
                        rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
                    }
                }
                // In a group chat this checks the text that was just inserted. The mention picker
                // opens only when exactly "@" was added. Example: typing "a@" key by key gives
                // start 1 and count 1 on the second key, so substring(1, 2) is "@" and the picker
                // opens 200 ms after the keyboard is hidden. Pasting "x@" yields "x@" and does not
                // trigger it.
                if (groupId != null) {
                    try {
                        val atChar = s.toString().substring(start, count + start)
                        if ("@" == atChar) {
                            hideKeyboard(false)
                            handler.postDelayed({
                                ActivityNavigator.start(activity, GroupAtActivity::class.java,
                                    7, "gid" to groupId)
                            }, 200L)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })

        rootView.findViewById<EmojiLayout>(ViewIds.emojiLayout).setOnEmojiListener(object : EmojiLayout.OnEmojiListener {
            // On press, if the isTextBelowMinLength check fails, a new thread is created for
            // deleteRunnable. On release, or when the check passes, the previous thread is
            // interrupted and dropped. The start call below therefore runs only for a thread
            // created just now.
            override fun onPressChanged(pressed: Boolean) {
                deleteHeld = pressed
                emojiThread = if (AppUtils.impl.isTextBelowMinLength(rootView.findViewById<CustomEditText>(ViewIds.etContent), 0) || !pressed) {
                    emojiThread?.interrupt()
                    null
                } else {
                    Thread(deleteRunnable)
                }
                emojiThread?.start()
            }

            // Wraps the emoji key in a span that draws the asset image at 20 dp square, so the
            // field's text still holds the key string. With a cursor past 0, it inserts there or
            // replaces the selection; at 0 or out of range, it appends. Example: "hi" with the
            // cursor at 1 becomes "h", key, "i", while a cursor at 0 puts the key at the end.
            override fun onEmojiSelected(key: String, assetPath: String) {
                try {
                    val spannable = SpannableString(key)
                    val drawable = BitmapDrawable(activity.resources, activity.assets.open(assetPath))
                    drawable.setBounds(0, 0, AppUtils.impl.dpToPx(activity, 20f).toInt() + 0,
                        AppUtils.impl.dpToPx(activity, 20f).toInt())
                    spannable.setSpan(EmojiSpan(drawable), 0, key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val editable = rootView.findViewById<CustomEditText>(ViewIds.etContent).editableText
                    val start = rootView.findViewById<CustomEditText>(ViewIds.etContent).selectionStart
                    val end = rootView.findViewById<CustomEditText>(ViewIds.etContent).selectionEnd
                    if (start > 0 && start <= editable.length) {
                        if (start == end) {
                            editable.insert(start, spannable)
                        } else {
                            editable.replace(start, end, spannable)
                        }
                    } else {
                        editable.append(spannable)
                    }
                } catch (e: Exception) {
                }
            }
        })

        keyboardObserver.addListener(object : KeyboardWatcher.Listener {
            // Worked case on a ROM with an ordinary navigation bar: keyboard 900 px, navigation
            // bar 120, status bar 60 gives 900 - 120 - 60 = 720 px for keyboardSpace. On gesture,
            // overlay or hidden-navigation ROMs, the navigation bar height is subtracted only when
            // isNavigationBar is false.
            override fun onShown(keyboardHeight: Int, isNavigationBar: Boolean) {
                var height = keyboardHeight
                val navBarHeight = AppUtils.impl.getNavigationBarHeight(activity)
                val statusBarHeight = AppUtils.impl.getStatusBarHeight(activity)
                // On fsg-navigation ROMs where the force_fsg_nav_bar setting is nonzero, the
                // navigation bar counts as 0 px.
                val actualNavBarHeight = if (!RomUtils.isFsgNavigationRom() ||
                    Settings.Global.getInt(activity.contentResolver, "force_fsg_nav_bar", 0) == 0) {
                    navBarHeight
                } else {
                    0
                }
                if (RomUtils.isGestureNavigationRom() || RomUtils.isOverlayNavigationRom() || RomUtils.isHiddenNavigationRom()) {
                    if (!isNavigationBar) {
                        height -= actualNavBarHeight
                    }
                } else {
                    height -= actualNavBarHeight
                }
                val finalHeight = height - statusBarHeight
                // keyboardSpace is shown and sized to the computed height here; onHidden collapses
                // it with GONE.
                if (rootView.findViewById<View>(ViewIds.keyboardSpace).visibility != View.VISIBLE) {
                    rootView.findViewById<View>(ViewIds.keyboardSpace).visibility = View.VISIBLE
                }
                val lp = rootView.findViewById<View>(ViewIds.keyboardSpace).layoutParams
                lp.height = finalHeight
                rootView.findViewById<View>(ViewIds.keyboardSpace).layoutParams = lp
                rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).visibility = View.GONE
                rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
            }

            override fun onHidden() {
                rootView.findViewById<View>(ViewIds.keyboardSpace).visibility = View.GONE
            }
        })

        rootView.findViewById<ItemChatMoreView>(ViewIds.itemFile).setOnClickListener {
            ActivityNavigator.start(activity, FileActivity::class.java, 5)
        }

        // Only the send action with non-blank text is consumed and handed to listener.onEnd.
        // Anything else returns false, so the editor's default handling runs.
        rootView.findViewById<CustomEditText>(ViewIds.etContent).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(rootView.findViewById<CustomEditText>(ViewIds.etContent).text.toString().trim())) {
                listener.onEnd()
                return@setOnEditorActionListener true
            }
            false
        }

        rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).setOnClickListener {
            rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).visibility = View.GONE
            rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
        }

        // Picks a target position from scrollTopCount. At 20 or more, it goes to the last item.
        // Below 20, with more items than the count, the target is itemCount - (20 -
        // scrollTopCount) - 1; for example, 50 items and a count of 5 give 50 - 15 - 1 = 34. With
        // no more items than the count, it goes to the last item.
        rootView.findViewById<DrawCenterTextView>(ViewIds.tvScrollTop).setOnClickListener {
            try {
                val adapter = rootView.findViewById<RecyclerView>(ViewIds.rvMessages).adapter
                val itemCount = if (adapter == null) 0 else adapter.getItemCount()
                if (itemCount > 0) {
                    val scrollTopCount = rootView.findViewById<DrawCenterTextView>(ViewIds.tvScrollTop).scrollTopCount
                    val offset = if (scrollTopCount >= 20) {
                        itemCount - 1
                    } else {
                        if (itemCount > scrollTopCount) {
                            itemCount - (20 - scrollTopCount) - 1
                        } else {
                            itemCount - 1
                        }
                    }
                    rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(offset)
                }
            } catch (e: Exception) {
            }
            rootView.findViewById<DrawCenterTextView>(ViewIds.tvScrollTop).visibility = View.GONE
        }

        rootView.findViewById<RecyclerView>(ViewIds.rvMessages).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // Hides the new-message button once the first visible position is 0 or 1. It hides
                // the scroll-top button once the last fully visible position plus 2 exceeds
                // scrollTopCount; for example, a count of 30 and a last position of 29 give 31 >
                // 30. Both checks assume a LinearLayoutManager, and any other manager makes the
                // cast throw into the catch.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    try {
                        val layoutManager = rootView.findViewById<RecyclerView>(ViewIds.rvMessages).layoutManager as LinearLayoutManager
                        if (layoutManager.findFirstVisibleItemPosition() <= 1) {
                            rootView.findViewById<DrawCenterTextView>(ViewIds.tvNewMessage).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        val layoutManager = rootView.findViewById<RecyclerView>(ViewIds.rvMessages).layoutManager as LinearLayoutManager
                        val lastPos = layoutManager.findLastCompletelyVisibleItemPosition() + 2
                        val scrollTopCount = rootView.findViewById<DrawCenterTextView>(ViewIds.tvScrollTop).scrollTopCount
                        if (lastPos > scrollTopCount) {
                            rootView.findViewById<DrawCenterTextView>(ViewIds.tvScrollTop).visibility = View.GONE
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Does nothing unless a recording is active, and skips repeated values so the hint text
     * changes only when the finger crosses the edge.
     */
    private fun setCancelPending(pending: Boolean) {
        if (!recordingActive) return
        if (cancelPending == pending) return
        cancelPending = pending
        updateCancelHint(pending)
    }

    /**
     * Below API 23, permissions are granted at install, so it opens the recorder directly. On API
     * 23 and above without the grant, it only requests the permission with code 2 and does not
     * open the recorder.
     */
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            val permission = "android.permission.CAMERA"
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 2)
                return
            }
        }
        openRecordMedia()
    }

    /**
     * Runs the action at once, or 200 ms later on handler when delayed is true. The panel buttons
     * pass keyboardShown, so a panel opened while the keyboard is up appears after the delay.
     */
    private fun runAfterDelay(delayed: Boolean, action: () -> Unit) {
        if (delayed) {
            handler.postDelayed({ action() }, 200L)
        } else {
            action()
        }
    }

    /**
     * Returns the bar to text mode: hides the talk button, clears ivVoice's selection and makes
     * sure the edit text is visible.
     */
    private fun resetInputView() {
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).visibility = View.GONE
        rootView.findViewById<ImageView>(ViewIds.ivVoice).setSelected(false)
        if (rootView.findViewById<CustomEditText>(ViewIds.etContent).visibility != View.VISIBLE) {
            rootView.findViewById<CustomEditText>(ViewIds.etContent).visibility = View.VISIBLE
        }
    }

    /**
     * Closes the bottom panel and clears the more and emoji selections. ivVoice is left unchanged.
     */
    private fun hidePanels() {
        rootView.findViewById<FrameLayout>(ViewIds.flBottomPanel).visibility = View.GONE
        rootView.findViewById<ImageView>(ViewIds.ivMore).setSelected(false)
        rootView.findViewById<ImageView>(ViewIds.ivEmoji).setSelected(false)
    }

    /**
     * keyboardShown is cleared before the hide request, so any runAfterDelay call made after this
     * runs without delay. Passing false keeps focus and the cursor in the field; the emoji button
     * and the "@" handler do this.
     */
    private fun hideKeyboard(clearFocus: Boolean = true) {
        keyboardShown = false
        val imm = activity.getSystemService("input_method") as InputMethodManager
        imm.hideSoftInputFromWindow(rootView.findViewById<CustomEditText>(ViewIds.etContent).windowToken, 0)
        if (clearFocus) {
            rootView.findViewById<CustomEditText>(ViewIds.etContent).clearFocus()
        }
    }

    /**
     * Creates the recorder once and attaches the amplitude source to the wave view at the same
     * time. Later calls do nothing.
     */
    private fun ensureRecorder() {
        if (this.recorder == null) {
            recorder = AudioRecorder()
            rootView.findViewById<RecordWaveView>(ViewIds.recordWaveView).setAmpListener(this.ampValueSource)
        }
    }

    fun isAutoScroll(): Boolean {
        return autoScroll
    }

    /**
     * Works in screen coordinates. Outside means left of the button, right of it, or more than 40
     * px above its top; moving below the button never counts. Example: a button spanning x 100 to
     * 400 with its top at y 1500 treats a raw touch at (250, 1450) as outside, since 1450 < 1460,
     * and (250, 1470) as inside.
     */
    private fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return event.rawX < location[0].toFloat()
            || event.rawX > (location[0] + view.width).toFloat()
            || event.rawY < (location[1] - 40).toFloat()
    }

    /**
     * Stops the recorder through stopQuietly and cancels any timer. It does not hide the recording
     * UI or change recordingActive.
     */
    fun releaseRecorder() {
        recorder?.stopQuietly()
        if (recordTimer != null) {
            recordTimer!!.cancel()
            recordTimer = null
        }
    }

    /**
     * The hint text, timer and recordingActive are reset first, so they happen on every path. With
     * cancel, the recorder is only stopped. Otherwise the duration comes from stopAndGetDuration,
     * or 0 with no recorder. Exactly 401 is handled as a failure before clamping, so it is never
     * reported. Values below 1 show a toast and delete the file. Values above 60 are clamped: 75
     * becomes 60. The path and duration then go to listener.onScoreUpdate. Every path, including
     * an exception, hides the recording UI.
     */
    private fun finishRecording(cancel: Boolean) {
        var duration = 0
        rootView.findViewById<TextView>(ViewIds.tvRecordHint).text = "手指上滑，取消发送"
        if (recordTimer != null) {
            recordTimer!!.cancel()
            recordTimer = null
        }
        recordingActive = false
        // Clears FLAG_KEEP_SCREEN_ON, which was set when recording started.
        activity.window.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            if (cancel) {
                recorder?.stop()
            } else {
                duration = recorder?.stopAndGetDuration() ?: 0
                if (duration == 401) {
                    hideRecordingUi()
                    showToast("录制失败")
                    return
                }
                if (duration < 1) {
                    showToast("语音时间太短啦")
                    val filePath = recorder?.getFilePath()
                    if (filePath != null) {
                        File(filePath).delete()
                    }
                } else {
                    if (duration > 60) {
                        duration = 60
                    }
                    listener.onScoreUpdate(recorder?.getFilePath(), duration)
                }
            }
        } catch (e: Exception) {
            hideRecordingUi()
            return
        }
        hideRecordingUi()
    }

    /**
     * ensureRecorder must run first; with a null recorder, the start call is skipped while the UI
     * still shows recording. Without RECORD_AUDIO granted, it shows a toast and returns with
     * recordingActive still false, without requesting the permission. Otherwise it keeps the
     * screen on, creates a 60 s timer, starts the recorder, marks the recording active, starts the
     * timer and shows the recording UI.
     */
    private fun startRecording() {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            hideRecordingUi()
            showToast("请打开录音权限")
            return
        }
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        cancelPending = false
        recordTimer = RecordCountDownTimer(60000L, 1000L)
        recorder?.start(activity)
        rootView.findViewById<FrameLayout>(ViewIds.flRecording).visibility = View.VISIBLE
        recordingActive = true
        recordTimer?.start()
        showRecordingUi()
    }

    private fun openRecordMedia() {
        ActivityNavigator.start(activity, RecordMediaActivity::class.java, 1)
    }

    /**
     * Resets the chronometer's base to now before starting it, so it counts up from zero for each
     * recording, and switches the talk button to its release style.
     */
    private fun showRecordingUi() {
        rootView.findViewById<FrameLayout>(ViewIds.flRecording).visibility = View.VISIBLE
        rootView.findViewById<Chronometer>(ViewIds.chronometerRecord).base = SystemClock.elapsedRealtime()
        rootView.findViewById<Chronometer>(ViewIds.chronometerRecord).start()
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).text = "松开 发送"
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).setBackgroundResource(R.drawable.shape_r_17_chat_audio)
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).setTextColor(
            ContextCompat.getColor(activity, R.color.color_737d92))
    }

    fun setAutoScroll(value: Boolean) {
        autoScroll = value
    }

    fun setTargetUid(uid: String) {
        targetUid = uid
    }

    /**
     * Sets keyboardShown, focuses the field and asks for the keyboard, then scrolls the list to
     * position 0 after 200 ms.
     */
    fun showInput() {
        keyboardShown = true
        rootView.findViewById<CustomEditText>(ViewIds.etContent).requestFocus()
        val imm = activity.getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(rootView.findViewById<CustomEditText>(ViewIds.etContent), 0)
        runAfterDelay(true) {
            rootView.findViewById<RecyclerView>(ViewIds.rvMessages).scrollToPosition(0)
        }
    }

    /**
     * Shows the message in a custom toast layout built with the application context. An empty
     * message is ignored, and any failure is swallowed.
     */
    @SuppressLint("InflateParams")
    private fun showToast(message: String) {
        try {
            if (TextUtils.isEmpty(message)) return
            val toast = Toast(activity.applicationContext)
            val view = LayoutInflater.from(activity.applicationContext)
                .inflate(R.layout.layout_sb_toast, null)
            (view.findViewById<View>(R.id.tvToast) as TextView).text = message
            toast.view = view
            toast.show()
        } catch (e: Exception) {
        }
    }

    /**
     * The type is "group" when a groupId was given and "friend" otherwise. The id is groupId, or
     * else targetUid, which stays null if setTargetUid was never called.
     */
    private fun openCollection() {
        val type = if (groupId == null) "friend" else "group"
        val notNullId = groupId ?: targetUid
        ActivityNavigator.start(activity, CollectionActivity::class.java, 3,
            "isSend" to true, "type" to type, "id" to notNullId)
    }

    /**
     * Returns the talk button to its idle text and color. The chronometer is stopped and its base
     * reset, so it reads zero until the next start.
     */
    private fun hideRecordingUi() {
        rootView.findViewById<FrameLayout>(ViewIds.flRecording).visibility = View.GONE
        rootView.findViewById<Chronometer>(ViewIds.chronometerRecord).stop()
        rootView.findViewById<Chronometer>(ViewIds.chronometerRecord).base = SystemClock.elapsedRealtime()
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).text = "按住 说话"
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).setBackgroundResource(R.drawable.shape_r_17_chat_audio)
        rootView.findViewById<TextView>(ViewIds.tvPressToTalk).setTextColor(
            ContextCompat.getColor(activity, R.color.color_9a9a9a))
    }

    /**
     * Resets the bar to text mode, closes the panels, then opens the keyboard. showInput comes
     * last, so keyboardShown ends up true.
     */
    private fun activateTextInput() {
        resetInputView()
        hidePanels()
        showInput()
    }

    /**
     * Picks one of two hint strings: the release-to-cancel text when pending, and the normal
     * slide-up text otherwise.
     */
    private fun updateCancelHint(pending: Boolean) {
        rootView.findViewById<TextView>(ViewIds.tvRecordHint).text =
            if (pending) "松开手指， 取消发送" else "手指上滑，取消发送"
    }
}
