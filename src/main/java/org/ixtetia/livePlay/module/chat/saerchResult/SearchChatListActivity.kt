/*
 * Shows one chat's stored messages starting at a search hit, and lets the user page further, play
 * voice notes, and select messages to forward or delete. The activity seeds dataList from the
 * local database and pages with lastMsgId as a cursor. An anonymous BaseListAdapter2 renders each
 * MsgBean into a typed message view. The MessageEventListener callbacks, the selection bar and the
 * audio player all read or mutate that same dataList and then refresh the adapter. managerUids,
 * loaded for group chats, decides the role label beside each sender name.
 */
package org.ixtetia.livePlay.module.chat.saerchResult

import android.annotation.SuppressLint
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.media.AppUtils
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorListenerAdapter
import com.nineoldandroids.animation.ObjectAnimator

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import app.res.attrs.ViewIds
import app.live.adapter.BaseListAdapter2
import app.live.adapter.SparseViewHolder
import app.ui.callback.EmptyPlaybackListener
import app.ui.callback.MessageEventListener
import app.ui.dialog.EmptySearchUserDialog
import app.ui.dialog.ExitLoginDialog
import app.live.event.UserProfile
import app.login.ChatMessageUtils
import app.http.HttpClient
import app.http.ResponseHandler
import app.http.UrlChecks
import app.chat.api.deleteGroupMessage
import app.chat.api.getAudioFilePath
import app.util.AudioPlayer
import app.util.Prefs
import app.time.TimeFormatter
import app.time.TimeWindow

import java.io.File

import okhttp3.FormBody

import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.core.App
import org.ixtetia.livePlay.core.BaseSensorActivity
import org.ixtetia.livePlay.db.DbDao
import org.ixtetia.livePlay.entity.AdminBean
import org.ixtetia.livePlay.entity.BaseResData
import org.ixtetia.livePlay.entity.group.GroupInfoData
import org.ixtetia.livePlay.entity.msg.MsgBean
import org.ixtetia.livePlay.module.chat.ForwardActivity
import org.ixtetia.livePlay.module.contact.UserDetailsActivity
import org.ixtetia.livePlay.module.other.MediaShowPicActivity
import org.ixtetia.livePlay.msgType.MsgAudio
import org.ixtetia.livePlay.msgType.MsgFile
import org.ixtetia.livePlay.msgType.MsgGroupNotice
import org.ixtetia.livePlay.msgType.MsgNotify
import org.ixtetia.livePlay.msgType.MsgPhoto
import org.ixtetia.livePlay.msgType.MsgText
import org.ixtetia.livePlay.msgType.MsgVideo

import rx.android.schedulers.AndroidSchedulers

class SearchChatListActivity : BaseSensorActivity(), MessageEventListener {
    /**
     * Database key of the conversation, taken from the "key" extra. It is used for every message
     * query, and a value containing "group" switches on group-only UI such as sender names and
     * role labels.
     */
    private var chatKey: String? = null
    /**
     * Paging cursor: the id of the last row loaded so far, passed as lastId to the next page
     * query. loadMessages force-unwraps it, so it must be non-null by the first refresh.
     */
    private var lastMsgId: Long? = null
    /**
     * Peer or group id taken from the opened message's "to" field. It is the "to" form value for
     * the revoke request, the path part of the group detail request and the id in the posted
     * UserProfile event.
     */
    private var targetId: String? = null
    private var adminInfo: AdminBean? = null
    /**
     * When true, rows show the overlay and checkboxes, and taps on the overlay toggle selection
     * instead of reaching the message view.
     */
    private var selectionMode: Boolean = false
    /**
     * Role list for the group: index 0 holds manager_uid and the rest hold supervise_uid entries.
     * When it is null or empty, no role label is shown.
     */
    private var managerUids: ArrayList<String>? = null
    /**
     * Running count of checked rows. It drives the 20-item cap, the counter text and the enabled
     * look of the delete and forward buttons.
     */
    private var selectedCount = 0
    /**
     * Set once the user confirms the delete dialog in onMessageAdded, and checked by
     * deleteMessageOnOtherDevices before calling the server-side group delete.
     */
    private var deleteOnOtherDevices = false

    private val dataList by lazy { ArrayList<MsgBean>() }
    private val audioPlayer by lazy { AudioPlayer(this) }
    private lateinit var adapter: BaseListAdapter2<MsgBean>
    override fun getLayoutId(): Int {
        return R.layout.activity_search_chat_result
    }

