// Stand-in for NetEase NIM: the in-process sign-in and chat room service behind NIMClient.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Any non-empty account signs in without a token check, and chat rooms hold only the messages sent
 * from this process, which history reads back, where the NIM SDK asks its servers.
 */
class LocalNim implements AuthService, ChatRoomService, ChatRoomServiceObserver, MsgService {
    static final int CODE_UNAUTHORIZED = 401;
    static final int CODE_NOT_IN_ROOM = 13003;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<ChatRoomMessage>> rooms = new HashMap<>();
    private final Map<String, EnterChatRoomData> entered = new HashMap<>();
    private final List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<>();
    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile LoginInfo account;
    private long nextServerId = 1;

    synchronized void init(Context context, LoginInfo info) {
        if (info != null && info.getAccount() != null) {
            account = info;
            status = StatusCode.LOGINED;
        }
    }

    StatusCode status() {
        return status;
    }


    private <T> InvocationFuture<T> succeed(T value) {
        InvocationFuture<T> future = new InvocationFuture<>();
        main.post(() -> future.succeed(value));
        return future;
    }

    private <T> InvocationFuture<T> fail(int code) {
        InvocationFuture<T> future = new InvocationFuture<>();
        main.post(() -> future.fail(code));
        return future;
    }

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        // The token is never checked.
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) return fail(CODE_UNAUTHORIZED);
        account = info;
        status = StatusCode.LOGINED;
        return succeed(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        entered.clear();
        status = StatusCode.UNLOGIN;
    }

    @Override
    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        if (status != StatusCode.LOGINED) return fail(CODE_UNAUTHORIZED);
        entered.put(data.getRoomId(), data);
        if (!rooms.containsKey(data.getRoomId())) rooms.put(data.getRoomId(), new ArrayList<>());
        return succeed(new EnterChatRoomResultData(data.getRoomId(), account.getAccount()));
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        entered.remove(roomId);
    }

    @Override
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long time, int limit,
            QueryDirectionEnum direction, MsgTypeEnum[] types) {
        List<MsgTypeEnum> wanted = Arrays.asList(types);
        List<ChatRoomMessage> found = new ArrayList<>();
        List<ChatRoomMessage> all = rooms.containsKey(roomId) ? rooms.get(roomId) : new ArrayList<>();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (int i = old ? all.size() - 1 : 0; old ? i >= 0 : i < all.size(); i += old ? -1 : 1) {
            ChatRoomMessage m = all.get(i);
            boolean inRange = old ? m.getTime() < time : m.getTime() > time;
            if (inRange && wanted.contains(m.getMsgType())) found.add(m);
            if (found.size() >= limit) break;
        }
        return succeed(found);
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        EnterChatRoomData room = entered.get(message.getSessionId());
        if (status != StatusCode.LOGINED || room == null) return fail(CODE_NOT_IN_ROOM);
        // The server id, time and sender profile are made here rather than by a server.
        message.sent(account.getAccount(), nextServerId++, System.currentTimeMillis(), room.getNick(), room.getExtension());
        rooms.get(message.getSessionId()).add(message);
        return succeed(null);
    }

    /** Messages from other members would reach these observers; this process has no others. */
    @Override
    public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** No anti-spam word list is downloaded here, so every text passes unchanged. */
    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(content);
    }
}
