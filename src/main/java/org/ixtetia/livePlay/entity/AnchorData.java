/*
 * Response wrapper for an anchor profile. Its data holds an AnchorEntity, which pairs an
 * AnchorBean detail with a schedule list of LiveDetailsBean. AnchorBean carries the anchor's
 * identity strings, a fan count, a follow flag, a sign text and a live list of its own. Live
 * entries can therefore be reached through two separate lists. Every type here only stores values
 * through getters and setters and computes nothing.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class AnchorData extends BaseResData {

    private AnchorEntity data;

    public AnchorEntity getData() {
        return data;
    }

    public void setData(AnchorEntity data) {
        this.data = data;
    }

    /**
     * Groups the profile and the schedule so one response field carries both; either part may be
     * null if it was never set.
     */
    public static class AnchorEntity {
        private AnchorBean detail;
        private List<LiveDetailsBean> schedule;

        public AnchorBean getDetail() {
            return detail;
        }

        public List<LiveDetailsBean> getSchedule() {
            return schedule;
        }

        public void setDetail(AnchorBean detail) {
            this.detail = detail;
        }

        public void setSchedule(List<LiveDetailsBean> schedule) {
            this.schedule = schedule;
        }
    }

    /**
     * Identity fields are strings while counts and the follow flag are ints, so each value is kept
     * exactly as it was set.
     */
    public static class AnchorBean {

        private String face;
        /**
         * A primitive, so a count that is never set reads as 0 rather than null.
         */
        private int fans_num;
        /**
         * Kept as an int rather than a boolean, so any value set is held unchanged and an unset
         * flag reads as 0.
         */
        private int is_follow;
        private String member_id;
        private String nickname;
        private int num;
        private String sign;
        private String uid;
        private String username;

        /**
         * Separate from AnchorEntity's schedule list; nothing here keeps the two lists in step.
         */
        private List<LiveDetailsBean> live;

        public String getFace() {
            return face;
        }

        public int getFans_num() {
            return fans_num;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public List<LiveDetailsBean> getLive() {
            return live;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNum() {
            return num;
        }

        public String getSign() {
            return sign;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setFans_num(int fans_num) {
            this.fans_num = fans_num;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public void setLive(List<LiveDetailsBean> live) {
            this.live = live;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
