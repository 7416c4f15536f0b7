// Stand-in for NetEase NIM (com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage): a chat room message;
// sender, id, time and the sender's nick and extension are set when it is sent.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import java.util.Map;

/**
 * A concrete class here, while in the NIM SDK it is an interface built through
 * ChatRoomMessageBuilder.
 */
public class ChatRoomMessage {
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private String fromAccount;
    private long serverId;
    private long time;
    private String attachStr;
    private final ChatRoomMessageExtension extension = new ChatRoomMessageExtension();

    public ChatRoomMessage(String sessionId, MsgTypeEnum msgType, String content) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
    }

    /**
     * A hook of this class alone that stamps the sender, server id, time and room profile.
     */
    public void sent(String fromAccount, long serverId, long time, String senderNick, Map<String, Object> senderExtension) {
        this.fromAccount = fromAccount;
        this.serverId = serverId;
        this.time = time;
        extension.senderNick = senderNick;
        extension.senderExtension = senderExtension;
    }

    public String getSessionId() { return sessionId; }
    public MsgTypeEnum getMsgType() { return msgType; }
    public String getContent() { return content; }
    public String getFromAccount() { return fromAccount; }
    public long getServerId() { return serverId; }
    public long getTime() { return time; }
    public String getAttachStr() { return attachStr; }
    public ChatRoomMessageExtension getChatRoomMessageExtension() { return extension; }
}
