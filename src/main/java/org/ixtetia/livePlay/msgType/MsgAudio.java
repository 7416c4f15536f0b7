/*
 * Voice-message bubble whose look depends on the bean's orientation and whose play icon and wave
 * follow the bean's play flag. A tap on a received message that has not been played yet hides its
 * unread dot, saves the played flag and, if it is the chat's latest message, clears the recent
 * chat's audio flag and posts a refresh event. The tap then starts or stops playback through the
 * shared AudioPlayer, whose current message decides whether the tap toggles this bubble or
 * switches from another one. A long press opens an operator dialog whose choices go to the host
 * context as a MessageEventListener.
 */
package org.ixtetia.livePlay.msgType;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnera.mylibrary.widget.BaseLayout;
import app.media.AppUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.db.DbDao;
import org.ixtetia.livePlay.db.RecentChatListTable;
import org.ixtetia.livePlay.entity.AdminBean;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.entity.msg.RecentChatBean;
import org.ixtetia.livePlay.widget.PlayVoiceWaveView;
import app.res.attrs.ViewIds;
import app.chat.api.ChatApiKt;
import app.ui.dialog.AdminOperatorDialog;
import app.live.event.UserProfile;
import app.ui.callback.MessageEventListener;
import app.util.AudioPlayer;
import app.util.Prefs;
import app.http.UrlChecks;

@SuppressLint({"SetTextI18n", "ViewConstructor"})
public final class MsgAudio extends BaseLayout {
    // Maps a view id to the view found for it; only non-null lookups are stored here.
    public Map<Integer, View> viewCache = new LinkedHashMap();
    public final int maxSeconds;
    public final MsgBean msgBean;

    public MsgAudio(Context context, MsgBean msgBean, AudioPlayer audioPlayer, boolean showWenBen, AdminBean adminBean) {
        super(context);
        this.msgBean = msgBean;
        this.maxSeconds = 60;
        // Orientation 0 gets the left background and the orange accent, and shows the unread dot
        // until the voice has been played. Every other value gets the right background, the grey
        // accent and a hidden dot.
        if (msgBean.getOrientation() == 0) {
            ((ImageView) findCachedView(ViewIds.ivAudioPlay)).setImageResource(R.drawable.draw_audio_left_controller);
            ((LinearLayout) findCachedView(ViewIds.llAudio)).setBackgroundResource(R.drawable.shape_chat_left_bg);
            ((PlayVoiceWaveView) findCachedView(ViewIds.voiceWaveView)).setColor(ContextCompat.getColor(context, R.color.color_ff7d39));
            ((TextView) findCachedView(ViewIds.tvAudioDuration)).setTextColor(ContextCompat.getColor(context, R.color.color_ff7d39));
            ((ImageView) findCachedView(ViewIds.ivAudioUnread)).setVisibility(!msgBean.getIsVoicePlay() ? View.VISIBLE : View.GONE);
        } else {
            ((PlayVoiceWaveView) findCachedView(ViewIds.voiceWaveView)).setColor(ContextCompat.getColor(context, R.color.color_575757));
            ((ImageView) findCachedView(ViewIds.ivAudioPlay)).setImageResource(R.drawable.draw_audio_right_controller);
            ((ImageView) findCachedView(ViewIds.ivAudioUnread)).setVisibility(View.GONE);
            ((LinearLayout) findCachedView(ViewIds.llAudio)).setBackgroundResource(R.drawable.shape_chat_right_bg);
            ((TextView) findCachedView(ViewIds.tvAudioDuration)).setTextColor(ContextCompat.getColor(context, R.color.color_575757));
        }

        // Builds the play indicator from the bean's flag, so a bubble for a message already
        // flagged as playing starts with the icon selected and the wave animating.
        if (msgBean.isPlay()) {
            markSelected();
            startPlayingUi();
        } else {
            stopPlayingUi();
        }

        // Any exception while showing the duration is swallowed, leaving the layout's own text in
        // place.
        try {
            TextView textView = (TextView) findCachedView(ViewIds.tvAudioDuration);
            String remark = msgBean.getRemark();
            if (remark == null) {
                remark = "1";
            }

            // A remark of "12" shows as 12 followed by a space and a quote mark; a null remark
            // shows as 1.
            textView.setText(remark + " \"");
        } catch (Exception ignored) {
        }

        ((LinearLayout) findCachedView(ViewIds.llAudio)).setOnClickListener(v -> onAudioClick(this, context, audioPlayer, v));

        ((LinearLayout) findCachedView(ViewIds.llAudio)).setOnLongClickListener(v -> onAudioLongClick(context, this, showWenBen, adminBean, audioPlayer, v));
    }

