// Stand-in for NetEase NIM (com.netease.nimlib.sdk.chatroom.ChatRoomService).
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import java.util.List;

/**
 * Only the calls this app makes are declared; the SDK's service declares many more.
 */
public interface ChatRoomService {
    InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount);
    void exitChatRoom(String roomId);
    InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long time, int limit,
            QueryDirectionEnum direction, MsgTypeEnum[] types);
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);
}
