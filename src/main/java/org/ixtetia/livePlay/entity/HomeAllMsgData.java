/*
 * Response wrapper whose data carries the list of recent chats, a setting string and a count of
 * unread friend applications. Every field is a plain holder with no checks, so the list and the
 * string read null until they are set.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

import org.ixtetia.livePlay.entity.msg.RecentChatBean;

public class HomeAllMsgData extends BaseResData {
    private HomeAllData data;

    public HomeAllData getData() {
        return data;
    }

    public void setData(HomeAllData data) {
        this.data = data;
    }

    public static class HomeAllData {
        private List<RecentChatBean> chatting;
        private String setting;
        /**
         * An int, so it reads 0 both when it was never set and when the count really is zero.
         */
        private int unread_friend_apply_count;

        public List<RecentChatBean> getChatting() {
            return chatting;
        }

        public String getSetting() {
            return setting;
        }

        public int getUnread_friend_apply_count() {
            return unread_friend_apply_count;
        }

        public void setChatting(List<RecentChatBean> chatting) {
            this.chatting = chatting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public void setUnread_friend_apply_count(int unread_friend_apply_count) {
            this.unread_friend_apply_count = unread_friend_apply_count;
        }
    }
}