    // 默认参数构造器：mask 中置位的参数取默认值
    public MsgAudio(Context context, MsgBean msgBean, AudioPlayer audioPlayer, boolean showWenBen, AdminBean adminBean, int mask, DefaultConstructorMarker marker) {
        // Bit 8 turns showWenBen into false and bit 16 turns adminBean into null; the message and
        // player are always passed through.
        this(context, msgBean, audioPlayer, (mask & 8) != 0 ? false : showWenBen, (mask & 16) != 0 ? null : adminBean);
    }

    // Static so the lambdas can pass the view, context and player in explicitly. The read
    // bookkeeping runs before the playback decision, and both happen on the same tap.
    public static final void onAudioClick(MsgAudio msgAudio, Context context, AudioPlayer audioPlayer, View v) {
        // 第一次播放时置空未读点
        if (msgAudio.msgBean.getOrientation() == 0) {
            if (!msgAudio.msgBean.getIsVoicePlay()) {
                ((ImageView) msgAudio.findCachedView(ViewIds.ivAudioUnread)).setVisibility(View.GONE);
                // The flag is set on the bean before updateMsg, so the row written to the database
                // already records the voice as played.
                msgAudio.msgBean.setIsVoicePlay(true);

                // 第一次播放则更新到数据库
                DbDao.Companion companion = DbDao.Companion;
                // Each DbDao.init result is checked for null by itself, and a null result just
                // skips that one step.
                DbDao dbDao = companion.init(context.getApplicationContext());
                if (dbDao != null) {
                    dbDao.updateMsg(msgAudio.msgBean);
                }

                // 若该语音是最近会话的最后一条消息，将 readAudio 标志置为 false 并通知刷新
                DbDao dbDao1 = companion.init(context.getApplicationContext());
                if (dbDao1 != null) {
                    // A friend message is keyed by its sender and anything else by its target, so
                    // a friend message from "42" looks up "friend42".
                    String listId = Intrinsics.areEqual(msgAudio.msgBean.getType(), "friend") ? Intrinsics.stringPlus("friend", msgAudio.msgBean.getFrom()) : Intrinsics.stringPlus("group", msgAudio.msgBean.getTo());

                    RecentChatListTable recentChatByListId = dbDao1.getRecentChatByListId(listId);
                    if (recentChatByListId != null) {
                        RecentChatBean lastBean = recentChatByListId.getBean();
                        // The match is by mid; if the recent chat has no bean, the mid is compared
                        // with null.
                        boolean isLastMsg = Intrinsics.areEqual(msgAudio.getMsgBean().getMid(), lastBean != null ? lastBean.getMid() : null);
                        if (isLastMsg) {
                            RecentChatBean recentChatBean = recentChatByListId.getBean();
                            if (recentChatBean != null) {
                                recentChatBean.setReadAudio(false);
                            }

                            DbDao dbDao2 = companion.init(context.getApplicationContext());
                            if (dbDao2 != null) {
                                dbDao2.updateRecentChatRow(recentChatByListId);
                            }
                            // Event code 15 carries the message type joined to the peer id (from
                            // for friend, to otherwise) plus the mid. Mask 500 sets bits 2 and 4
                            // to 8, so only the code, key and mid are taken as given.
                            EventBus.getDefault().post(new UserProfile(15, Intrinsics.stringPlus(msgAudio.getMsgBean().getType(), Intrinsics.areEqual(msgAudio.getMsgBean().getType(), "friend") ? msgAudio.getMsgBean().getFrom() : msgAudio.getMsgBean().getTo()), null, msgAudio.getMsgBean().getMid(), null, null, null, null, 0, 500, null));
                        }
                    }
                }
            }
        }

        // 点击自己
        if (Intrinsics.areEqual(msgAudio.msgBean, audioPlayer.getCurrentMsg())) {
            // Reached when this bean equals the player's current message, so the tap toggles this
            // same voice.
            AudioPlayer player = audioPlayer;
            // A playing message is stopped, and its icon and wave are reset. Otherwise the same
            // message is played again from the start.
            if (msgAudio.msgBean.isPlay()) {
                // 是否已经开始播放点击这条消息，是，则停止播放
                player.stop();
                msgAudio.stopPlaying();
            } else {
                // 否则重新播放音频文件
                audioPlayer.setCurrentMsg(msgAudio.msgBean);
                String audioPath;
                // Path order: the local file when it is named and exists on disk, else a URL
                // content mapped through getAudioFilePath, else the content string used as a path
                // as it is.
                if (TextUtils.isEmpty(msgAudio.msgBean.getLocalAudioPath()) || !(new File(msgAudio.msgBean.getLocalAudioPath())).exists()) {
                    if (UrlChecks.isUrl(msgAudio.msgBean.getContent())) {
                        audioPath = msgAudio.msgBean.getContent();
                        audioPath = ChatApiKt.getAudioFilePath(audioPath);
                    } else {
                        audioPath = msgAudio.msgBean.getContent();
                    }
                } else {
                    audioPath = msgAudio.msgBean.getLocalAudioPath();
                }

                // The stream type is set after play is called. The key is "modelEar" plus the user
                // id, so user "7" reads "modelEar7", and a missing value means false and type 3.
                audioPlayer.play(audioPath);
                // 根据听筒模式设置音频流类型
                if (Prefs.getBoolean2(context, Intrinsics.stringPlus("modelEar", App.userId), false)) {
                    audioPlayer.setStreamType(0);
                } else {
                    audioPlayer.setStreamType(3);
                }

                // This only selects the icon; the wave starts when refreshPlayState or
                // startPlayingUi runs.
                msgAudio.markSelected();
            }
        } else {
            // 点击另一条
            MsgBean currentMsg = audioPlayer.getCurrentMsg();
            // The previous message is cleared as not playing before this one becomes current; on
            // the first tap there is no current message and nothing is cleared.
            if (currentMsg != null) {
                currentMsg.setPlay(false);
            }

            audioPlayer.setCurrentMsg(msgAudio.msgBean);
            AudioPlayer player = audioPlayer;
            String audioPath;
            // Same path order as in the replay branch: local file, then mapped URL, then raw
            // content.
            if (!TextUtils.isEmpty(msgAudio.msgBean.getLocalAudioPath()) && (new File(msgAudio.msgBean.getLocalAudioPath())).exists()) {
                audioPath = msgAudio.msgBean.getLocalAudioPath();
            } else if (UrlChecks.isUrl(msgAudio.msgBean.getContent())) {
                audioPath = msgAudio.msgBean.getContent();
                audioPath = ChatApiKt.getAudioFilePath(audioPath);
            } else {
                audioPath = msgAudio.msgBean.getContent();
            }

            player.play(audioPath);
            // 根据听筒模式设置音频流类型
            if (Prefs.getBoolean2(context, Intrinsics.stringPlus("modelEar", App.userId), false)) {
                audioPlayer.setStreamType(0);
            } else {
                audioPlayer.setStreamType(3);
            }

            msgAudio.markSelected();
        }
    }

