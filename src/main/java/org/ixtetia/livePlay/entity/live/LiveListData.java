/*
 * Models the live match schedule as a BaseResData subclass. LiveListEntity carries date_list, a
 * list of LiveTimeData entries, and match_list, a list of LiveMatchEntity groups. Each
 * LiveMatchEntity ties a date string to the LiveBean matches under it. Each LiveBean holds one
 * match's teams, scores, timing, state codes and a list of TVUser anchors. All four classes are
 * plain holders with no validation, so null or empty lists pass through unchanged and callers must
 * handle them.
 */
package org.ixtetia.livePlay.entity.live;

import java.util.ArrayList;
import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;

/**
 * 直播比赛列表的data
 */
public class LiveListData extends BaseResData {

    private LiveListEntity data;

    public LiveListEntity getData() {
        return data;
    }

    public void setData(LiveListEntity data) {
        this.data = data;
    }

    /**
     * Top-level payload; both lists are null until their setters run.
     */
    public static class LiveListEntity {
        /**
         * Declared as ArrayList rather than List, so the setter only accepts an ArrayList;
         * changing the type means updating the field, getter and setter together.
         */
        private ArrayList<LiveTimeData> date_list;
        /**
         * Each entry is one date group, kept in the order it was given, since nothing here sorts
         * it.
         */
        private List<LiveMatchEntity> match_list;

        public ArrayList<LiveTimeData> getDate_list() {
            return date_list;
        }

        public List<LiveMatchEntity> getMatch_list() {
            return match_list;
        }

        public void setDate_list(ArrayList<LiveTimeData> date_list) {
            this.date_list = date_list;
        }

        public void setMatch_list(List<LiveMatchEntity> match_list) {
            this.match_list = match_list;
        }
    }

    /**
     * Groups matches under one date string. For example, new LiveMatchEntity(d, matches) sets date
     * to d and list to the same matches reference without copying, so later changes to matches
     * show in the entity.
     */
    public static class LiveMatchEntity {
        private String date;
        private List<LiveBean> list;

        /**
         * Leaves date and list null for the setters to fill in afterwards.
         */
        public LiveMatchEntity() {
        }

        public LiveMatchEntity(String date, List<LiveBean> list) {
            this.date = date;
            this.list = list;
        }

        public String getDate() {
            return date;
        }

        public List<LiveBean> getList() {
            return list;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setList(List<LiveBean> list) {
            this.list = list;
        }

    }

    /**
     * One match row with data only; it has no equals or hashCode override, so two beans with
     * identical values still count as distinct in sets or list lookups.
     */
    public static class LiveBean {
        /**
         * TVUser anchors tied to this match; null when never set.
         */
        private List<TVUser> anchor;
        /**
         * 客队
         */
        private String away_logo;
        /**
         * Scores are ints, so an unset score reads as 0 and cannot be told apart from a real score
         * of 0.
         */
        private int away_score;
        private String away_team_zh;
        private String color;
        private String day;
        // 装饰标题
        private String decorationTitle;
        private String faces;
        /**
         * 主队
         */
        private String home_logo;
        private int home_score;
        private String home_team_zh;
        /**
         * An int code like state and type; this class defines no meaning for its values, and all
         * three read 0 when unset.
         */
        private int is_reservation;
        private String league_id;
        private String league_name_zh;
        private String match_time;
        /**
         * member_ids, tv_ids and usernames are single strings rather than lists; nothing here
         * splits them, so any separator handling falls to the code reading them.
         */
        private String member_ids;
        private String on_time;
        private String start_time;
        /**
         * Stored as a String like start_time, so any numeric comparison needs the caller to parse
         * it first.
         */
        private String start_time_int;
        private int state;
        private String tournament_id;
        private String tournament_type;
        private String tv_ids;
        private int type;
        private String usernames;

        public List<TVUser> getAnchor() {
            return anchor;
        }

        public String getAway_logo() {
            return away_logo;
        }

        public int getAway_score() {
            return away_score;
        }

        public String getAway_team_zh() {
            return away_team_zh;
        }

        public String getColor() {
            return color;
        }

        public String getDay() {
            return day;
        }

        public String getDecorationTitle() {
            return decorationTitle;
        }

        public String getFaces() {
            return faces;
        }

        public String getHome_logo() {
            return home_logo;
        }

        public int getHome_score() {
            return home_score;
        }

        public String getHome_team_zh() {
            return home_team_zh;
        }

        public int getIs_reservation() {
            return is_reservation;
        }

        public String getLeague_id() {
            return league_id;
        }

        public String getLeague_name_zh() {
            return league_name_zh;
        }

        public String getMatch_time() {
            return match_time;
        }

        public String getMember_ids() {
            return member_ids;
        }

        public String getOn_time() {
            return on_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStart_time_int() {
            return start_time_int;
        }

        public int getState() {
            return state;
        }

        public String getTournament_id() {
            return tournament_id;
        }

        public String getTournament_type() {
            return tournament_type;
        }

        public String getTv_ids() {
            return tv_ids;
        }

        public int getType() {
            return type;
        }

        public String getUsernames() {
            return usernames;
        }

        public void setAnchor(List<TVUser> anchor) {
            this.anchor = anchor;
        }

        public void setAway_logo(String away_logo) {
            this.away_logo = away_logo;
        }

        public void setAway_score(int away_score) {
            this.away_score = away_score;
        }

        public void setAway_team_zh(String away_team_zh) {
            this.away_team_zh = away_team_zh;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setDecorationTitle(String decorationTitle) {
            this.decorationTitle = decorationTitle;
        }

        public void setFaces(String faces) {
            this.faces = faces;
        }

        public void setHome_logo(String home_logo) {
            this.home_logo = home_logo;
        }

        public void setHome_score(int home_score) {
            this.home_score = home_score;
        }

        public void setHome_team_zh(String home_team_zh) {
            this.home_team_zh = home_team_zh;
        }

        public void setIs_reservation(int is_reservation) {
            this.is_reservation = is_reservation;
        }

        public void setLeague_id(String league_id) {
            this.league_id = league_id;
        }

        public void setLeague_name_zh(String league_name_zh) {
            this.league_name_zh = league_name_zh;
        }

        public void setMatch_time(String match_time) {
            this.match_time = match_time;
        }

        public void setMember_ids(String member_ids) {
            this.member_ids = member_ids;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStart_time_int(String start_time_int) {
            this.start_time_int = start_time_int;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTournament_id(String tournament_id) {
            this.tournament_id = tournament_id;
        }

        public void setTournament_type(String tournament_type) {
            this.tournament_type = tournament_type;
        }

        public void setTv_ids(String tv_ids) {
            this.tv_ids = tv_ids;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUsernames(String usernames) {
            this.usernames = usernames;
        }
    }
}
