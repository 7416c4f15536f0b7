/*
 * Holds chat history as a BaseResData subclass; ChatRoomBean pairs a list of MsgBean messages with
 * three String arrays named assistant, manage and service.
 */
package org.ixtetia.livePlay.entity.live;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.msg.MsgBean;

/**
 * 聊天记录
 */
public class ChatRoomData extends BaseResData {
    private ChatRoomBean data;

    public ChatRoomBean getData() {
        return data;
    }

    public void setData(ChatRoomBean data) {
        this.data = data;
    }

    public static class ChatRoomBean {
        /**
         * Getters return the stored arrays themselves and setters keep the passed array, so a
         * caller writing into one of these arrays changes the bean's contents too.
         */
        private String[] assistant;
        private List<MsgBean> data;
        private String[] manage;
        private String[] service;

        public String[] getAssistant() {
            return assistant;
        }

        public List<MsgBean> getData() {
            return data;
        }

        public String[] getManage() {
            return manage;
        }

        public String[] getService() {
            return service;
        }

        public void setAssistant(String[] assistant) {
            this.assistant = assistant;
        }

        public void setData(List<MsgBean> data) {
            this.data = data;
        }

        public void setManage(String[] manage) {
            this.manage = manage;
        }

        public void setService(String[] service) {
            this.service = service;
        }
    }
}