    // The dialog gets kind 1 with this message's orientation, timestamp, content type and
    // showWenBen. The admin flag is false when no adminBean was given. Returning true consumes the
    // long press, so no click follows it.
    public static final boolean onAudioLongClick(Context context, final MsgAudio msgAudio, boolean showWenBen, AdminBean adminBean, final AudioPlayer audioPlayer, final View v) {
        final AdminOperatorDialog dialog = new AdminOperatorDialog(context);
        int orientation = msgAudio.msgBean.getOrientation();
        int timestamp = msgAudio.msgBean.getTimestamp();
        String contentType = msgAudio.msgBean.getContent_type();
        dialog.setMessage(1, orientation, timestamp, contentType, showWenBen).setAdmin(adminBean != null ? adminBean.isAdmin() : false).setOnClickListener2(v1 -> onMenuAction(msgAudio, audioPlayer, context, v1)).show();
        return true;
    }

    // Sixty percent of the screen width, truncated by the cast; a 1080 px screen gives 648.
    private final int getAudioMaxEdge() {
        AppUtils.Companion utils = AppUtils.impl;
        Context context = this.getContext();
        return (int)(utils.getScreenWidth2(context) * 0.6F);
    }

    // 0.1875 of the screen width, truncated; a 1080 px screen gives 202.5, which becomes 202.
    private final int getAudioMinEdge() {
        AppUtils.Companion utils = AppUtils.impl;
        Context context = this.getContext();
        return (int)(utils.getScreenWidth2(context) * 0.1875F);
    }