    override fun initListeners() {
        chatKey = intent.getStringExtra("key")
        val data = intent.getParcelableExtra<MsgBean>("data")
        targetId = data?.to
        findViewById<TextView>(ViewIds.tvTitle).text = data?.to_name
        this.lastMsgId = data?.id

        // Seeding happens before the adapter is built, so the first layout already contains the
        // rows. If DbDao.getInstance yields null, the list starts empty.
        DbDao.getInstance(applicationContext)?.apply {
            // The messages from the opened search hit onward seed the list. lastMsgId becomes the
            // id of the last row, and pull-to-refresh pages on from there. An empty result keeps
            // the id from the intent data.
            queryMsgsFromId(chatKey!!, data?.id ?: 0L)?.let {
                dataList.addAll(it)
                if (dataList.isNotEmpty()) lastMsgId = dataList[dataList.size - 1].id
            }
        }
        // The adapter keeps every holder it has bound. This lets onItemBind and setEditMode update
        // status and audio views in place instead of rebinding the whole list.
        adapter = object : BaseListAdapter2<MsgBean>(this, R.layout.item_msg, dataList) {
            private val holders = ArrayList<SparseViewHolder>()
            override fun convert(helper: SparseViewHolder, item: MsgBean) {
                // Relies on the item view's tag holding this row's position as an Int. If the cast
                // or the neighbour lookup below throws, the catch simply shows the time.
                val position = helper.itemView.tag as Int
                try {
                    // The time header is hidden when this message and the next row (position + 1)
                    // fall within one minute; timestamps are seconds, hence the ×1000. Example:
                    // rows at 1000 s and 1030 s are within a minute, so the header is hidden; 1000
                    // s and 1100 s are not, so it is shown. The last row has no neighbour and
                    // always shows its time.
                    if (position != dataList.size - 1) {
                        if (TimeWindow.isWithinOneMinute(
                                item.timestamp * 1000L,
                                dataList[position + 1].timestamp * 1000L
                            )
                        ) {
                            helper.getTextView(R.id.messageItemTime).visibility = View.GONE
                        } else {
                            helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                            helper.getTextView(R.id.messageItemTime).text =
                                TimeFormatter.formatRelativeTime(item.timestamp)
                        }
                    } else {
                        helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                        helper.getTextView(R.id.messageItemTime).text =
                            TimeFormatter.formatRelativeTime(item.timestamp)
                    }
                } catch (e: Exception) {
                    helper.getTextView(R.id.messageItemTime).visibility = View.VISIBLE
                    helper.getTextView(R.id.messageItemTime).text =
                        TimeFormatter.formatRelativeTime(item.timestamp)
                }

                // The alert is reset here because holders are reused; bindStatus then turns it
                // back on only for failed messages.
                helper.getView(R.id.message_item_alert).visibility = View.GONE
                bindStatus(helper, item)
                // The body's FrameLayout gravity is mutated in place. Every branch below must set
                // it, or a recycled row keeps the previous row's alignment.
                val layout =
                    helper.getView(R.id.message_item_body).layoutParams as FrameLayout.LayoutParams
                // Notice rows are centred system lines with no avatars, no name row and an empty
                // nickname.
                if (item.sub_type == "notice") {
                    layout.gravity = Gravity.CENTER_HORIZONTAL
                    helper.getImageView(R.id.ivLeft).visibility = View.GONE
                    helper.getImageView(R.id.ivRight).visibility = View.GONE
                    helper.getView(R.id.message_item_name_layout).visibility = View.GONE
                    helper.getTextView(R.id.message_item_nickname).text = ""
                } else {
                    helper.getView(R.id.message_item_name_layout).visibility = View.VISIBLE
                    // Name choice: when nickname equals from_name, or the row is orientation 1,
                    // the remark wins if set, then the nickname, then from_name. Any other row
                    // skips the remark. Example: nickname "", from_name "A", remark "B",
                    // orientation 1 gives "B"; the same message with orientation 0 gives "A".
                    helper.getTextView(R.id.message_item_nickname).text =
                        if (item.nickname == item.from_name) if (TextUtils.isEmpty(item.from_name_remark)) (if (!TextUtils.isEmpty(
                                item.nickname
                            )
                        ) item.nickname
                        else item.from_name
                                ) else item.from_name_remark
                        else if (item.orientation == 1) if (TextUtils.isEmpty(item.from_name_remark)) (if (!TextUtils.isEmpty(
                                item.nickname
                            )
                        ) item.nickname
                        else item.from_name
                                ) else item.from_name_remark else (if (!TextUtils.isEmpty(item.nickname)) item.nickname
                        else item.from_name
                                )

                    // The avatar goes into ivLeft for orientation 0 and into ivRight for any other
                    // value. The default avatar is used while loading and on failure.
                    Glide.with(applicationContext)
                        .load(item.avatar)
                        .apply(
                            RequestOptions().centerCrop()
                                .placeholder(R.mipmap.icon_default_avatar)
                                .error(R.mipmap.icon_default_avatar)
                        )
                        .into(
                            if (item.orientation == 0) helper.getImageView(R.id.ivLeft) else helper.getImageView(
                                R.id.ivRight
                            )
                        )

                    if (managerUids == null || managerUids!!.isEmpty()) {
                        helper.getView(R.id.message_item_name_icon).visibility = View.GONE
                    } else {
                        // Only the label on the message's side is shown: the right label for
                        // orientation 1, the left one otherwise. The opposite label is hidden so a
                        // recycled row doesn't show both.
                        helper.getView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon).visibility =
                            View.VISIBLE
                        helper.getView(if (item.orientation != 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon).visibility =
                            View.GONE
                        // Role label: the sender at managerUids[0] gets the first label, any other
                        // listed uid gets the second, and everyone else gets the third. Each label
                        // also gets its own background drawable. The catch falls back to the third
                        // label if the lookup throws.
                        helper.getTextView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon).text =
                            try {
                                if (managerUids!![0] == item.from) {
                                    helper.getTextView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon)
                                        .setBackgroundResource(R.drawable.shape_r_4_round_ecc149)
                                    "群主"
                                } else if (managerUids!!.contains(item.from)) {
                                    helper.getTextView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon)
                                        .setBackgroundResource(R.drawable.shape_r_4_round_6cd9a3)
                                    "管理员"
                                } else {
                                    helper.getTextView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon)
                                        .setBackgroundResource(R.drawable.shape_r_4_round_74b3ff)
                                    "普通"
                                }
                            } catch (e: Exception) {
                                helper.getTextView(if (item.orientation == 1) R.id.message_item_name_icon_right else R.id.message_item_name_icon)
                                    .setBackgroundResource(R.drawable.shape_r_4_round_74b3ff)
                                "普通"
                            }
                    }

