/*
 * Shows a one-to-one chat with one friend inside a fragment. Messages are read from the local
 * database a page at a time, filtered, and shown newest-first in a reversed RecyclerView. An
 * inline adapter picks a view for each content type and draws progress, failure and read labels.
 * Outgoing text is stored and listed at once, then posted through sendMessage, whose callback
 * stores the server mid or marks the message failed; photos and files are stored and listed the
 * same way, then handed off as a MediaUpload event. EventBus subscribers keep friend status,
 * incoming messages, read receipts and forward results in step with mData. setChatUser picks the
 * friend, and initData loads the first page when that friend was already set.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.db.RecentChatListTable
import org.ixtetia.livePlay.db.UserTable
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.PhotoData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.entity.user.ExtUserBean
import org.ixtetia.livePlay.module.chat.FileActivity
import org.ixtetia.livePlay.module.live.LiveActivity
import org.ixtetia.livePlay.msgType.MsgAudio
import org.ixtetia.livePlay.msgType.MsgFile
import org.ixtetia.livePlay.msgType.MsgNotify
import org.ixtetia.livePlay.msgType.MsgPhoto
import org.ixtetia.livePlay.msgType.MsgText
import org.ixtetia.livePlay.msgType.MsgVideo
import org.ixtetia.livePlay.widget.CustomEditText
import org.ixtetia.livePlay.widget.EmojiLayout
import org.ixtetia.livePlay.widget.ItemChatMoreView
import org.jetbrains.anko.internals.AnkoInternals
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.live.core.compress.CompressListener
import app.live.core.compress.PhotoCompressor
import app.ui.dialog.InputNameDialog
import app.live.event.ForwardRequest
import app.live.event.MediaUpload
import app.live.event.MessageWithType
import app.live.event.SocketEventEnvelope
import app.live.event.SocketEventWrapper
import app.live.event.UserProfile
import app.login.ChatMessageUtils
import app.http.HttpClient
import app.http.ResponseHandler
import app.ui.callback.SelectionListener
import app.chat.api.MessageFactory
import app.chat.api.findFirstMatch
import app.chat.api.getImageRotation
import app.chat.api.markMessageRead
import app.chat.api.sendMessage
import app.util.PrefsUtil
import app.util.Prefs
import app.util.RepeatingTask
import app.emoji.EmojiSpan
import app.time.TimeFormatter
import app.time.TimeWindow
import okhttp3.FormBody

/**
 * Also a SelectionListener, so the host's tab changes reach onSelected, which clears unread counts
 * or asks a non-friend for a friend request.
 */
class ChatFrag : BaseFragment(), SelectionListener {


    /**
     * True only when onSelected was last called with position 3.
     */
    private var typing: Boolean = false
    /**
     * Set by openCamera before the camera starts, and read back when request code 1 returns,
     * because the camera writes to this file rather than returning data.
     */
    private var cameraImagePath: String? = null
    /**
     * Mirrors the emoji panel's delete press; deleteTask keeps deleting only while this is true.
     */
    private var keepDeleting: Boolean = false
    /**
     * The thread running deleteTask during a held delete press; it is interrupted and dropped when
     * the press ends.
     */
    private var deleteThread: Thread? = null
    /**
     * The friend's uid, given by setChatUser; database calls key this chat as "friend" followed by
     * this id.
     */
    private var friendId: String? = null
    /**
     * The logged-in user, read from prefs under "userCache" in initData; it supplies the sender
     * uid, avatar and nickname in generatorBean.
     */
    private lateinit var userInfo: ExtUserBean

    /**
     * The friend's user row, looked up when the view exists; when present, generatorBean copies
     * its avatar onto outgoing messages.
     */
    private var friendTable: UserTable? = null
    /**
     * Built in initData, so anything that touches it before initData has run would throw;
     * setChatUser only uses it once mView is set.
     */
    private lateinit var adapter: BaseListAdapter2<MsgBean>
    /**
     * 0 不是好友
     * 1 好友
     */
    private var friendStatus: Int = 0
    /**
     * Used only as the avatar of the greeting placeholder that loadMessages adds when the first
     * page is empty.
     */
    private var avatar: String? = null
    /**
     * Id of the oldest loaded message, passed as startId to queryMessages so the next page
     * continues from it; null starts from the newest.
     */
    private var lastMsgId: Long? = null
    /**
     * 0 for the first page; pull-to-refresh increments it, and only page 0 adds the greeting,
     * scrolls to the newest and marks messages read.
     */
    private var pageIndex: Int = 0
    /**
     * Index 0 is the newest message, to match the reversed layout: sent and received messages are
     * inserted at 0, and older pages are appended at the end.
     */
    private val mData: ArrayList<MsgBean> by lazy { ArrayList<MsgBean>() }

    override fun getLayoutId(): Int {
        return R.layout.activity_p2p
    }

