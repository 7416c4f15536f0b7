// Stand-in for NetEase NIM (com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension): who sent a
// chat room message, as they entered the room.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomMessageExtension {
    String senderNick;
    Map<String, Object> senderExtension;

    public String getSenderNick() { return senderNick; }
    public Map<String, Object> getSenderExtension() { return senderExtension; }
}
