/*
 * Holds a chat room message deletion: a room id, a user id and the list of message ids in mid.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

/**
 * 聊天室消息删除数据
 */
public class DeleteRoomMsgData {

    private String room_id;
    private String uid;
    /**
     * A list, so one instance can name several messages; it is null until set.
     */
    private List<String> mid;

    public List<String> getMid() {
        return mid;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getUid() {
        return uid;
    }

    public void setMid(List<String> mid) {
        this.mid = mid;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