    /**
     * Registers on EventBus here and unregisters in onDestroy; the adapter must exist before any
     * subscriber or setChatUser touches it.
     */
    override fun initData() {
        userInfo = PrefsUtil.getObject(requireContext(), "userCache", ExtUserBean::class.java)
        EventBus.getDefault().register(this)
        // The adapter reads mData by reference, so every add, clear or insert on mData must be
        // followed by a notify call.
        adapter = object : BaseListAdapter2<MsgBean>(activity, R.layout.item_msg, mData) {


            // Every holder that convert has bound, each added once, so onItemBind can find the row
            // showing a given bean without knowing its position.
            var holders = ArrayList<SparseViewHolder>()
            override fun convert(helper: SparseViewHolder, item_: MsgBean) {
                // The position comes from the item view's tag, which the base adapter must set
                // before convert; mData[position + 1] is the next older message.
                val position: Int = helper.itemView.tag as Int
                try {
                    // The time label hides when this message and its older neighbour fall within
                    // one minute, with seconds turned into milliseconds. For example, stamps
                    // 1000130, 1000100 and 999000 at indices 0 to 2: index 0 hides its label (30 s
                    // gap), index 1 shows its label (1100 s gap), and index 2 shows its label as
                    // the last item.
                    if (position != mData.size - 1) {
                        if (TimeWindow.isWithinOneMinute(
                                item_.timestamp * 1000L,
                                mData[position + 1].timestamp * 1000L
                            )
                        ) {
                            helper.getTextView(R.id.messageItemTime).visibility = View.GONE
                        } else {
                            helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                            helper.getTextView(R.id.messageItemTime).setText(
                                TimeFormatter.formatRelativeTime(
                                    item_.timestamp
                                )
                            )
                        }
                    } else {
                        // The oldest loaded message has no older neighbour, so it always shows its
                        // time.
                        helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                        helper.getTextView(R.id.messageItemTime).setText(
                            TimeFormatter.formatRelativeTime(
                                item_.timestamp
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any failure, such as a missing tag or an index out of range, falls back to
                    // showing the time.
                    helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                    helper.getTextView(R.id.messageItemTime).setText(
                        TimeFormatter.formatRelativeTime(
                            item_.timestamp
                        )
                    )
                }
                // The body's gravity decides where the bubble sits: centred for notices, at the
                // start for orientation 0, at the end otherwise.
                val layoutParams = helper.getView(R.id.message_item_body).layoutParams
                val frameLayoutParams = layoutParams as (FrameLayout.LayoutParams)
                if (item_.sub_type == "notice") {
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    helper.getImageView(R.id.ivLeft).visibility = View.GONE
                    helper.getImageView(R.id.ivRight).visibility = View.GONE
                } else {
                    // For orientation 0 (what msgEvent sets on incoming messages), the avatar goes
                    // into the left image; otherwise it goes into the right image.
                    Glide.with(this@ChatFrag.activity!!)
                        .asBitmap()
                        .load(item_.avatar)
                        .apply(RequestOptions().centerCrop())
                        .into(
                            if (item_.orientation == 0) helper.getImageView(R.id.ivLeft) else
                                helper.getImageView(R.id.ivRight)
                        )
                    if (item_.orientation == 0) {
                        frameLayoutParams.gravity = Gravity.START
                        helper.getImageView(R.id.ivLeft).visibility = View.VISIBLE
                        helper.getImageView(R.id.ivRight).visibility = View.GONE
                    } else {
                        helper.getImageView(R.id.ivLeft).visibility = View.GONE
                        helper.getImageView(R.id.ivRight).visibility = View.VISIBLE
                        frameLayoutParams.gravity = Gravity.END
                    }
                }
                // Status views are set before the content view is replaced, the same way
                // onItemBind refreshes them later.
                bindStatus(helper, item_)
                val messageContainer: FrameLayout =
                    helper.getView(R.id.message_item_content) as (FrameLayout)
                // Rows are recycled, so the previous message view is removed first; content types
                // not listed, such as "call", "video" or "voice", get an empty View.
                messageContainer.removeAllViews()
                val messageView: View = when (item_.content_type) {
                    "notice" -> MsgNotify(this@ChatFrag.requireContext(), item_)
                    // the side a message sits on comes from its orientation
                    "img" -> MsgPhoto(this@ChatFrag.requireContext(), item_, false, false, null, null)
                    "txt" -> MsgText(this@ChatFrag.requireContext(), item_)
                    "file" -> MsgFile(this@ChatFrag.requireContext(), item_)
                    else -> View(this@ChatFrag.requireContext())
                }
                messageContainer.addView(messageView)
                // List.contains keeps a reused holder from being stored twice.
                if (!holders.contains(helper)) {
                    holders.add(helper)
                }
            }

            // Screen width times 0.515625, truncated: a 1080 px wide screen gives 556.
            fun imageWidth(): Int {
                return (AppUtils.getScreenWidth(context) * 0.515625).toInt()
            }

            // Screen height times 0.2375, truncated: a 2340 px tall screen gives 555.
            fun imageHeight(): Int {
                return (AppUtils.getScreenHeight(context) * 0.2375).toInt()
            }

            // Re-runs only bindStatus on whichever holder's content view holds a bean equal (==)
            // to this one, so a status change shows without rebinding the list. Notice rows and
            // empty Views never match, and a bean that is not on screen changes nothing.
            override fun onItemBind(bean: MsgBean) {
                for (holder in holders) {
                    val icon = holder.getView(R.id.message_item_content) as (ViewGroup)
                    var rl: Boolean = when (icon.getChildAt(0)) {
                        is MsgPhoto -> (icon.getChildAt(0) as (MsgPhoto)).msgBean == bean
                        is MsgText -> (icon.getChildAt(0) as (MsgText)).msgBean == bean
                        is MsgAudio -> (icon.getChildAt(0) as (MsgAudio)).msgBean == bean
                        is MsgVideo -> (icon.getChildAt(0) as (MsgVideo)).msgBean == bean
                        is MsgFile -> (icon.getChildAt(0) as (MsgFile)).msgBean == bean
                        else->false
                    }
                    if (rl) {
                        bindStatus(holder, bean)
                    }
                }
            }

            // Two passes set the same views, and the second one decides the final state. At
            // msgStatus 1 a spinner shows unless the message is text, at 2 the alert shows unless
            // it is a notice, and in other cases both are hidden.
            fun bindStatus(helper: SparseViewHolder, item_: MsgBean) {
                helper.getView(R.id.message_item_alert).visibility = View.GONE
                if (item_.msgStatus == 1) {
                    helper.getView(R.id.message_item_progress).visibility = View.VISIBLE
                } else {
                    if (item_.msgStatus == 2) {
                        helper.getView(R.id.message_item_alert).visibility = View.VISIBLE
                    } else {
                        // submit() with no target only fetches the bitmap into Glide's cache, so a
                        // later display of the image can reuse it.
                        Glide.with(this@ChatFrag.activity!!)
                            .asBitmap()
                            .load("${item_.content}?imageslim")
                            .apply(RequestOptions().override(imageHeight(), imageWidth()))
                            .submit()
                    }
                    helper.getView(R.id.message_item_progress).visibility = View.GONE
                }
                helper.getView(R.id.message_item_alert).visibility = View.GONE
                helper.getTextView(R.id.tvReadStatus).visibility = View.GONE

                // A text message at status 1 lands in the else branch, so it ends with neither
                // spinner nor alert.
                if (item_.msgStatus == 1 && item_.content_type != "txt") {
                    helper.getView(R.id.message_item_progress).visibility = View.VISIBLE
                } else {
                    if (item_.msgStatus == 2 && item_.sub_type != "notice") {
                        helper.getView(R.id.message_item_alert).visibility = View.VISIBLE
                    } else if (item_.content_type == "img") {
                        Glide.with(this@ChatFrag.activity!!)
                            .asBitmap()
                            .load(item_.content)
                            .apply(RequestOptions().override(imageHeight(), imageWidth()))
                            .submit()
                    }
                    helper.getView(R.id.message_item_progress).visibility = View.GONE
                }
                // The read label appears only on orientation 1 messages whose status is 0 and that
                // are neither calls nor notices; both its text and its colour follow isRead.
                if (item_.orientation == 1&&item_.content_type!="call"&&
                    item_.sub_type != "notice" && item_.msgStatus == 0
                ) {
                    helper.getTextView(R.id.tvReadStatus).visibility = View.VISIBLE
                    helper.getTextView(R.id.tvReadStatus).text = if (!item_.isRead) "已读" else "未读"
                    helper.getTextView(R.id.tvReadStatus).setTextColor(if (item_.isRead)
                        ContextCompat.getColor(this@ChatFrag.requireContext(),R.color.color_f3805c)
                        else ContextCompat.getColor(this@ChatFrag.requireContext(),R.color.color_text_4f5a70))
                }
            }
        }
        // The layout manager must already be set, which initViews does.
        mView!!.findViewById<RecyclerView>(R.id.rvMessage).adapter = adapter
        // The friend row is looked up here only when setChatUser ran before the view existed and
        // no row is cached yet.
        if (friendId != null && friendTable == null) {
            val dao = DbDao.init(activity)
            friendTable = dao?.queryUser(friendId!!)
        }
        // Only friends load history; a non-friend sees an empty list.
        if (friendStatus == 1) {
            loadMessages()
        }
    }

    /**
     * Any press on the message list (ACTION_DOWN) hides the keyboard and the panels; returning
     * false lets the list still scroll and its rows still get touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        mView!!.findViewById<RecyclerView>(R.id.rvMessage).addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                }

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        hideKeyboard()
                        hidePanels()
                    }
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                }
            }
        )

        // This button fills flPlus with llMore and hides emojiPanel; ivPlus below does the
        // reverse. Each refuses non-friends, clears the other buttons' selected state, and keys on
        // its own selected state read before the toggle at the end.
        mView!!.findViewById<ImageView>(R.id.ivEmoji).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            mView!!.findViewById<ImageView>(R.id.ivFuncLT).isSelected = false
            mView!!.findViewById<ImageView>(R.id.ivPlus).isSelected = false
            // A selected button means its panel is open, so this click closes flPlus.
            if (it.isSelected) {
                if (mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility != View.GONE) {
                    mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility = View.GONE
                }
            } else {
                // flPlus is closed, so the keyboard is hidden first, and postDelayedRun opens the
                // panel 200 ms later, after the hide request.
                if (mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility != View.VISIBLE) {
                    hideKeyboard()
                    postDelayedRun {
                        mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility = View.VISIBLE
                        mView!!.findViewById<EmojiLayout>(R.id.emojiPanel).visibility = View.GONE
                        mView!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
                        mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
                    }
                } else {
                    // flPlus is already open with the other panel, so only its contents are
                    // swapped, with no delay.
                    mView!!.findViewById<EmojiLayout>(R.id.emojiPanel).visibility = View.GONE
                    mView!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
                }
            }
            // The toggle comes last so the checks above see the state from before this click.
            it.isSelected = !it.isSelected
        }
        // Same flow as ivEmoji, but opens emojiPanel and hides llMore; the swap branch also
        // scrolls to the newest message.
        mView!!.findViewById<ImageView>(R.id.ivPlus).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            mView!!.findViewById<ImageView>(R.id.ivEmoji).isSelected = false
            mView!!.findViewById<ImageView>(R.id.ivFuncLT).isSelected = false
            if (it.isSelected) {
                if (mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility != View.GONE) {
                    mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility = View.GONE
                }
            } else {
                if (mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility != View.VISIBLE) {
                    hideKeyboard()
                    postDelayedRun {
                        mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility = View.VISIBLE
                        mView!!.findViewById<EmojiLayout>(R.id.emojiPanel).visibility = View.VISIBLE
                        mView!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
                        mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
                    }
                } else {
                    mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
                    mView!!.findViewById<EmojiLayout>(R.id.emojiPanel).visibility = View.VISIBLE
                    mView!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
                }
            }
            it.isSelected = !it.isSelected
        }
        // Touching the input closes the panels and shows the keyboard; returning false lets the
        // EditText still place the cursor.
        mView!!.findViewById<CustomEditText>(R.id.etContent).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                showInput()
            }
            false
        }
        // When camera permission is missing, this only requests it with code 2 and does not open
        // the camera in this call.
        mView!!.findViewById<ItemChatMoreView>(R.id.itemCamera).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            requestCameraPermission()
        }
        // Picks from the gallery with request code 0; the toast covers the case where no app can
        // handle the pick, and any exception is ignored.
        mView!!.findViewById<ItemChatMoreView>(R.id.itemPicture).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            try {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivityForResult(intent, 0)
                } else {
                    showToast("相册访问异常")
                }
            } catch (e: Exception) {

            }
        }
        mView!!.findViewById<EmojiLayout>(R.id.emojiPanel).setOnEmojiListener(
            object : EmojiLayout.OnEmojiListener {
                // Called when the delete press changes. A press with lp true starts a fresh
                // deleteTask thread only if AppUtils.isTextBelowMinLength(etContent, 0) is false;
                // on release the old thread is interrupted and set to null, so start() below is
                // skipped.
                override fun onPressChanged(lp: Boolean) {
                    keepDeleting = lp
                    deleteThread = if (!AppUtils.isTextBelowMinLength(
                            mView!!.findViewById<CustomEditText>(R.id.etContent),
                            0
                        ) && lp
                    ) {
                        Thread(deleteTask)
                    } else {
                        deleteThread?.interrupt()
                        null
                    }
                    deleteThread?.start()
                }


                // Wraps the emoji text in an EmojiSpan that covers it all, so it shows as one 20
                // dp square image loaded from the asset at uri. It replaces a selection or is
                // inserted at the cursor; a cursor at 0 or out of range appends at the end, and
                // errors such as a missing asset are ignored.
                override fun onEmojiSelected(result: String, uri: String) {
                    try {
                        val spanText = SpannableString(result)
                        val drawable = BitmapDrawable(
                            activity!!.resources,
                            activity!!.assets.open(uri)
                        )
                        drawable.setBounds(
                            0,
                            0,
                            AppUtils.dpToPx(activity!!, 20f)
                                .toInt(),
                            AppUtils.dpToPx(activity!!, 20f).toInt()
                        )
                        val span = EmojiSpan(drawable)
                        spanText.setSpan(span, 0, spanText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                        val str =
                            this@ChatFrag.requireView().findViewById<LinearLayout>(R.id.llTextHost)
                                .findViewById<CustomEditText>(R.id.etContent)
                        val content = str!!.editableText
                        val start: Int
                        start =
                            this@ChatFrag.requireView().findViewById<LinearLayout>(R.id.llTextHost)
                                .findViewById<CustomEditText>(R.id.etContent).selectionStart
                        val end = this@ChatFrag.requireView()
                            .findViewById<LinearLayout>(R.id.llTextHost)
                            .findViewById<CustomEditText>(R.id.etContent)
                            .selectionEnd
                        // start must be above 0, so a cursor at the very front appends instead of
                        // inserting there.
                        if (start > 0 && start <= content.length) {
                            if (start == end) {
                                content.insert(start, spanText)
                            } else {
                                content.replace(start, end, spanText)
                            }
                        } else {
                            content.append(spanText)
                        }
                    } catch (e: Exception) {

                    }
                }

            }
        )
        // Opens FileActivity with request code 5; onActivityResult reads the "path" and "json"
        // extras that come back.
        mView!!.findViewById<ItemChatMoreView>(R.id.itemFile).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            startActivityForResult(
                AnkoInternals.createIntent(
                    requireActivity(),
                    FileActivity::class.java,
                    arrayOf<Pair<String, Any?>>()
                ), 5
            )
        }
        mView!!.findViewById<CustomEditText>(R.id.etContent).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // The send button shows whenever the field has any characters, even whitespace,
                // which the send handlers then trim away.
                override fun afterTextChanged(s: Editable?) {
                    mView!!.findViewById<TextView>(R.id.tvSend).visibility =
                        if (s!!.length > 0) View.VISIBLE else View.GONE
                }
            }
        )
        // Sends only for friends and only when the trimmed text is non-empty; otherwise the click
        // does nothing.
        mView!!.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            if (friendStatus != 1) {
                showToast("非好友不能聊天")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(
                    mView!!.findViewById<CustomEditText>(R.id.etContent).text.toString().trim()
                )
            ) {
                return@setOnClickListener
            }
            sendMsg()
        }
        // Only used when initViews set IME_ACTION_SEND from the enter-to-send pref. Empty text
        // returns false so the keyboard's default action runs; non-empty text is consumed even
        // when a non-friend is refused.
        mView!!.findViewById<CustomEditText>(R.id.etContent).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (!TextUtils.isEmpty(
                                (mView!!.findViewById<CustomEditText>(
                                    R.id.etContent
                                ).text.toString().trim())
                            )
                        ) {
                            if (friendStatus != 1) {
                                this@ChatFrag.showToast("非好友不能聊天")
                                return true
                            }
                            sendMsg()
                            return true
                        } else {
                            return false
                        }
                    }
                    return false
                }
            }
        )
        // Pull-to-refresh loads the next older page, starting after the last (oldest) item. With
        // an empty list the index throws and is ignored, so lastMsgId stays as it was.
        mView!!.findViewById<SwipeRefreshLayout>(R.id.srlMessage).setOnRefreshListener {
            try {
                 lastMsgId = mData[mData.size - 1].id
            } catch (e: Exception) {

            }
            pageIndex++
            loadMessages()
        }
    }
    /**
     * Hides the app bar, ivFuncLT and the video-call item, sets the reversed list, and switches
     * the input to single-line send when the pref is on.
     */
    override fun initViews() {

        mView!!.findViewById<AppBarLayout>(R.id.app_bar).visibility = View.GONE
        mView!!.findViewById<ImageView>(R.id.ivFuncLT).visibility = View.GONE
        mView!!.findViewById<ItemChatMoreView>(R.id.itemVideoCall).visibility = View.GONE
        // reverseLayout puts index 0 at the bottom, so scrollToPosition(0) everywhere means
        // showing the newest message; stackFromEnd keeps a short list at the bottom too.
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        mView!!.findViewById<RecyclerView>(R.id.rvMessage).layoutManager=layoutManager

        // The pref key includes App.userId, so each account has its own enter-to-send setting.
        if (Prefs.getBoolean2(activity, "enterSendMsg" + App.userId, false)) {
            mView!!.findViewById<CustomEditText>(R.id.etContent).imeOptions = EditorInfo.IME_ACTION_SEND
            mView!!.findViewById<CustomEditText>(R.id.etContent).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_NORMAL
        }


    }
    /**
     * The host calls this on tab selection. A non-friend gets a dialog whose text is sent by
     * applyFriend; its second button calls exitWithoutFloat on the host LiveActivity, and any
     * failure there, such as another host type, is ignored. For a friend, unread state is cleared.
     */
    override fun onSelected(position: Int) {
        typing = position == 3
        if (mView!=null){
            if (friendStatus != 1) {
                InputNameDialog(requireContext()).setOnInputListener(
                    object : InputNameDialog.OnInputListener {
                        override fun onInput(name: String) {
                            applyFriend(name)
                        }
                    }
                ).setOnClickListener2(
                    View.OnClickListener {
                        try {
                            (activity as LiveActivity).exitWithoutFloat()
                        } catch (e: Exception) {

                        }
                    }
                ).show()
            } else {
                if (!TextUtils.isEmpty(friendId)) {
                    val dao = DbDao.init(activity)
                    // Unread count lives on the recent-chat row keyed "friend" plus the id. When
                    // it is above 0 it is reset, saved, and a UserProfile event with code 12 and
                    // that key is posted; tab 3's badge is reset whenever the row exists.
                    val table: RecentChatListTable? = dao?.queryRecentChat("friend" + friendId)
                    if (table != null) {
                        if (table.bean!=null&&table.bean.unread_count>0) {
                            table.bean.unread_count = 0
                            DbDao.init(activity)?.updateRecentChat(table)
                            EventBus.getDefault().post(
                                UserProfile(
                                    12,
                                    "friend" + friendId,
                                    null
                                )
                            )
                        }
                        (activity as LiveActivity).updateTabBadge(
                            3,
                            0
                        )
                    }
                }
            }
        }

    }

    /**
     * Any state change scrolls back to the newest message.
     */
    override fun onStateChanged(isLiveChanged: Boolean, edge: Int) {
        if (mView!=null){
            mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
        }

    }

    /**
     * Events for other users are ignored. Adding a friend only flips friendStatus and loads
     * nothing; removing one clears the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addFriendEvent(event: SocketEventEnvelope) {
        if (event.type == "addFriend") {
            if (event.event?.uid == friendId) {
                friendStatus = 1
            }
        } else if (event.type == "removeFriend") {
            if (event.event?.uid == friendId) {
                friendStatus = 0
                mData.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Posts the request text as form field "msg" to apply_friend/ plus friendId. Code 200 shows a
     * success toast, other codes show the server's msg, and a failed request is not reported.
     */
    private fun applyFriend(s: String) {
        val body =
            FormBody.Builder().add(
                "msg",
                s
            )
                .build()
        HttpClient.postTagged(
            activity,
            "apply_friend/$friendId", body,
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(`object`: Any?) {

                }

                override fun onReadData(obj: Any?) {
                    val data: BaseResData = obj as BaseResData
                    if (data.code == 200) {
                        showToast("好友请求发送成功")
                    } else {
                        showToast(data.msg)
                    }

                }
            }
        )
    }

    /**
     * Runs on its own thread. Every 200 ms it posts a DEL key press to the input on the UI thread,
     * until the field is empty or the press is released; the first delete comes after the first
     * sleep.
     */
    private var deleteTask = Runnable {
        while (true) {
            val content = mView!!.findViewById<CustomEditText>(R.id.etContent)
            if (content.text.toString().isEmpty()||!keepDeleting) break
            SystemClock.sleep(200)
            mView!!.findViewById<CustomEditText>(R.id.etContent).post {
                mView!!.findViewById<CustomEditText>(R.id.etContent)
                    .onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN))
            }
        }
    }