    // The context must implement MessageEventListener, or each cast here throws ClassCastException.
    public static final void onMenuAction(final MsgAudio msgAudio, final AudioPlayer audioPlayer, Context context, View v) {
        // Each menu id hands the bean to one listener method. tvGroupSelected also marks the bean
        // checked before onClear, and ids not listed do nothing.
        switch(v.getId()) {
            case R.id.tvCollection:
                ((MessageEventListener)context).onMessageSent(msgAudio.msgBean);
                break;
            case R.id.tvDelete:
                ((MessageEventListener)context).onMessageRevoked(msgAudio.msgBean);
                break;
            case R.id.tvForward:
                ((MessageEventListener)context).onMessageTyping(msgAudio.msgBean);
                break;
            case R.id.tvGroupDelete:
                ((MessageEventListener)context).onMessageAdded(msgAudio.msgBean);
                break;
            case R.id.tvGroupSelected:
                msgAudio.msgBean.setChecked(true);
                ((MessageEventListener)context).onClear();
                break;
            case R.id.tvWithdraw:
                // Playback stops only when this bean is both flagged as playing and the player's
                // current message. The listener receives the bean either way.
                if (msgAudio.msgBean.isPlay() && Intrinsics.areEqual(audioPlayer.getCurrentMsg(), msgAudio.msgBean)) {
                    audioPlayer.stop();
                }

                ((MessageEventListener)context).onMessageRead(msgAudio.msgBean);
        }

    }

    // Lookups are memoized by id, and a miss returns null without being cached, so a later call
    // searches again. Callers cast and dereference the result directly, so a missing id fails at
    // the caller.
    public View findCachedView(int id){
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }
            this.viewCache.put(id, view);
        }
        return view;
    }

    // Clears the icon's selected state and stops the wave; the bean's flags are untouched.
    public final void stopPlayingUi() {
        ImageView playView = (ImageView)this.findCachedView(ViewIds.ivAudioPlay);
        playView.setSelected(false);
        ((PlayVoiceWaveView)this.findCachedView(ViewIds.voiceWaveView)).setAnimating(false);
    }

    // Selects only the play icon, leaving the wave as it is.
    public final void markSelected() {
        ImageView playView = (ImageView)this.findCachedView(ViewIds.ivAudioPlay);
        playView.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_audio;
    }

    public final MsgBean getMsgBean() {
        return this.msgBean;
    }

    // Selected icon and animating wave together form the playing look that stopPlayingUi undoes.
    public final void startPlayingUi() {
        ImageView playView = (ImageView)this.findCachedView(ViewIds.ivAudioPlay);
        playView.setSelected(true);
        ((PlayVoiceWaveView)this.findCachedView(ViewIds.voiceWaveView)).setAnimating(true);
    }

    // Brings the bubble in line with the bean's play flag. While it plays, the unread dot is also
    // hidden, and only if it is not already gone.
    public final void refreshPlayState() {
        if (this.msgBean.isPlay()) {
            this.startPlayingUi();
            if (!(((ImageView)this.findCachedView(ViewIds.ivAudioUnread)).getVisibility() == View.GONE)) {
                ((ImageView)this.findCachedView(ViewIds.ivAudioUnread)).setVisibility(View.GONE);
            }
        } else {
            this.stopPlaying();
        }

    }

    // Delegates to stopPlayingUi, so it changes only the icon and the wave.
    public final void stopPlaying() {
        this.stopPlayingUi();
    }
}
