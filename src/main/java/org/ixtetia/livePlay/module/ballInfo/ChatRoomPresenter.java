/*
 * Connects a NIM chat room to a ChatMessageListener view. When NIM is not yet logged in, the
 * constructor logs in as the cached member or as a visitor. joinRoom enters a room and pulls
 * recent history, and once entry succeeds the presenter registers itself to receive live messages.
 * Both history and live batches pass through convertMessages, which turns text messages and join
 * notifications into BaseChatBean items and drops muted senders. The callbacks share the active
 * flag, mutedUsers, roomId and the retry and join-notice counters, and leaveRoom clears active so
 * late callbacks stop reaching the view.
 */
package org.ixtetia.livePlay.module.ballInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import common.json.util.JsonUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.live.event.ValueHolder;
import app.login.LoginHelper;
import app.ui.callback.ChatMessageListener;
import app.chat.api.ChatApiKt;
import app.live.auth.AuthUtilsKt;
import app.util.Logger;
import app.util.PrefsUtil;
import app.util.Prefs;

import kotlin.random.Random;
import kotlin.text.StringsKt;

import org.ixtetia.livePlay.core.App;
import org.ixtetia.livePlay.entity.BaseChatBean;
import org.ixtetia.livePlay.entity.VisitorYxData;
import org.ixtetia.livePlay.entity.user.BaseUserBean;
import org.ixtetia.livePlay.entity.user.ExtUserBean;

/**
 * Registered through ChatRoomServiceObserver as a receive observer, so onEvent runs for each batch
 * of incoming room messages.
 */
public final class ChatRoomPresenter implements Observer<List<ChatRoomMessage>> {
    /**
     * Checked by convertMessages, the history callback and the entry retry logic; only leaveRoom
     * clears it, so work that finishes afterwards delivers nothing.
     */
    public boolean active = true;
    public final ChatMessageListener view;
    /**
     * Set by the first 408 entry failure while active; once true, later 408 failures are retried
     * like any other code.
     */
    public boolean joined;
    /**
     * Sender ids whose text messages are filtered out and who cannot send; null means nobody is
     * muted. addMutedUsers grows it and leaveRoom clears it.
     */
    public List<String> mutedUsers;
    /**
     * When true, join notifications are ignored; joinRoom seeds it from the roomChatJoinHint
     * preference, and it is forced on after more than 1000 join notices.
     */
    public boolean skipJoinNotices;
    public ExtUserBean user;
    /**
     * Entry attempt counter: it starts at 1 and is reset to 0 on a successful entry, so the limit
     * in enterRoom allows three retries at first and four after a success.
     */
    public int retryCount = 1;
    /**
     * Counts the join notices converted so far; joinRoom does not reset it, so the 1000 cap spans
     * every room this presenter joins.
     */
    public int joinNoticeCount;
    public final Context context;
    /**
     * The current room, read by loadHistory, sendMessage2 and leaveRoom rather than taken as an
     * argument.
     */
    public String roomId;

