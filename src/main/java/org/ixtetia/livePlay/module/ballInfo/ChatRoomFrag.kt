/*
 * Runs a live-room chat panel. Chat lines show in a list anchored to the bottom, typed text and
 * emoji are sent, and a viewer whose AppConfig.role is 1 can mute a sender. A ChatRoomPresenter,
 * created in initViews, joins rooms, sends messages and collects muted users. It reports back
 * through the ChatMessageListener overrides, which edit the shared messages list and then refresh
 * the adapter. EventBus brings login and mute events, and HTTP calls fetch the mute list and
 * submit a mute. The fragment registers with EventBus in initData, then unregisters and leaves the
 * room in onDestroy.
 */
package org.ixtetia.livePlay.module.ballInfo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.AppConfig
import app.ui.base.BaseFragment
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.dialog.ChatRoomOperatorDialog
import app.ui.dialog.DeleteFriendsDialog
import app.live.event.CountEvent
import app.live.event.IdListHolder
import app.live.event.StringListHolder
import app.live.event.ValueHolder
import app.http.HttpClient
import app.http.ResponseHandler
import app.ui.callback.ChatMessageListener
import app.ui.callback.SelectionListener
import app.ui.callback.SimpleTextWatcher
import app.live.auth.checkLogin
import app.util.Prefs
import app.emoji.EmojiResources
import app.emoji.EmojiSpan
import app.media.AppUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.entity.BaseChatBean
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.MuteListData
import org.ixtetia.livePlay.widget.EmojiLayout
import org.ixtetia.livePlay.widget.EmojiSplitTextView
import org.ixtetia.livePlay.widget.EnterSendEditText

/**
 * Rows are kept newest first: index 0 of messages is the newest line. Because the layout manager
 * is reversed, index 0 is drawn at the bottom of the screen.
 */
class ChatRoomFrag : BaseFragment(), SelectionListener, ChatMessageListener {
    /**
     * Written by enterRoom and updateChatMode; updateChatMode marks backBtn as selected when the
     * mode is 1.
     */
    private var chatMode = 0
    private var anchorId: String? = null // 主播ID
    private var roomId: String? = null // 房间ID
    private var memberId: String? = null // 成员ID
    /**
     * These room fields are set together in enterRoom. roomId is the one passed to the presenter
     * and sent with the forbidden_speech request.
     */
    private var roomName: String? = null
    private var roomExtra: String? = null

    /**
     * Built over messages in initData, so initData must run before enterRoom, an event or a
     * presenter callback refreshes it.
     */
    private lateinit var adapter: BaseListAdapter2<BaseChatBean>
    /**
     * The adapter holds this same list, so every change here is followed by adapter.refresh() to
     * redraw it.
     */
    private val messages by lazy { ArrayList<BaseChatBean>() }
    /**
     * Null until initViews runs; every call goes through ?. and is skipped while it is null.
     */
    private var presenter: ChatRoomPresenter? = null

    /**
     * Loaded from the roomChatJoinHint preference in initViews and rewritten on each toggle click.
     */
    private var joinHintEnabled = false // 入场通知开关

    override fun getLayoutId() = R.layout.frag_room_chat