    /**
     * Used only through postDelayedRun, which runs each block 200 ms later.
     */
    private val handler = RepeatingTask()
    private fun postDelayedRun(r: () -> Unit) {
        handler.postDelayed({ r.invoke() }, 200L)
    }
    /**
     * Below API 23 (M) permissions are granted at install, so the camera opens directly.
     */
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.CAMERA), 2
                )
            } else {
                openCamera()
            }
        } else {
            openCamera()
        }
    }

    /**
     * Compresses one photo into the app's external cache dir with ignoreBy(100), then sends it as
     * type 1. On error the original path is sent with no compressPath; on success the first result
     * is sent, with its compressPath or, if that is null, its path. A null success list sends
     * nothing.
     */
    private fun compressAndSend(path: PhotoData, remark: String?) {
        PhotoCompressor.with(this.requireContext())
            .load(listOf(path))
            .ignoreBy(100)
            .setTargetDir(this.requireContext().externalCacheDir?.absolutePath)
            .setCompressListener(
                object : CompressListener {
                    override fun onStart() {

                    }

                    override fun onError(th: Throwable) {
                        sendMsg(
                            1,
                            path.path,
                            remark = remark,
                        )
                    }

                    override fun onSuccess(list: List<PhotoData>?) {
                        if (list != null) {
                            sendMsg(
                                1,
                                list[0].path,
                                remark = remark,
                                compressPath = list[0].compressPath
                                    ?: list[0].path
                            )
                        }
                    }
                }
            ).launch()
    }

    /**
     * Builds the outgoing bean through MessageFactory and fills in the sender from userInfo.
     * friendId!! throws if no friend has been chosen. to_avatar and to_name are set only when
     * friendTable was found, and to_name comes from the visible tvUserName text.
     */
    private fun generatorBean(type: Int, content: String): MsgBean {
        return MessageFactory.createMessage(
            type,
            content,
            friendId!!
        ) { msg ->
            msg.from=userInfo.uid
            msg.avatar=userInfo.avatar
            msg.nickname=userInfo.nickname
            friendTable?.let {
                msg.to_avatar=it.avatar
                msg.to_name=mView!!.findViewById<TextView>(R.id.tvUserName).text.toString().trim()
            }
        }
    }

    /**
     * Loads one page from the database and drops "call", "video" and "voice" items: a page of 20
     * with 5 voice notes appends 15. A null result from the database leaves the refresh spinner
     * running.
     */
    private fun loadMessages() {
        val list = DbDao.init(activity)?.queryMessages(friendId = "friend" + friendId, startId = lastMsgId)
        if (list != null) {
            val new_sources = ArrayList<MsgBean>()
            for(it in list){
                if (it.content_type=="call")continue
                if (it.content_type=="video")continue
                if (it.content_type=="voice")continue
                new_sources.add(it)
            }
            mView!!.findViewById<SwipeRefreshLayout>(R.id.srlMessage).isRefreshing = false
            // An empty first page gets a local greeting bean (id 0, orientation 0, stamped with
            // the current time in seconds); it is never written to the database.
            if (new_sources.isEmpty() && this.pageIndex == 0) {
                val createTimeMessage = MsgBean().apply {
                    this.content = "我们已是好友了，现在可以开始聊天了"
                    this.content_type = "txt"
                    this.type = "friend"
                    this.timestamp = (System.currentTimeMillis() / 1000).toInt()
                    this.to = this@ChatFrag.friendId
                    this.orientation=0
                    id=0
                    this.avatar=this@ChatFrag.avatar
                }
                this.mData.add(createTimeMessage)
                adapter.notifyDataSetChanged()
            } else {
                // Older pages are appended after what is already loaded, which fits the reversed
                // order of mData.
                for(it in new_sources){
                    mData.add(ChatMessageUtils.markOwnMessage(it))
                }
                adapter.notifyDataSetChanged()
                if (this.pageIndex == 0) {
                    mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
                    // Marks as read up to the newest message not sent by the current user; if
                    // there is none, list[0] throws and the call is skipped.
                    try {
                        val list =
                            mData.filter { it.from != App.userId }
                        markMessageRead(requireContext(),this.friendId,list[0].mid)
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    /**
     * Closes flPlus and clears both panel buttons, so their next click opens again.
     */
    private fun hidePanels() {
        mView!!.findViewById<FrameLayout>(R.id.flPlus).visibility = View.GONE
        mView!!.findViewById<ImageView>(R.id.ivEmoji).isSelected =
            false
        mView!!.findViewById<ImageView>(R.id.ivPlus).isSelected =
            false
    }

    /**
     * Clearing focus as well keeps the input from bringing the keyboard back by itself.
     */
    private fun hideKeyboard() {
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            mView!!.findViewById<CustomEditText>(R.id.etContent).windowToken,
            0
        )
        mView!!.findViewById<CustomEditText>(R.id.etContent).clearFocus()
    }

    /**
     * Focus must come first, because showSoftInput only works on the focused view.
     */
    private fun showKeyboard() {
        mView!!.findViewById<CustomEditText>(R.id.etContent).requestFocus()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            mView!!.findViewById<CustomEditText>(R.id.etContent),
            0
        )
        mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
    }

    private fun showInput() {
        hidePanels()
        showKeyboard()
    }

    /**
     * Shows the text right away and then posts it. The bean is stored under the chat key and
     * inserted at 0 with status 0, the list smooth-scrolls to it, and the input is cleared before
     * the request goes out.
     */
    private fun sendMsg() {
        val sendMsg = generatorBean(
            0,
            content = mView!!.findViewById<CustomEditText>(R.id.etContent).text.toString().trim()
        )
        DbDao.init(activity)?.insertMessage(
            "friend" + this@ChatFrag.friendId,
            sendMsg
        )
        this@ChatFrag.mData.add(0, sendMsg)
        sendMsg.msgStatus = 0
        this@ChatFrag.adapter.notifyItemInserted(0)
        mView!!.findViewById<RecyclerView>(R.id.rvMessage).smoothScrollToPosition(0)
        mView!!.findViewById<CustomEditText>(R.id.etContent).setText("")
        hideKeyboard()
        // Posted as type "1" with content_type "txt"; the callback works on the same sendMsg bean
        // that was inserted into mData.
        sendMessage(
            requireActivity(),
            FormBody.Builder().add("to", this@ChatFrag.friendId.toString())
                .add("content", sendMsg.content)
                .add("type", "1")
                .add("content_type", "txt").build()
        ) { code, msg, data ->
            if(code==0){
                // On code 0 the server mid replaces the local one, status views refresh through
                // onItemBind, and the row is saved again; data!! assumes a body on success.
                sendMsg.mid=data!!.mid
                sendMsg.msgStatus = 0
                adapter.onItemBind(sendMsg)
                val dao = DbDao.init(App.appContext ?: activity)
                dao?.updateMessage(sendMsg)
            }else{
                // Any nonzero code shows the server message as a toast.
                this@ChatFrag.showToast(msg)
                // For code -1 the stored copy is re-read by sendId, and the bean is marked failed
                // (2) only when that copy's verifyStatus is not 1; if no copy is found, nothing
                // changes.
                if(code==-1){
                    val dao = DbDao.init(App.appContext?:activity)
                    dao?.queryBySendId(sendMsg.sendId)?.let {
                        if(it.verifyStatus!=1){
                            sendMsg.msgStatus = 2
                            DbDao.init(App.appContext?:activity)?.updateMessage(sendMsg)
                            adapter.onItemBind(sendMsg)
                        }
                    }
                }else{
                    // Every other code marks the bean failed, saves it and refreshes it, ignoring
                    // errors.
                    try{
                        sendMsg.msgStatus = 2
                        DbDao.init(App.appContext?:activity)?.updateMessage(sendMsg)
                        adapter.onItemBind(sendMsg)
                    }catch (e:Exception){

                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled. The request codes are 0 for the gallery, 1 for the camera and 5
     * for a file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled pick, are dropped.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    if (data != null) {
                        // A null path from getPathFromUri throws at path!! inside the try and is
                        // silently dropped.
                        val path=AppUtils.getPathFromUri(
                        data.data!!,
                        requireActivity()
                        )
                        try {
                            val photoData = PhotoData()
                            photoData.path=path
                            photoData.type="image/jpeg"
                            photoData.width=0
                            photoData.height=0
                            photoData.orientation=getImageRotation(path!!)
                            // width and height start at 0, and the readImageSize callback fills
                            // them in; its return value is sent along as the remark.
                            val remark = AppUtils.readImageSize(path) { w, h ->
                                photoData.width=w
                                photoData.height=h
                            }
                            compressAndSend(photoData, remark)
                        } catch (e: Exception) {
                        }
                    }
                }
                1 -> { //拍照
                    // The intent data is not used here; the photo is read from the path openCamera
                    // saved, and nothing happens if that is null.
                    cameraImagePath?.let { path ->
                        try {
                            val photoData = PhotoData()
                            photoData.path=path
                            photoData.type="image/jpeg"
                            photoData.width=0
                            photoData.height=0
                            photoData.orientation=getImageRotation(path)
                            val remark = AppUtils.readImageSize(path) { w, h ->
                                photoData.width=w
                                photoData.height=h
                            }
                            compressAndSend(photoData, remark)
                        } catch (e: Exception) {
                        }
                    }
                }
                5 -> { //文件
                    // A file sends as type 4 only when the "path" extra is present, with the
                    // "json" extra as the remark.
                    data?.let {
                        val filePath = data.getStringExtra("path")
                        val json = data.getStringExtra("json")
                        if (filePath != null) {
                            sendMsg(4, filePath, remark = json)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the subscribers stop firing after destroy.
        EventBus.getDefault().unregister(this)

    }
    /**
     * Sends a media message: it is stored and shown at 0, the list scrolls to it after 200 ms, and
     * a MediaUpload event is posted. Type 1 maps to "img", 2 to "voice", 4 to "file" and anything
     * else to "video"; the upload source is compressPath when set, else content. For example, type
     * 1 with compressPath "/cache/a.jpg" gives "img" with that cached file.
     */
    private fun sendMsg(type: Int, path: String, remark: String? = null, compressPath: String? = null) {
        val sendBean = generatorBean(type, path)
        DbDao.init(activity)?.insertMessage(
            "friend$friendId",
            sendBean
        )
        // An empty compressPath leaves whatever the bean already had.
        if (!TextUtils.isEmpty(compressPath)) {
            sendBean.compressPath = compressPath
        }
        sendBean.remark = remark

        mData.add(0, sendBean)
        adapter.notifyItemInserted(0)
        postDelayedRun {
            mView!!.findViewById<RecyclerView>(R.id.rvMessage)
                .smoothScrollToPosition(0)
        }
        EventBus.getDefault().post(
            MediaUpload(
                "1",
                when (type) {
                    1 -> "img"
                    2 -> "voice"
                    4 -> "file"
                    else -> "video"
                }, if (TextUtils.isEmpty(sendBean.compressPath)) sendBean.content else sendBean.compressPath,
                sendBean.mid,
                this.friendId!!,
                remark,
                sendBean.sendId
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiptEvent(event:SocketEventWrapper) {
        // Only receipts from this friend count: the database read status is updated for the
        // receipt's mid and every row is rebound.
        if(event.event.from==friendId){
            DbDao.init(activity)?.updateReadStatus("friend$friendId",event.event.mid)
            adapter.notifyDataSetChanged()
        }
    }
    /**
     * Creates the target image file and saves its path first, then starts the camera with request
     * code 1, but only when external storage is mounted; otherwise nothing opens.
     */
    fun openCamera() {
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = AppUtils.createImageFile2(requireActivity())
        cameraImagePath = file.absolutePath
        if (AppUtils.isExternalStorageMounted()) {
            // File(root, "") names the external storage root itself, and mkdirs runs only if it is
            // missing.
            val file1 = File(Environment.getExternalStorageDirectory(), "")
            if (!file1.exists()) {
                file1.mkdirs()
            }
            var imageUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(
                    requireActivity(),
                    requireContext().packageName + ".fileprovider", file
                )
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                imageUri = Uri.fromFile(file)
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(openCameraIntent, 1)
        }

    }

    /**
     * Takes only friend messages from this friend and shows the sender's from_avatar; a message
     * addressed to the friend returns before anything else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun msgEvent(event: MessageWithType) {
        val bean: MsgBean = event.message
        if (bean.type == "friend" && bean.from == friendId) {
            bean.avatar=bean.from_avatar
            if(bean.to==friendId)return
            DbDao.init(activity)
                ?.clearUnread("friend" + friendId)
            bean.orientation = 0
            // Only file, txt, notice and img messages are listed, and any of them proves
            // friendship, so friendStatus becomes 1. Every accepted message, listed or not, is
            // marked read.
            if(event.message.content_type=="file"||event.message.content_type=="txt"||
                event.message.content_type=="notice"||event.message.content_type=="img"){
                this.friendStatus = 1
                mData.add(0, ChatMessageUtils.processVoiceMessage(bean))
                adapter.notifyDataSetChanged()
                mView!!.findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(0)
            }
            markMessageRead(requireContext(), this.friendId, bean.mid )
        }
    }

    /**
     * Switches the chat to another friend and resets paging and the list. Before the view exists
     * only the fields change, and initData later does the row lookup and first load.
     */
    fun setChatUser(id: String, friendStatus: Int, avatar: String?) {
        pageIndex = 0
        lastMsgId = null
        this.friendId = id
        this.friendStatus = friendStatus
        this.avatar = avatar
        mData.clear()
        if (mView != null) {
            adapter.notifyDataSetChanged()
            friendTable = DbDao.init(activity)?.queryUser(this.friendId!!)
            if (friendStatus == 1) {
                loadMessages()
            }
        }
    }

    /**
     * Applies a forward result to the message whose mid matches either id. A non-empty sourceId
     * becomes the new mid so later events match it, and count becomes msgStatus, which bindStatus
     * reads as 1 for progress and 2 for failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMsgStatus(event: ForwardRequest) {
        if (event.userId==friendId) {
            val findIndex = mData.findFirstMatch { it.mid == event.originMessageId||it.mid==event.sourceId }
            if (findIndex!=null) {
                if(!TextUtils.isEmpty(event.sourceId)){
                    findIndex.mid = event.sourceId
                }
                findIndex.msgStatus = event.count
                adapter.onItemBind(findIndex)
            }
        }
    }

}