    public ChatRoomPresenter(Context context, ChatMessageListener view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        this.context = context;
        this.view = view;
        // Logs in only when NIM is not already logged in; no room is joined here, and joinRoom
        // does nothing until the status is LOGINED.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            if (AuthUtilsKt.checkLogin(context, false)) {
                Object obj = PrefsUtil.getObject(context, "userCache", ExtUserBean.class);
                BaseUserBean user = (BaseUserBean) obj;

                // Members log in with account hiqiu_ plus their member id, e.g. member 42 becomes
                // hiqiu_42, which matches how convertMessages takes the part after the last
                // underscore as the sender id.
                LoginInfo info = new LoginInfo(Intrinsics.stringPlus("hiqiu_", user.getMember_id()), user.getNetease_im_token());
                LoginHelper.login(info);
                return;
            }
            // Visitors reuse a stored account and token; if either is missing or empty,
            // loginVisitor is called instead and the stored pair is not used.
            CharSequence string2 = Prefs.getString2(context, "vistor_account", (String) null);
            if ((string2 == null || string2.length() == 0) == true) {
                ChatApiKt.loginVisitor(context);
                return;
            }
            CharSequence string22 = Prefs.getString2(context, "vistor_token", (String) null);
            if ((string22 == null || string22.length() == 0) == true) {
                ChatApiKt.loginVisitor(context);
                return;
            }
            LoginInfo info = new LoginInfo(Prefs.getString2(context, "vistor_account", ""), Prefs.getString2(context, "vistor_token", ""));
            LoginHelper.login(info);
        }
    }


    /**
     * Returns a new list, which is empty for null input or once active is false, because each
     * message is skipped after leaving. Only text messages, and notifications whose attachment id
     * is 301, produce items.
     */
    public final List<BaseChatBean> convertMessages(List<? extends ChatRoomMessage> messages) {
        List<BaseChatBean> arrayList = new ArrayList<>();
        if (messages != null) {
            for (ChatRoomMessage msg : messages) {
                if (!active) continue;
                MsgTypeEnum msgType = msg.getMsgType();
                if (msgType == MsgTypeEnum.text) {
                    // 账号形如 "前缀_id" 时取最后一段作为发送者 id
                    String fromId = null;
                    if (!TextUtils.isEmpty(msg.getFromAccount())) {
                        try {
                            String fromAccount = msg.getFromAccount();
                            Intrinsics.checkNotNullExpressionValue(fromAccount, "it.fromAccount");
                            CharSequence charSequence = fromAccount;
                            CharSequence charSequence2 = "_";
                            if (StringsKt.contains(charSequence, charSequence2, false)) {
                                String fromAccount2 = msg.getFromAccount();
                                Intrinsics.checkNotNullExpressionValue(fromAccount2, "it.fromAccount");
                                // Splits on every underscore and keeps the last piece: hiqiu_42
                                // gives 42 and a_b_c gives c. An exception here leaves fromId
                                // null.
                                List parts = StringsKt.split(fromAccount2, new String[]{"_"}, false, 0);
                                if (parts.size() > 1) {
                                    fromId = (String) parts.get(parts.size() - 1);
                                } else {
                                    fromId = msg.getFromAccount();
                                }
                            } else {
                                fromId = msg.getFromAccount();
                            }
                        } catch (Exception obj) {
                        }
                    }
                    MsgTypeEnum msgType2 = msg.getMsgType();
                    // Messages whose sender id is in mutedUsers are dropped; with no muted list,
                    // every text message passes.
                    if (msgType2 == MsgTypeEnum.text
                            && !(this.mutedUsers != null && CollectionsKt.contains(this.mutedUsers, fromId))) {
                        BaseChatBean chatmsg = new BaseChatBean();
                        chatmsg.setFromId(fromId);
                        chatmsg.setId(msg.getServerId());
                        chatmsg.setContent(msg.getContent());
                        chatmsg.setName(msg.getChatRoomMessageExtension().getSenderNick());
                        // The level defaults to 3 when the sender extension is null or has no type
                        // entry; otherwise the entry's toString is used.
                        Object type = 3;
                        Map<String, Object> senderExtension = msg.getChatRoomMessageExtension().getSenderExtension();
                        if (senderExtension != null && (type = senderExtension.get("type")) == null) {
                            type = 3;
                        }
                        chatmsg.setLv(type.toString());
                        try {
                            // Type 1 marks messages from the current user, found by comparing
                            // App.userId with the id parsed from the account.
                            if (Intrinsics.areEqual(App.userId, chatmsg.getFromId())) {
                                chatmsg.setType(1);
                            }
                        } catch (Exception obj2) {
                        }
                        arrayList.add(chatmsg);
                    }
                } else if (msgType == MsgTypeEnum.notification && !this.skipJoinNotices) {
                    // The attachment is parsed as JSON; only attachment id 301 becomes a join
                    // notice of type 2, and other notifications are ignored.
                    VisitorYxData it1 = JsonUtils.fromJson(msg.getAttachStr(), VisitorYxData.class);
                    if (it1.getId() == 301) {
                        BaseChatBean chatmsg1 = new BaseChatBean();
                        chatmsg1.setName(it1.getData().getOpeNick());
                        chatmsg1.setContent("加入聊天室");
                        chatmsg1.setType(2);
                        chatmsg1.setLv("3");
                        Map<String, Object> senderExtension = msg.getChatRoomMessageExtension().getSenderExtension();
                        // When the sender extension exists, its type value replaces the default
                        // level 3 through String.valueOf.
                        if (senderExtension != null) {
                            chatmsg1.setLv(String.valueOf(senderExtension.get("type")));
                        }
                        this.joinNoticeCount++;
                        arrayList.add(chatmsg1);
                        // The check comes after the add, so the 1001st notice is still shown and
                        // only later ones are skipped.
                        if (this.joinNoticeCount > 1000) this.skipJoinNotices = true;
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Picks a value from 1000 to 9999 inclusive, since nextInt(9000) yields 0 to 8999.
     */
    public final int randomGuestNumber() {
        return Random.Default.nextInt(9000) + 1000;
    }

    public final void joinRoom(String roomId) {
        // Does nothing unless NIM is logged in, so calling this before the constructor's login
        // completes has no effect.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            if (!TextUtils.isEmpty(this.roomId)) {
                // Leaves the previously joined room before switching.
                NIMClient.getService(ChatRoomService.class).exitChatRoom(this.roomId);
            }
            this.skipJoinNotices = Prefs.getBoolean2(this.context, "roomChatJoinHint", false);

            // roomId must be stored before enterRoom and loadHistory run, because loadHistory
            // reads the field.
            this.roomId = roomId;
            enterRoom(roomId, true);
            loadHistory();
        }
    }

    /**
     * Asks for up to 50 text messages older than the current time in roomId and passes them,
     * converted, to onMessagesLoaded; failures and exceptions are only logged.
     */
    public final void loadHistory() {
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistoryExType(this.roomId, System.currentTimeMillis(), 50, QueryDirectionEnum.QUERY_OLD,
                        new MsgTypeEnum[]{MsgTypeEnum.text})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    public void onSuccess(List<ChatRoomMessage> list) {
                        Logger.log("Mozator", Intrinsics.stringPlus("onSuccess  ", list == null ? null : Integer.valueOf(list.size())));

                        // Skipped after leaveRoom so that a late reply does not reach the view.
                        if (ChatRoomPresenter.this.active) {
                            ChatRoomPresenter.this.getView().onMessagesLoaded(convertMessages(list));
                        }
                    }

                    public void onFailed(int code) {
                        Logger.log("Mozator", Intrinsics.stringPlus("onFailed ", code));
                    }

                    public void onException(Throwable throwable) {
                        Intrinsics.checkNotNullParameter(throwable, "throwable");
                        Logger.log("Mozator", "onException");
                    }
                });
    }

    public final ChatMessageListener getView() {
        return this.view;
    }

    public final void enterRoom(final String roomId,final boolean refresh) {

        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            // Entry data comes from the cached user: its type goes into the extension, defaulting
            // to 3, and its nickname becomes the nick, or a guest name with a random four-digit
            // number.
            ExtUserBean userInfo = (ExtUserBean) PrefsUtil.getObject(context, "userCache", ExtUserBean.class);
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            Map extension = new HashMap();
            extension.put("type", (userInfo != null && userInfo.getType() != null)?userInfo.getType():"3" );
            data.setExtension(extension);
            String nick = userInfo != null ? userInfo.getNickname() : null;
            data.setNick(nick == null ? "游客" + randomGuestNumber() : nick);
            NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 3)
                    .setCallback(new RequestCallback<EnterChatRoomResultData>() {

                        @Override
                        public void onSuccess(EnterChatRoomResultData resultData) { // 进入房间成功
                            Logger.log("Mozator", "加入房间成功");
                            // Resets the attempt counter and starts receiving messages only after
                            // entry succeeds.
                            ChatRoomPresenter.this.retryCount = 0;
                            observeMessages( true);
                        }

                        @Override
                        public void onFailed(int code) { // 进入房间失败
                            Logger.log("Mozator", Intrinsics.stringPlus("加入房间失败 ", code));
                            // Retries when the code is not 408 or a 408 was already seen; the
                            // first 408 while active only sets joined. Starting from retryCount 1,
                            // three retries raise it to 4, and the next failure stops retrying.
                            if ((code != 408) || (ChatRoomPresenter.this.joined) || !ChatRoomPresenter.this.active) {
                                // 最多重试 3 次
                                if ((ChatRoomPresenter.this.retryCount < 4) && ChatRoomPresenter.this.active) {
                                    ChatRoomPresenter.this.retryCount++; // 记录失败尝试次数
                                    enterRoom(roomId, false);
                                    // Retries pass refresh as false, so history is reloaded only
                                    // after the first failed entry started by joinRoom.
                                    if (refresh)
                                        loadHistory();
                                }
                            } else { // 首次 408 只做标记，不重试
                                ChatRoomPresenter.this.joined = true;
                            }
                        }

                        @Override
                        public void onException(Throwable error) { // 进入房间错误
                            if (error != null) {
                                error.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Clears active first so that in-flight callbacks stop delivering, then drops the muted list,
     * unregisters the observer and exits the room; any exception is swallowed.
     */
    public final void leaveRoom() {
        try {
            active = false;
            this.mutedUsers = null;
            observeMessages(false);

            NIMClient.getService(ChatRoomService.class).exitChatRoom(this.roomId);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onEvent( List<ChatRoomMessage> list) {
        view.onMessagesAdded(convertMessages(list));
    }

    /**
     * true registers this presenter for received room messages, false unregisters it.
     */
    public final void observeMessages( boolean observe) {

        ChatRoomServiceObserver service = NIMClient.getService(ChatRoomServiceObserver.class);
        service.observeReceiveMessage(this, observe);
    }

    public final void sendMessage2( String content) {
        Intrinsics.checkNotNullParameter(content, "content");

        // Loads the cached user on the first send; it may stay null.
        if (this.user == null) {
            this.user = PrefsUtil.getObject(this.context, "userCache", ExtUserBean.class);
        }
        // The user is banned when their member id, as a string, is in mutedUsers; a banned user
        // gets a centred toast and nothing is sent.
        boolean banned = this.mutedUsers != null
                && this.mutedUsers.contains(String.valueOf(this.user == null ? null : this.user.getMember_id())); // 是否被禁言
        if (banned) {
            Toast toast = Toast.makeText(this.context, "您已被禁言", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Local anti-spam first replaces matched words with **.
            LocalAntiSpamResult result = NIMClient.getService(MsgService.class).checkLocalAntiSpam(content, "**");
            String replaceContent;
            String type = this.user == null ? null :this.user.getType();
            // This is a string comparison with null treated as 0: type 2 or 10 compares above 1
            // and skips the extra masking, while 0, 1 or null gets it.
            if ((type == null ? "0":type).compareTo("1") > 0) {
                replaceContent = result.getContent(); // 类型高于 "1" 的用户不做额外替换
            } else { // 其他用户额外将匹配的字符替换为 "*"
                // Masks every ASCII letter, the digits 7 to 9 and each listed extra character with
                // *, one star per match.
                replaceContent = result.getContent().replaceAll("([a-z]|[A-Z]|[7-9]|[\u248e]|[\u248f]|[\u2490]|[\u2077]|[\u2078]|[\u2079]|[\u2087]|[\u2088]|[\u2089]|[\u2790]|[\u2791]|[\u2792]|[\u2466]|[\u2467]|[\u2468]|[\u24fb]|[\u24fc]|[\u24fd]|[\u247a]|[\u247b]|[\u247c]|[\uff17]|[\uff18]|[\uff19]|[\u4e03]|[\u516b]|[\u4e5d]|[\u3286]|[\u3287]|[\u3288]|[\u3226]|[\u3227]|[\u3228]|[\ud835\udfd5]|[\ud835\udfd6]|[\ud835\udfd7])", "*");
            }
            ChatRoomMessage createChatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(this.roomId, replaceContent);
            NIMClient.getService(ChatRoomService.class).sendMessage(createChatRoomTextMessage, false)
                    .setCallback(new RequestCallback<Void>() {
                        public void onFailed(int code) {
                        }

                        public void onException(Throwable throwable) {
                        }


                        @Override
                        public void onSuccess(Void param1) {
                            // The local echo and the EventBus event carry the original content,
                            // not the masked text that was sent; failures and exceptions give no
                            // feedback.
                            BaseChatBean chat = new BaseChatBean();
                            chat.setContent(content);
                            chat.setLv(String.valueOf(user == null ? null : user.getType()));
                            chat.setName(user==null?null:user.getNickname());
                            chat.setType(1);
                            chat.setFromId(String.valueOf(user==null?null:user.getMember_id()));
                            view.onMessageReceived(chat);
                            EventBus.getDefault().post(new ValueHolder(content));
                        }
                    });
        }
    }

    /**
     * Appends the given ids to the current list as a new concatenated list, keeping duplicates;
     * with no current list, the argument itself is stored. Exceptions are swallowed.
     */
    public final void addMutedUsers(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        try {
            List<String> current = this.mutedUsers;
            if (current != null) {
                if (current == null) {
                    list = null;
                } else {
                    list = CollectionsKt.plus(current, list);
                }
            }
            mutedUsers = list;
        } catch (Exception exception) {
        }
    }


}
