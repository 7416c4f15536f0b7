/*
 * Wraps one group's details in a BaseResData subclass, with GroupInfoBean holding the group
 * record, owner flag, manager and supervisor ids, members and the group notice. The only logic is
 * in setNotices, where storing the raw notice string also tries to parse it into a MsgBean kept in
 * noticeBean. Because one call fills both fields, calling setNoticeBean after setNotices replaces
 * the parsed value, while calling it before can be overwritten.
 */
package org.ixtetia.livePlay.entity.group;

import android.text.TextUtils;

import common.json.util.JsonUtils;

import java.util.List;

import org.ixtetia.livePlay.db.GroupDetailsBean;
import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.msg.MsgBean;
import org.ixtetia.livePlay.entity.user.ExtUserBean;

public class GroupInfoData extends BaseResData {
    private GroupInfoBean data;

    public GroupInfoBean getData() {
        return data;
    }

    public void setData(GroupInfoBean data) {
        this.data = data;
    }

    public static class GroupInfoBean{
        private GroupDetailsBean group;
        // 群公告
        private MsgBean noticeBean;
        /**
         * The accessors are isIs_owner and setIs_owner, so their names follow the field name
         * including its is_ prefix.
         */
        private boolean is_owner;
        private String manager_uid;
        /**
         * A list of strings, whereas manager_uid is a single String.
         */
        private List<String> supervise_uid;
        private int total;
        private List<ExtUserBean> members;
        private String notices;

        public GroupDetailsBean getGroup() {
            return group;
        }

        public String getManager_uid() {
            return manager_uid;
        }

        public List<ExtUserBean> getMembers() {
            return members;
        }

        public MsgBean getNoticeBean() {
            return noticeBean;
        }

        public String getNotices() {
            return notices;
        }

        public List<String> getSupervise_uid() {
            return supervise_uid;
        }

        public int getTotal() {
            return total;
        }

        public boolean isIs_owner() {
            return is_owner;
        }

        public void setGroup(GroupDetailsBean group) {
            this.group = group;
        }

        public void setIs_owner(boolean is_owner) {
            this.is_owner = is_owner;
        }

        public void setManager_uid(String manager_uid) {
            this.manager_uid = manager_uid;
        }

        public void setMembers(List<ExtUserBean> members) {
            this.members = members;
        }

        public void setNoticeBean(MsgBean noticeBean) {
            this.noticeBean = noticeBean;
        }

        public void setNotices(String notices) {
            this.notices = notices;
            // 公告为 JSON 时解析为 noticeBean，解析失败则保留原值
            try {
                // A null or empty string and the literal "[]" skip parsing, so noticeBean keeps
                // whatever it held before instead of being cleared; for example, setNotices("[]")
                // updates notices but leaves an earlier parsed notice in place.
                if(!TextUtils.isEmpty(notices) && !"[]".equals(notices)) {
                    // Any exception from parsing is swallowed by the catch below, so malformed
                    // text leaves notices set and noticeBean unchanged.
                    this.noticeBean = JsonUtils.fromJson(notices, MsgBean.class);
                }
            } catch (Exception e) {
            }
        }

        public void setSupervise_uid(List<String> supervise_uid) {
            this.supervise_uid = supervise_uid;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