                    // Orientation 0 aligns name and body to the start/left with the left avatar.
                    // Every other orientation mirrors this to the end/right.
                    if (item.orientation == 0) {
                        (helper.getView(R.id.message_item_name_layout) as LinearLayout).gravity =
                            Gravity.START
                        layout.gravity = Gravity.LEFT
                        helper.getImageView(R.id.ivLeft).visibility = View.VISIBLE
                        helper.getImageView(R.id.ivRight).visibility = View.GONE
                    } else {
                        (helper.getView(R.id.message_item_name_layout) as LinearLayout).gravity =
                            Gravity.END
                        helper.getImageView(R.id.ivLeft).visibility = View.GONE
                        helper.getImageView(R.id.ivRight).visibility = View.VISIBLE
                        layout.gravity = Gravity.RIGHT
                    }
                }

                // This runs after the branches above, so the name row's final visibility depends
                // only on whether chatKey contains "group". That overrides the GONE set for notice
                // rows.
                helper.getView(R.id.message_item_name_layout).visibility =
                    if (chatKey?.run {
                            contains(
                                "group"
                            )
                        } == true) View.VISIBLE else View.GONE

                // Only file, txt, img, voice and video messages can be selected. Notices and other
                // types never show a checkbox, even in selection mode.
                helper.getView(R.id.checkbox).visibility =
                    if ((item.content_type == "file" || item.content_type == "txt" || item.content_type == "img" || item.content_type == "voice" || item.content_type == "video") && selectionMode) View.VISIBLE else View.GONE
                helper.getView(R.id.viewLayer).visibility =
                    if (selectionMode) View.VISIBLE else View.GONE
                helper.getView(R.id.checkbox).isSelected = item.isChecked

                val messageItemContent = helper.getView(R.id.message_item_content) as FrameLayout
                // Old child views are cleared first, because the content frame is reused across
                // rows. onItemBind, bindStatus and setEditMode all read child 0 as the current
                // message view.
                messageItemContent.removeAllViews()
                // A notice sub_type always renders as MsgNotify, whatever its content_type.
                // Unknown content types get an empty View so child 0 still exists.
                messageItemContent.addView(if (item.sub_type == "notice") MsgNotify(
                    this@SearchChatListActivity,
                    item
                ) else when (item.content_type) {
                    "txt" -> MsgText(
                        this@SearchChatListActivity,
                        item,
                        false,
                        null,
                        adminInfo
                    )

                    "file" -> MsgFile(
                        this@SearchChatListActivity,
                        item,
                        false,
                        null,
                        adminInfo
                    )

                    "img" -> MsgPhoto(
                        this@SearchChatListActivity,
                        item,
                        false,
                        false,
                        null,
                        adminInfo
                    )

                    "video" -> MsgVideo(
                        this@SearchChatListActivity,
                        item,
                        false,
                        adminInfo
                    )

                    "voice" -> MsgAudio(
                        this@SearchChatListActivity, item, audioPlayer,
                        false, adminInfo
                    )

                    "group_notice" -> MsgGroupNotice(this@SearchChatListActivity, item)
                    else -> View(this@SearchChatListActivity)
                })

                helper.getView(R.id.ivLeft).setOnClickListener {
                    this@SearchChatListActivity.startActivity<UserDetailsActivity>(
                        "uid" to item.from
                    )
                }

                helper.getView(R.id.ivRight).setOnClickListener {
                    this@SearchChatListActivity.startActivity<UserDetailsActivity>(
                        "uid" to item.from
                    )
                }

                // In selection mode the overlay sits over the row and handles taps. Each tap on a
                // selectable type flips isChecked and keeps selectedCount, the counter text and
                // the button alphas in step.
                helper.getView(R.id.viewLayer).setOnClickListener {
                    if (item.content_type == "file" || item.content_type == "txt" || item.content_type == "img" || item.content_type == "voice" || item.content_type == "video") {
                        // Cap of 20: checking a 21st message shows a dialog and changes nothing.
                        // Unchecking is always allowed, so with 20 selected a tap on a checked row
                        // drops the count to 19.
                        if (selectedCount >= 20 && !item.isChecked) {
                            EmptySearchUserDialog(this@SearchChatListActivity).setTexts(
                                "最多可选择20条信息",
                                "确认"
                            ).show()
                            return@setOnClickListener
                        }
                        item.isChecked = !item.isChecked
                        selectedCount = if (item.isChecked) selectedCount + 1 else selectedCount - 1
                        helper.getView(R.id.checkbox).isSelected = item.isChecked
                        findViewById<TextView>(ViewIds.tvSelectedCount).text =
                            if (selectedCount == 0) "" else Html.fromHtml(
                                String.format(
                                    resources.getString(R.string.string_selected_msg_count),
                                    selectedCount
                                )
                            )
                        // Alpha 0.2 doubles as the disabled state. onDeleteClicked and
                        // onForwardClicked act only when alpha is exactly 1.0.
                        findViewById<ImageView>(ViewIds.ivDelete).alpha =
                            if (selectedCount == 0) 0.2f else 1.0f
                        findViewById<TextView>(ViewIds.tvForward).alpha =
                            if (selectedCount == 0) 0.2f else 1.0f
                    }
                }

                // Each holder is recorded once, so onItemBind and setEditMode later reach every
                // bound row.
                if (!holders.contains(helper)) holders.add(helper)
            }

            // Thumbnail size as a fraction of the screen. Example: a 1080 px wide screen gives
            // (1080 × 0.515625).toInt() = 556, and a 1920 px tall one gives (1920 ×
            // 0.2375).toInt() = 456.
            private fun thumbWidth() = (AppUtils.getScreenWidth2(context) * 0.515625).toInt()
            private fun thumbHeight() = (AppUtils.getScreenHeight2(context) * 0.2375).toInt()

            // Refreshes the send status of one message without a full refresh. It finds the stored
            // holder whose content view wraps that MsgBean, comparing with ==, and reruns
            // bindStatus on it. Holders showing notice, group-notice or unknown views never match.
            override fun onItemBind(data: MsgBean) {
                for (helper in holders) {
                    val messageItemContent = helper.getView(R.id.message_item_content) as ViewGroup
                    val view = messageItemContent.getChildAt(0)
                    val match = if (view is MsgPhoto) {
                        view.msgBean == data
                    } else if (view is MsgText) {
                        view.msgBean == data
                    } else if (view is MsgAudio) {
                        view.msgBean == data
                    } else if (view is MsgVideo) {
                        view.msgBean == data
                    } else if (view is MsgFile) {
                        view.msgBean == data
                    } else {
                        false
                    }
                    if (match) {
                        bindStatus(helper, data)
                    }
                }
            }

            // msgStatus 1 shows the progress spinner, except for text messages. Status 2 shows the
            // alert icon. Otherwise image messages have their CDN-rewritten URL preloaded into
            // Glide's cache at thumbnail size. Video rows always reload their thumbnail.
            private fun bindStatus(helper: SparseViewHolder, data: MsgBean) {
                helper.getView(R.id.message_item_alert).visibility = View.GONE
                helper.getTextView(R.id.tvReadStatus).visibility = View.GONE
                if (data.msgStatus == 1 && data.content_type != "txt") {
                    helper.getView(R.id.message_item_progress).visibility = View.VISIBLE
                } else {
                    if (data.msgStatus == 2) {
                        helper.getView(R.id.message_item_alert).visibility = View.VISIBLE
                    } else if (data.content_type == "img") {
                        Glide.with(applicationContext).asBitmap()
                            .load(ChatMessageUtils.rewriteCdnUrl(data.content))
                            .apply(RequestOptions().override(thumbHeight(), thumbWidth()))
                            .preload()
                    }
                    helper.getView(R.id.message_item_progress).visibility = View.GONE
                }
                if (data.content_type == "video") {
                    val messageItemContent = helper.getView(R.id.message_item_content) as ViewGroup
                    val videoView = messageItemContent.getChildAt(0)
                    if (videoView is MsgVideo) {
                        videoView.reloadThumbnail()
                    }
                }
            }

            // The editMode argument is ignored. The call is used to make every MsgAudio row redraw
            // its play state, and per-row exceptions are swallowed so one bad holder doesn't stop
            // the rest.
            override fun setEditMode(editMode: Boolean) {
                holders.forEach { helper ->
                    try {
                        val messageItemContent =
                            helper.getView(R.id.message_item_content) as ViewGroup
                        val msgAudio = messageItemContent.getChildAt(0)
                        if (msgAudio is MsgAudio) {
                            msgAudio.refreshPlayState()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = this.adapter
        // Group chats fetch the role list; other chats keep managerUids null, so no role labels
        // are shown.
        if (chatKey?.run { contains("group") } == true) {
           loadGroupInfo(0)
        }
    }

    override fun initData() {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefreshListener { onRefresh() }
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener { onBackClicked(it) }
        // Each playback event updates isPlay on the current message and then calls
        // setEditMode(false), so the audio rows redraw their play icons.
        audioPlayer.setPlaybackListener(object : EmptyPlaybackListener() {
            override fun onInterrupt() {
                audioPlayer.currentMsg?.isPlay = false
                adapter.setEditMode(false)
            }

            override fun onError(error: String?) {
                try {
                    audioPlayer.currentMsg?.isPlay = false
                    adapter.setEditMode(false)
                } catch (e: Exception) {
                }
            }

            override fun onPrepared() {
                audioPlayer.currentMsg?.isPlay = true
                adapter.setEditMode(false)
            }

            // Auto-continue: the search starts at the finished message's index and walks toward
            // index 0. It stops at the first voice message that is incoming (orientation 0) and
            // not yet played. Example: current at 3 and an unplayed incoming voice at 1: 3 fails,
            // 2 fails, 1 plays. A current message missing from dataList gives -1, and nothing more
            // plays.
            override fun onCompletion() {
                audioPlayer.currentMsg?.isPlay = false
                // Continue with the next unplayed incoming voice message
                var position = audioPlayer.currentMsg?.let { dataList.indexOf(it) } ?: -1
                if (position >= 0) {
                    do {
                        val index = position - 1
                        if (dataList[position].content_type == "voice" && !dataList[position].isVoicePlay && dataList[position].orientation == 0) {
                            // The message is marked played and saved before playback, so the same
                            // message is skipped on the next completion.
                            dataList[position].isVoicePlay = true
                            DbDao.getInstance(applicationContext)
                                ?.apply { updateMsg(dataList[position]) }
                            audioPlayer.currentMsg = dataList[position]
                            // Source choice: the local file if its path is set and the file
                            // exists. Otherwise the content is a URL: CDN URLs map through
                            // getAudioFilePath, and any other content is played as-is.
                            val filePath =
                                if (TextUtils.isEmpty(dataList[position].localAudioPath) || !File(
                                        dataList[position].localAudioPath
                                    ).exists()
                                ) if (UrlChecks.isCdnUrl(dataList[position].content)) getAudioFilePath(
                                    dataList[position].content
                                ) else dataList[position].content else dataList[position].localAudioPath
                            audioPlayer.play(filePath)
                            // Earpiece mode (MODE_IN_COMMUNICATION) is used when the per-user
                            // "modelEar" preference is false and getEarState() returns 1 or 0. Any
                            // other case plays through MODE_NORMAL.
                            audioPlayer.setMode(
                                if (!Prefs.getBoolean2(
                                        this@SearchChatListActivity,
                                        "modelEar" + App.userId,
                                        false
                                    ) && (getEarState() == 1 || getEarState() == 0)
                                ) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
                            )
                            break
                        } else if (index >= 0) {
                            position = index
                        }
                    } while (index >= 0)
                }
                adapter.setEditMode(false)
            }
        })

        findViewById<TextView>(ViewIds.tvCancel).setOnClickListener { onCancelClicked(it) }
        findViewById<TextView>(ViewIds.tvForward).setOnClickListener { onForwardClicked(it) }
        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener { onDeleteClicked(it) }
    }

    /**
     * With reverseLayout and stackFromEnd, index 0 of dataList is drawn at the bottom and rows
     * pile up from there. Rows appended by paging therefore appear above the existing ones.
     */
    override fun initWidgets() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = layoutManager
    }

    /**
     * Acts only while a clip is playing. It stops playback and switches the audio mode: state 1
     * selects the communication mode, any other state the normal mode.
     */
    override fun onEarStateChanged(state: Int) {
        if (state == 1) {
            if (!audioPlayer.isPlaying) return
            audioPlayer.stop()
            audioPlayer.setMode(AudioManager.MODE_IN_COMMUNICATION)
        } else {
            if (!audioPlayer.isPlaying) return
            audioPlayer.stop()
            audioPlayer.setMode(AudioManager.MODE_NORMAL)
        }
    }

    /**
     * On API 23 and later, any wired headset or Bluetooth SCO/A2DP output makes the proximity
     * sensor ignored; without one, the base class decides. Older versions read the AudioManager
     * headset and Bluetooth flags instead.
     */
    override fun shouldIgnoreSensor(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioPlayer.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.let {
                if (it.isNotEmpty()) {
                    for (device in it) {
                        if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                            return true
                        }
                    }
                }
            }
            return super.shouldIgnoreSensor()
        } else {
            return audioPlayer.audioManager.isWiredHeadsetOn || audioPlayer.audioManager.isBluetoothA2dpOn || audioPlayer.audioManager.isBluetoothScoOn
        }
    }

    /**
     * Opens the media viewer. It collects the img and video messages in list order and passes the
     * tapped message's position among them. A message not in that list gives index -1.
     */
    override fun onMessageProgress(data: MsgBean?, progress: Int) {
        val list = ArrayList<MsgBean>()
        for (bean in dataList) {
            if (bean.content_type == "img" || bean.content_type == "video") {
                list.add(bean)
            }
        }
        startActivity<MediaShowPicActivity>(
            "key" to chatKey,
            "index" to list.indexOf(data)
        )
        overridePendingTransition(R.anim.act_enter_alpha, 0)
    }

    override fun onMessageRevoked(data: MsgBean?) {
        removeMessage(data)
    }

    /**
     * Sends a revoke request for the message's mid, with type "2" and targetId as "to". A 200
     * response turns the local copy into a notice with a fixed text and the current time in
     * seconds, then saves it and refreshes the list. Any other code shows the server's msg, and
     * transport errors are ignored.
     */
    override fun onMessageRead(data: MsgBean?) {
        if (data == null || TextUtils.isEmpty(data.mid)) return
        HttpClient.postTagged(this, "revoke", FormBody.Builder()
            .add("to", targetId.toString())
            .add("type", "2")
            .add("mid", data.mid)
            .build(), BaseResData::class.java, object : ResponseHandler {
            override fun onReadData(data1: Any?) {
                if ((data1 as BaseResData).code == 200) {
                    data.content_type = "notice"
                    data.sub_type = "notice"
                    data.content = "此消息已撤回"
                    data.timestamp = (System.currentTimeMillis() / 1000).toInt()
                    DbDao.getInstance(applicationContext)?.apply { updateMsg(data) }
                    adapter.refresh()
                } else {
                    showToast(data1.msg)
                }
            }

            override fun onError(data: Any?) {
            }
        })
    }

    /**
     * Stores the message as a collection entry, with to_name as the group name for group messages.
     * The success toast appears only when addCollection returns non-null. A null DbDao instance
     * leads to a toast with an empty string.
     */
    override fun onMessageSent(data: MsgBean?) {
        if (data == null) return
        DbDao.getInstance(applicationContext)?.run {
            addCollection(
                data,
                if (data.type == "group") data.to_name else null
            )?.let {
                showToast("收藏成功")
            }
        } ?: showToast("")
    }

    /**
     * Opens the forward screen for a single message, passed as "data". Multi-forward from
     * selection mode uses the "forwards" list instead.
     */
    override fun onMessageTyping(data: MsgBean?) {
        startActivity<ForwardActivity>(
            "data" to data
        )
    }

    /**
     * Back leaves selection mode first; only a second back press reaches the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && selectionMode) {
            exitSelectionMode()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Asks for confirmation before deleting. Only the confirm button sets deleteOnOtherDevices and
     * removes the message locally and on the server.
     */
    override fun onMessageAdded(data: MsgBean?) {
        ExitLoginDialog(this).setTexts("是否从其他设备删除这条消息？", "删除").setOnClickListener2 {
            deleteOnOtherDevices = true
            deleteMessageOnOtherDevices(data, it)
        }.show()
    }

    override fun onNotice(Notice: String?) {
    }

    /**
     * Playback stops whenever the activity is paused, so audio doesn't continue off-screen.
     */
    override fun onPause() {
        super.onPause()
        if (audioPlayer.isPlaying) {
            audioPlayer.stop()
        }
    }

    /**
     * Enters selection mode with the counter starting at 1, then refreshes so every row shows its
     * overlay and checkbox. The bottom bar animation runs in two steps. It first slides down by
     * 120 dp over 120 ms. When that ends, the bar is shown with full-alpha buttons and slides up
     * from 50 dp to 0 over 220 ms.
     */
    override fun onClear() {
        selectedCount = 1
        selectionMode = true
        adapter.refresh()
        findViewById<TextView>(ViewIds.tvCancel).visibility = View.VISIBLE
        val selector = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(ViewIds.llBottomBar), "translationY",
            0.0f, AppUtils.dpToPx2(this, 120.0f).toFloat()
        ).setDuration(120L)
        selector.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<LinearLayout>(ViewIds.llBottomBar).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.ivDelete).alpha = 1.0f
                findViewById<TextView>(ViewIds.tvForward).alpha = 1.0f
                ObjectAnimator.ofFloat(
                    findViewById<LinearLayout>(ViewIds.llBottomBar), "translationY",
                    AppUtils.dpToPx2(this@SearchChatListActivity, 50.0f).toFloat(), 0.0f
                ).setDuration(220L).start()
            }
        })
        selector.start()

        findViewById<TextView>(ViewIds.tvSelectedCount).text =
            Html.fromHtml(
                String.format(
                    resources.getString(R.string.string_selected_msg_count),
                    selectedCount
                )
            )
    }

    /**
     * Pull-to-refresh loads the next page from lastMsgId.
     */
    private fun onRefresh() = loadMessages()

    private fun onBackClicked(v: View) {
        this@SearchChatListActivity.finish()
    }

    private fun onCancelClicked(v: View) = exitSelectionMode()

    /**
     * Forward only acts when the button is at full alpha. It passes every checked message in
     * dataList order, then clears the selection.
     */
    private fun onForwardClicked(v: View) {
        if (v.alpha == 1.0f) {
            val list = ArrayList<MsgBean>()
            for (bean in dataList) {
                if (bean.isChecked) {
                    list.add(bean)
                }
            }
            startActivity<ForwardActivity>(
                "forwards" to list
            )
            exitSelectionMode()
        }
    }

    /**
     * Delete only acts when the button is at full alpha, and it deletes nothing until the dialog
     * is confirmed.
     */
    private fun onDeleteClicked(v: View) {
        if (v.alpha == 1.0f) {
            ExitLoginDialog(this).setTexts("是否确认删除？", "删除").setOnClickListener2 {
                    deleteSelected(
                        it
                    )
                }.show()
        }
    }

    /**
     * Unchecks every message, leaves selection mode and refreshes the rows. The bar's translationY
     * is reset to 0 instantly so the next onClear animation starts from a known position.
     */
    private fun exitSelectionMode() {
        val selectedItems = ArrayList<MsgBean>()
        for (bean in dataList) {
            if (bean.isChecked) {
                selectedItems.add(bean)
            }
        }
        for (bean in selectedItems) {
            bean.isChecked = false
        }
        selectionMode = false
        adapter.refresh()
        findViewById<TextView>(ViewIds.tvCancel).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.llBottomBar).visibility = View.GONE
        ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(ViewIds.llBottomBar),
            "translationY",
            0.0f
        ).setDuration(0).start()
    }

    /**
     * Checked messages are removed from the in-memory list and the database. exitSelectionMode
     * then refreshes the adapter, so the removed rows disappear.
     */
    private fun deleteSelected(v: View) {
        val removeList = ArrayList<MsgBean>()
        for (bean in dataList) {
            if (bean.isChecked) {
                removeList.add(bean)
            }
        }
        dataList.removeAll(removeList)
        DbDao.getInstance(applicationContext)?.apply { deleteMsgs(removeList) }
        exitSelectionMode()
    }

    /**
     * Rows with a mid are deleted from the database by mid. If that message was at index 0, a
     * UserProfile event (code 7, targetId, "group") is posted; that needs a non-null targetId. The
     * message is removed from dataList in every case.
     */
    private fun removeMessage(data: MsgBean?) {
        data?.mid?.let {
            DbDao.getInstance(applicationContext)?.apply {
                deleteMsgByMid(it)
            }
            if (dataList.indexOf(data) == 0) {
                EventBus.getDefault().post(UserProfile(7, targetId!!, null, "group"))
            }
        }
        dataList.remove(data)
        adapter.refresh()
    }

    /**
     * Queries the next 20 rows after lastMsgId for chatKey and delivers them on the main thread.
     * It does nothing if the database or query object is null.
     */
    private fun loadMessages() {
        DbDao.getInstance(applicationContext)?.apply {
            queryRecentMsgs(chatKey!!, lastId = lastMsgId!!, pageSize = 20)?.apply {
                list()
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe { onMessagesLoaded(it) }
            }
        }
    }

    /**
     * New rows are appended to the end of dataList. A full page of 20 moves the cursor to the last
     * row's id. A shorter page means there is no more history and disables pull-to-refresh.
     * Example: 12 rows returned leaves lastMsgId unchanged and turns refresh off.
     */
    private fun onMessagesLoaded(msgs: List<MsgBean>) {
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isRefreshing = false
        dataList.addAll(msgs)
        adapter.refresh()
        if (msgs.size >= 20) {
            lastMsgId = msgs[msgs.size - 1].id
        } else {
            findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).isEnabled = false
        }
    }

    /**
     * The local removal happens first, so the message disappears even when the server call is
     * skipped or throws. Exceptions, including null targetId or data, are swallowed.
     */
    private fun deleteMessageOnOtherDevices(data: MsgBean?, v: View) {
        removeMessage(data)
        try {
            if (deleteOnOtherDevices) deleteGroupMessage(this@SearchChatListActivity, targetId!!, data!!.mid)
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches the group details for targetId. On code 200 it rebuilds managerUids with manager_uid
     * first and any supervise_uid entries after it, then refreshes so role labels update. Other
     * codes and errors leave the list unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun loadGroupInfo(delayed: Int) {
        HttpClient.getWithActivity(this, "detail_group/$targetId", GroupInfoData::class.java, object : ResponseHandler {
            override fun onReadData(data1: Any?) {
                val resData = data1 as GroupInfoData
                if (resData.code == 200) {
                    if (managerUids != null) managerUids!!.clear()
                    resData.data?.apply {
                        managerUids = arrayListOf(manager_uid)
                        if (supervise_uid != null) managerUids?.addAll(supervise_uid!!)
                        adapter.refresh()
                    }
                }
            }

            override fun onError(data: Any?) {
            }
        })
    }

}