    override fun initData() {
        EventBus.getDefault().register(this)
        adapter = object :
            BaseListAdapter2<BaseChatBean>(activity, R.layout.item_room_chat, this@ChatRoomFrag.messages) {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: SparseViewHolder, item: BaseChatBean) {
                // Types 0 and 1 are chat lines with a level badge. Any other type is drawn as an
                // orange welcome line made from name and content.
                if (item.type == 0 || item.type == 1) {
                    helper.getView(R.id.tv_type).visibility = View.VISIBLE
                    val textView = helper.getView(R.id.tv_type)
                    val lv = item.lv
                    // Each level string maps to a badge shape and a label. Any other value, null
                    // included, falls back to the yellow 普通 badge.
                    val (resId, text) = when (lv) {
                        "2" -> R.drawable.shape_round_r_3_purple to "主播"
                        "5" -> R.drawable.shape_round_r_3_blue to "客服"
                        "6" -> R.drawable.shape_round_r_3_green to "老球迷"
                        "9" -> R.drawable.shape_round_r_3_red to "管理员"
                        else -> R.drawable.shape_round_r_3_yellow to "普通"
                    }
                    textView.setBackgroundResource(resId)
                    helper.getTextView(R.id.tv_type).text = text

                    val et = helper.getTextView(R.id.tvContent) as EmojiSplitTextView
                    // Room for the text is the screen width less 58dp. setWrappedText receives
                    // this width, the full line, the name (empty when null) and the chosen color.
                    val screenW = AppUtils.screenWidth2(requireContext()) -
                            AppUtils.dpToPx2(requireContext(), 58f).toInt()
                    val text1 = item.name + "：" + item.content
                    // Only type 1 lines from senders outside levels 2, 5, 6, 7 and 9 turn red. For
                    // example, type 1 with lv "3" gives #E84D5D, while type 1 with lv "7", or any
                    // type 0 line, gives #00BAFF.
                    val textColor = when {
                        item.type != 1 -> "#00BAFF"
                        item.lv != "2" && item.lv != "5" && item.lv != "6" && item.lv != "7" && item.lv != "9" -> "#E84D5D"
                        else -> "#00BAFF"
                    }
                    et.setWrappedText(screenW, text1, item.name ?: "", Color.parseColor(textColor))

                    // The mute dialog opens only for senders outside the four badge levels, and
                    // only while AppConfig.role is 1. item.name must be non-null here or the
                    // dialog setup throws.
                    helper.itemView.setOnClickListener {
                        if (item.lv !in arrayOf("2", "5", "6", "9")) {
                            if (AppConfig.role == 1) {
                                val chatRoomOperatorDialog = ChatRoomOperatorDialog(this@ChatRoomFrag.requireContext())
                                // The operator dialog's action opens a confirm dialog whose text
                                // is string_forbidden_chat_room with the sender's name filled in,
                                // read as HTML. Confirming it calls forbidSpeech with the sender's
                                // fromId.
                                chatRoomOperatorDialog.setUserName(item.name!!).setOnClickListener2 {
                                    val deleteFriendsDialog = DeleteFriendsDialog(this@ChatRoomFrag.requireContext())
                                    deleteFriendsDialog.setTexts(
                                        Html.fromHtml(
                                            String.format(
                                                this@ChatRoomFrag.resources
                                                    .getString(R.string.string_forbidden_chat_room),
                                                item.name
                                            )
                                        ), "确定"
                                    )
                                    deleteFriendsDialog.setOnClickListener2 {
                                        this@ChatRoomFrag.forbidSpeech(item.fromId)
                                    }
                                        .show()
                                }
                                chatRoomOperatorDialog.show()
                            }
                        }
                    }
                } else {
                    // Rows are recycled, so the badge must be hidden here; otherwise a row last
                    // used for a chat line would keep its badge.
                    helper.getView(R.id.tv_type).visibility = View.GONE
                    // The span covers the whole string. For example, name A and content B give
                    // 欢迎AB, all in #FFA200.
                    helper.getTextView(R.id.tvContent).text = SpannableString("欢迎${item.name}${item.content}").apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFA200")), 0, this.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
        // Mute data reaches the presenter only if it exists when the response arrives, since the
        // handler goes through presenter?.
        loadMuteList(0)

        val rvChat = mView!!.findViewById<RecyclerView>(R.id.rvChat)
        rvChat.adapter = adapter

        // 已设置房间且直播间已开放时加入房间
        if (!roomId.isNullOrEmpty() && !AppConfig.chatClosed) {
            // This covers enterRoom running before the view existed: in that case it only stored
            // roomId and did not join.
            presenter?.joinRoom(roomId)
        }
    }

    /**
     * 查询禁言用户列表
     */
    fun loadMuteList(page: Int) {
        // Errors are ignored. A MuteListData reply hands its data to presenter.addMutedUsers, the
        // same call that muteEvent makes.
        HttpClient.getWithActivity(
            requireActivity(),
            "mute_list",
            MuteListData::class.java,
            object : ResponseHandler {
                override fun onError(resInfo: Any?) {
                }

                override fun onReadData(resInfo: Any?) {
                    if (resInfo is MuteListData) {
                        presenter?.addMutedUsers(resInfo.data)
                    }
                }
            })
    }

    override fun initViews() {
        val appContext = requireContext().applicationContext
        // Built with the application context and with this fragment as the listener, so its
        // callbacks land in the overrides below.
        presenter = ChatRoomPresenter(appContext, this)
        // Orientation 1 is vertical and the third argument turns on reverse layout, so position 0
        // sits at the bottom; the two setters below set the same options again.
        val linearLayoutManager = LinearLayoutManager(activity, 1, true)
        linearLayoutManager.setStackFromEnd(true) ////列表再底部开始展示，反转后由上面开始展示
        linearLayoutManager.setReverseLayout(true) //列表翻转
        mView!!.findViewById<RecyclerView>(R.id.rvChat).layoutManager = linearLayoutManager

        joinHintEnabled =
            Prefs.getBoolean2(activity, "roomChatJoinHint", false)
        // The toggle's selected state mirrors the stored flag.
        mView!!.findViewById<ImageView>(R.id.joinHintToggle).isSelected = joinHintEnabled

        // 如果开启了回车发送，输入法动作设为发送，输入类型设为普通文本
        if (Prefs.getBoolean2(
                activity,
                "enterSendMsg" + App.userId, false
            )
        ) {
            // The preference key includes App.userId, so enter-to-send is chosen per user.
            // onEditorAction acts only on IME_ACTION_SEND.
            mView!!.findViewById<EnterSendEditText>(R.id.etContent).imeOptions = EditorInfo.IME_ACTION_SEND
            mView!!.findViewById<EnterSendEditText>(R.id.etContent).inputType = InputType.TYPE_CLASS_TEXT
        }
    }

    override fun initListeners() {
        // 入场通知开关
        mView!!.findViewById<ImageView>(R.id.joinHintToggle).setOnClickListener { v: View? -> onJoinHintClick(v) }
        // 发送按钮
        mView!!.findViewById<TextView>(R.id.sendBtn).setOnClickListener { v: View? -> onSendClick(v) }
        // 列表触摸监听，按下时关闭键盘和表情布局
        mView!!.findViewById<RecyclerView>(R.id.rvChat).addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // This runs on each touch down in the list, before the rows get the event.
                if (e.action == MotionEvent.ACTION_DOWN) {
                    hideKeyboard()
                    mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).visibility = View.GONE
                    mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).isSelected = false
                }
                // Returning false leaves the gesture to the list, so scrolling and row clicks
                // still work.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }
        })
        // 输入框键盘事件：如果开启了回车发送，点击回车发送消息
        mView!!.findViewById<EnterSendEditText>(R.id.etContent)
            .setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                onEditorAction(v, actionId, event)
            })

        // 新消息提示
        mView!!.findViewById<TextView>(R.id.newMsgHint).setOnClickListener { v: View? -> onNewMessageClick(v) }
        // 监听列表滚动事件，达到一定位置就关闭新消息提示
        mView!!.findViewById<RecyclerView>(R.id.rvChat)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val linearLayoutManager =
                            mView!!.findViewById<RecyclerView>(R.id.rvChat).layoutManager as LinearLayoutManager
                        val firstCompletelyVisibleItemPosition =
                            linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        // Once scrolling stops with position 0 or 1 fully visible, which are the
                        // newest lines at the bottom, the new-message hint goes away.
                        if (firstCompletelyVisibleItemPosition <= 1) {
                            mView!!.findViewById<TextView>(R.id.newMsgHint).visibility = View.GONE
                        }
                    }
                }
            })

        // 文本框输入时变色
        mView!!.findViewById<EnterSendEditText>(R.id.etContent).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // The send button is selected whenever the field has any text. A null Editable
                    // throws at s!!, and the catch swallows it.
                    mView!!.findViewById<TextView>(R.id.sendBtn).isSelected =
                        s!!.length > 0
                } catch (e: Exception) {
                }
            }
        })

        // 切换按钮
        mView!!.findViewById<ImageView>(R.id.backBtn).setOnClickListener { v: View? -> onBackClick(v) }

        // 表情按钮点击
        mView!!.findViewById<ImageView>(R.id.emojiToggle).setOnClickListener { v: View? -> onEmojiToggleClick(v) }
        // The layout's own emoji button is hidden because emojiToggle opens and closes this panel.
        mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).hideEmojiButton()
        // 表情选择监听
        mView!!.findViewById<EmojiLayout>(R.id.emojiLayout)
            .setOnEmojiListener(object : EmojiLayout.OnEmojiListener {
                override fun onPressChanged(isPressed: Boolean) {
                }

                override fun onEmojiSelected(result: String, uri: String) {
                    // Any exception in this block, such as an asset that cannot be opened, drops
                    // the pick without feedback.
                    try {
                        val spannableString = SpannableString(result)
                        // Emoji drawables are cached by asset path in EmojiResources.drawableCache.
                        // The bounds are reset to 20dp each time, because a cached drawable is
                        // shared between uses.
                        var bitmapDrawable = EmojiResources.drawableCache[uri]
                        // The first use of an asset path opens it from assets and stores the
                        // drawable; later picks of the same path reuse it.
                        if (bitmapDrawable == null) {
                            val open = context!!.assets.open(uri)
                            bitmapDrawable = BitmapDrawable(context!!.resources, open)
                            EmojiResources.drawableCache[uri] = bitmapDrawable
                        }
                        bitmapDrawable.setBounds(
                            0, 0,
                            AppUtils.dpToPx2(activity!!, 20f)
                                .toInt(),
                            AppUtils.dpToPx2(activity!!, 20f)
                                .toInt()
                        )
                        // The span covers the whole result string, so the image is shown in place
                        // of that text.
                        spannableString.setSpan(
                            EmojiSpan(bitmapDrawable),
                            0,
                            result.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        // 插入到输入框当前光标位置
                        val inputView = mView!!
                            .findViewById<EnterSendEditText>(R.id.etContent)
                        val editable = inputView.editableText
                        val cursorPos = inputView.selectionStart
                        val selEnd = inputView.selectionEnd
                        // selectionStart is -1 when the field has no selection, and that case,
                        // like position 0, falls through to append. So with "abc" and the cursor
                        // at 0, the emoji lands after "c". With "abcdef" and "cd" selected (2 to
                        // 4), the emoji replaces "cd".
                        if (cursorPos > 0 && cursorPos <= editable.length) {
                            if (cursorPos == selEnd) {
                                // 无选中：直接在光标处插入表情
                                editable.insert(cursorPos, spannableString)
                            } else {
                                // 有选中：替换选中内容
                                editable.replace(
                                    cursorPos,
                                    selEnd,
                                    spannableString
                                )
                            }
                        } else {
                            // 光标不在有效位置：追加到末尾
                            editable.append(spannableString)
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData; after that the presenter leaves the room.
        EventBus.getDefault().unregister(this)
        presenter?.leaveRoom()
    }

    /**
     * 发送消息
     */
    private fun onSendClick(v: View?) {
        // Checks run in order: login, then whether the room is open, then text length. If any
        // check fails, nothing is sent and the text stays in the field.
        if (!checkLogin(requireActivity(), true)) return

        if (AppConfig.chatClosed) {
            showToast("直播间尚未开放")
            return
        }

        if (!AppUtils.isTextBelowMinLength(mView!!.findViewById<EnterSendEditText>(R.id.etContent), 0)) {
            // The text is sent untrimmed, and the field is cleared straight after.
            presenter?.sendMessage2(mView!!.findViewById<EnterSendEditText>(R.id.etContent).text.toString())
            mView!!.findViewById<EnterSendEditText>(R.id.etContent).setText("")
        }
    }

    // ========== SelectionListener ==========
    override fun onSelected(position: Int) {
    }

    // ========== ChatMessageListener ==========
    override fun onStateChanged(success: Boolean, number: Int) {
        // If the view is gone, or any view call throws, the callback does nothing.
        try {
            if (mView != null) {
                // On false, the list jumps to the bottom 50ms later and the hint hides. On true,
                // the emoji panel closes.
                if (!success) {
                    mView!!.findViewById<RecyclerView>(R.id.rvChat).postDelayed(
                        Runnable { this.scrollToTopAndHideHint() },
                        50
                    )
                } else {
                    mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).visibility = View.GONE
                    mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).isSelected = false
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onMessagesAdded(messages: List<BaseChatBean>?) {
        if (messages != null) {
            // The hint shows only when the list already had lines and the first visible position
            // is above 3, that is, scrolled up from the bottom. The check runs before the insert,
            // so it sees the old scroll.
            if (this.messages.isNotEmpty() && (mView!!.findViewById<RecyclerView>(R.id.rvChat)
                    .layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 3
            ) {
                mView!!.findViewById<TextView>(R.id.newMsgHint).visibility =
                    View.VISIBLE
            }
            // The batch is reversed and put at the front, so its last element ends up at index 0,
            // the bottom. For example, [a, b, c] becomes c, b, a at indices 0 to 2.
            this.messages.addAll(0, messages.reversed())
            adapter.refresh()
            // Each added line's content is also posted on EventBus as a ValueHolder.
            for (i in messages) {
                EventBus.getDefault().post(ValueHolder(i.content))
            }
        }
    }

    override fun onMessagesLoaded(messages: List<BaseChatBean>?) {
        // Loaded lines are appended at the end, the older side drawn at the top, and then the list
        // jumps to the bottom.
        if (isAdded && messages != null) {
            this.messages.addAll(messages)
            adapter.refresh()
            mView!!.findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(0)
        }
    }

    override fun onMessageReceived(bean: BaseChatBean) {
        // A single received line goes to index 0, the bottom, with no change to the hint or the
        // scroll.
        messages.add(0, bean)
        adapter.refresh()
    }

    /**
     * 进入房间
     *
     * @param id         房间ID
     * @param memberId   成员ID
     * @param mode       聊天模式
     * @param anchorId   主播ID
     */
    @SuppressLint("SetTextI18n")
    fun enterRoom(id: String, memberId: String, mode: Int, anchorId: String, name: String?, extra: String?) {
        chatMode = mode

        // This posts with the old roomId before it is overwritten, and only if a room had been
        // set. The event carries room-<old id> and 1.
        if (roomId != null) EventBus.getDefault().post(StringListHolder(arrayOf("room-$roomId"), 1))

        this.memberId = memberId
        roomId = id
        this.anchorId = anchorId
        roomExtra = extra
        roomName = name

        // Old history is cleared and the new room joined only when the view exists. Otherwise
        // initData joins later using the stored roomId.
        if (mView?.findViewById<RecyclerView>(R.id.rvChat) != null) {
            messages.clear()
            adapter.refresh()

            // 直播间未开放时不加入房间
            if (!AppConfig.chatClosed) {
                presenter?.joinRoom(roomId)
            }
            mView!!.findViewById<TextView>(R.id.newMsgHint).visibility = View.GONE
        }
    }

    /**
     * 更新聊天模式并同步切换按钮状态
     */
    fun updateChatMode(mode: Int) {
        chatMode = mode
        if (mView != null) {
            // chatMode is stored even when there is no view; the button state is then left
            // untouched.
            mView!!.findViewById<ImageView>(R.id.backBtn).isSelected = chatMode == 1
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: CountEvent) {
        if (!isAdded) return
        // Only a CountEvent with count 3 is handled, and only while the fragment is added and the
        // chat is open. An empty list gets a fresh joinRoom; a non-empty one calls
        // presenter.enterRoom(roomId, false).
        if (event.count == 3) {
            if (AppConfig.chatClosed) return
            if (messages.isEmpty()) {
                presenter?.joinRoom(roomId)
            } else {
                presenter?.enterRoom(roomId, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun muteEvent(event: IdListHolder) {
        // Each id goes to the presenter, and every line with that fromId is removed. For example,
        // ids [u1] drops all u1 lines and keeps the rest in order.
        presenter?.addMutedUsers(event.ids)
        for (i in event.ids) {
            val arr = ArrayList<BaseChatBean>()
            for (j in messages) {
                if (i == j.fromId) {
                    arr.add(j)
                }
            }
            messages.removeAll(arr)
        }
        adapter.refresh()
    }

    /**
     * 键盘回车事件
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The trimmed text decides whether anything is there, but the untrimmed text is what
            // gets sent. For example, "  hi " is sent as "  hi ".
            val content = mView!!.findViewById<EnterSendEditText>(R.id.etContent).text.toString().trim()
            if (!TextUtils.isEmpty(content)) {
                // The emptiness check comes before the open-room check, so empty text never shows
                // the closed toast.
                if (AppConfig.chatClosed) {
                    showToast("直播间尚未开放")
                    return true
                }
                presenter?.sendMessage2(mView!!.findViewById<EnterSendEditText>(R.id.etContent).text.toString())
                mView!!.findViewById<EnterSendEditText>(R.id.etContent).setText("")
                return true
            }
        }
        // Returning false hands other actions and empty sends back to the system; true above
        // consumes the action.
        return false
    }

    /**
     * 点击新消息提示：滚动到底部
     */
    private fun onNewMessageClick(v: View?) {
        (mView!!.findViewById<View>(R.id.newMsgHint) as TextView).visibility = View.GONE
        (mView!!.findViewById<View>(R.id.rvChat) as RecyclerView).scrollToPosition(0)
    }

    /**
     * 点击切换按钮：交给 BallInfoActivity 处理
     */
    private fun onBackClick(v: View?) {
        (activity as RoomHost).startChat()
    }

    /**
     * 点击表情按钮：切换表情布局显示/隐藏
     */
    private fun onEmojiToggleClick(v: View?) {
        // The toggle's selected state records whether the panel was opened. It flips at the end in
        // both branches.
        if (mView!!.findViewById<ImageView>(R.id.emojiToggle).isSelected) {
            mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).visibility = View.GONE
        } else {
            // The panel becomes visible 50ms after the keyboard hide request.
            hideKeyboard()
            mView!!.findViewById<EmojiLayout>(R.id.emojiLayout)
                .postDelayed(Runnable { showEmojiLayout() }, 50)
        }
        mView!!.findViewById<ImageView>(R.id.emojiToggle)
            .setSelected(!mView!!.findViewById<ImageView>(R.id.emojiToggle).isSelected)
    }

    /**
     * 显示表情布局
     */
    private fun showEmojiLayout() {
        // Reached only through the delayed runnable in onEmojiToggleClick.
        mView!!.findViewById<EmojiLayout>(R.id.emojiLayout).visibility = View.VISIBLE
    }

    /**
     * 滚动到底部并隐藏新消息提示
     */
    private fun scrollToTopAndHideHint() {
        (mView!!.findViewById<View>(R.id.rvChat) as RecyclerView).scrollToPosition(0)
        (mView!!.findViewById<View>(R.id.newMsgHint) as TextView).visibility = View.GONE
    }

    /**
     * 切换入场通知开关
     */
    private fun onJoinHintClick(v: View?) {
        // Flips the toggle and stores the new state under roomChatJoinHint, the key initViews
        // reads.
        mView!!.findViewById<ImageView>(R.id.joinHintToggle)
            .setSelected(!mView!!.findViewById<ImageView>(R.id.joinHintToggle).isSelected)
        joinHintEnabled =
            mView!!.findViewById<ImageView>(R.id.joinHintToggle).isSelected
        Prefs.putBoolean(activity, "roomChatJoinHint", mView!!.findViewById<ImageView>(R.id.joinHintToggle).isSelected)
        showToast(if (mView!!.findViewById<ImageView>(R.id.joinHintToggle).isSelected) "入场通知已关闭" else "入场通知已开启")
    }

    /**
     * 禁言用户：发起请求后刷新消息列表
     *
     * @param uid 被禁言用户的 UID
     */
    fun forbidSpeech(uid: String?) {
        // Posts the uid and the current roomId as form fields; errors are ignored.
        HttpClient.postTagged(
            requireActivity(),
            "forbidden_speech",
            FormBody.Builder().add("uid", "$uid")
                .add("room_id", "$roomId").build(),
            BaseResData::class.java,
            object : ResponseHandler {
                override fun onError(o: Any?) {
                }

                override fun onReadData(o: Any?) {
                    // The reply is cast to BaseResData. On code 200, every line from uid is
                    // removed locally, and the server's msg is shown as a toast whatever the code.
                    val bean = o as BaseResData
                    if (bean.code == 200) {
                        if (messages.size > 0) {
                            val arr = ArrayList<BaseChatBean>()
                            for (i in messages) {
                                if (i.fromId == uid) {
                                    arr.add(i)
                                }
                            }
                            messages.removeAll(arr)
                            adapter.refresh()
                        }
                    }
                    showToast(bean.msg)
                }
            })
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        // Uses the input field's window token, so it needs the view to exist.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mView!!.findViewById<EnterSendEditText>(R.id.etContent).windowToken, 0)
    }
}
