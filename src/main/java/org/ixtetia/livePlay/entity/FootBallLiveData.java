/*
 * Response wrapper for a live match. Its data holds one FootDataBase with both teams' names and
 * logos, scores by period and by overtime, cards, corners, fouls, other counters, and a tlive list
 * of TLiveData event rows. Most accessors return their field unchanged. The exceptions are the sb
 * and zht name getters, which fall back to the zh name when their own field is null or empty. Int
 * fields read as 0 when never set. TLiveData holds one event row with its own scores, kind, side
 * flag, player, texts and timing strings.
 */
package org.ixtetia.livePlay.entity;

import android.text.TextUtils;

import java.util.List;

public class FootBallLiveData extends BaseResData {

    private FootDataBase data;

    public FootDataBase getData() {
        return data;
    }

    public void setData(FootDataBase data) {
        this.data = data;
    }
    /**
     * Fields come in away and home pairs. Each getter returns its field as stored, except the four
     * sb and zht name getters, which fall back to the zh name.
     */
    public static class FootDataBase {
        /**
         * Logos are kept as strings; nothing here loads or checks them.
         */
        private String away_logo;
        /**
         * Read through getAway_name_sb, which answers with away_name_zh whenever this field is
         * null or empty.
         */
        private String away_name_sb;
        /** 繁简体名称(简体) */
        private String away_name_zh;
        /** 繁简体名称(繁体) */
        private String away_name_zht;

        /**
         * Separate from away_name_zh with no fallback of its own; nothing here keeps the two
         * equal.
         */
        private String away_team_zh;

        private String home_logo;

        private String home_name_sb;
        /** 繁简体名称(简体) */
        private String home_name_zh;
        /** 繁简体名称(繁体) */
        private String home_name_zht;

        private String home_team_zh;
        /**
         * Held as a string, so no time parsing happens in this class.
         */
        private String on_time;

        /**
         * Counts are primitive ints, so a value never set reads as 0, the same as a real zero.
         */
        private int away_corner;
        private int home_corner;
        private int away_foul;
        private int home_foul;

        private int away_red;
        private int home_red;
        private int away_yellow;
        private int home_yellow;

        /**
         * The four per-period scores sit beside the totals away_score and home_score, and this
         * class never sums them. For example, periods 1, 0, 2, 0 and a total of 3 are each stored
         * exactly as set.
         */
        private int away_one_score;
        private int home_one_score;
        private int away_two_score;
        private int home_two_score;
        private int away_three_score;
        private int home_three_score;
        private int away_four_score;
        private int home_four_score;
        private int away_score;
        private int home_score;

        /** 走地赛事ID */
        private long tournament_id;
        /** 走地赛事状态 */
        private int state;

        /** 技术统计 */
        private int away_attack;
        /**
         * The paired statistics run through home_deflection. All are ints, so a fractional value
         * must be rounded before it can be set.
         */
        private int home_attack;
        private int away_danger;
        private int home_danger;
        private int away_ball_control;
        private int home_ball_control;
        private int away_deflection;
        private int home_deflection;
        /** 赛事ID */
        private int league_id;

        /**
         * Further away-side counters, mirrored by the home_ fields below.
         */
        private int away_two_points;
        private int away_threemin_hit;
        private int away_punishball_hit;
        /**
         * An int, so a rate is stored as a whole number; 45.6 would have to become 45 or 46 to
         * fit.
         */
        private int away_hit_rate;
        private int away_shoot_positive;

        /** 加时比分 */
        private int away_overtime_one_score;
        /**
         * Up to three overtime scores per side are kept apart from both the regular period scores
         * and the totals.
         */
        private int away_overtime_two_score;
        private int away_overtime_three_score;
        private int home_overtime_one_score;
        private int home_overtime_two_score;
        private int home_overtime_three_score;

        private int home_two_points;
        private int home_threemin_hit;
        private int home_punishball_hit;
        private int home_hit_rate;
        private int home_shoot_positive;

        /**
         * Null until set; getTlive returns this stored list itself.
         */
        private List<TLiveData> tlive;

        public int getAway_attack() {
            return away_attack;
        }

        public int getAway_ball_control() {
            return away_ball_control;
        }

        public int getAway_corner() {
            return away_corner;
        }

        public int getAway_danger() {
            return away_danger;
        }

        public int getAway_deflection() {
            return away_deflection;
        }

        public int getAway_foul() {
            return away_foul;
        }

        public int getAway_four_score() {
            return away_four_score;
        }

        public int getAway_hit_rate() {
            return away_hit_rate;
        }

        public String getAway_logo() {
            return away_logo;
        }

        public String getAway_name_sb() {
            // TextUtils.isEmpty is true for both null and "", so either case returns away_name_zh.
            // For example, a null away_name_sb with an away_name_zh of "A" gives "A". If
            // away_name_zh is also null, the result is null.
            if(TextUtils.isEmpty(away_name_sb)){
                return getAway_name_zh();
            }

            return away_name_sb;
        }

        public String getAway_name_zh() {
            return away_name_zh;
        }

        public String getAway_name_zht() {
            // Same fallback as the sb getter: a null or empty away_name_zht yields away_name_zh,
            // which may itself be null.
            if(TextUtils.isEmpty(away_name_zht)){
                return getAway_name_zh();
            }

            return away_name_zht;
        }

        public int getAway_one_score() {
            return away_one_score;
        }

        public int getAway_overtime_one_score() {
            return away_overtime_one_score;
        }

        public int getAway_overtime_three_score() {
            return away_overtime_three_score;
        }

        public int getAway_overtime_two_score() {
            return away_overtime_two_score;
        }

        public int getAway_punishball_hit() {
            return away_punishball_hit;
        }

        public int getAway_red() {
            return away_red;
        }

        public int getAway_score() {
            return away_score;
        }

        public int getAway_shoot_positive() {
            return away_shoot_positive;
        }

        public String getAway_team_zh() {
            return away_team_zh;
        }

        public int getAway_three_score() {
            return away_three_score;
        }

        public int getAway_threemin_hit() {
            return away_threemin_hit;
        }

        public int getAway_two_points() {
            return away_two_points;
        }

        public int getAway_two_score() {
            return away_two_score;
        }

        public int getAway_yellow() {
            return away_yellow;
        }

        public int getHome_attack() {
            return home_attack;
        }

        public int getHome_ball_control() {
            return home_ball_control;
        }

        public int getHome_corner() {
            return home_corner;
        }

        public int getHome_danger() {
            return home_danger;
        }

        public int getHome_deflection() {
            return home_deflection;
        }

        public int getHome_foul() {
            return home_foul;
        }

        public int getHome_four_score() {
            return home_four_score;
        }

        public int getHome_hit_rate() {
            return home_hit_rate;
        }

        public String getHome_logo() {
            return home_logo;
        }

        public String getHome_name_sb() {
            // Home counterpart of getAway_name_sb: a null or empty home_name_sb yields
            // home_name_zh.
            if(TextUtils.isEmpty(home_name_sb)){
                return getHome_name_zh();
            }
            return home_name_sb;
        }

        public String getHome_name_zh() {
            return home_name_zh;
        }

        public String getHome_name_zht() {
            // A null or empty home_name_zht yields home_name_zh, which can also be null.
            if(TextUtils.isEmpty(home_name_zht)){
                return getHome_name_zh();
            }

            return home_name_zht;
        }

        public int getHome_one_score() {
            return home_one_score;
        }

        public int getHome_overtime_one_score() {
            return home_overtime_one_score;
        }

        public int getHome_overtime_three_score() {
            return home_overtime_three_score;
        }

        public int getHome_overtime_two_score() {
            return home_overtime_two_score;
        }

        public int getHome_punishball_hit() {
            return home_punishball_hit;
        }

        public int getHome_red() {
            return home_red;
        }

        public int getHome_score() {
            return home_score;
        }

        public int getHome_shoot_positive() {
            return home_shoot_positive;
        }

        public String getHome_team_zh() {
            return home_team_zh;
        }

        public int getHome_three_score() {
            return home_three_score;
        }

        public int getHome_threemin_hit() {
            return home_threemin_hit;
        }

        public int getHome_two_points() {
            return home_two_points;
        }

        public int getHome_two_score() {
            return home_two_score;
        }

        public int getHome_yellow() {
            return home_yellow;
        }

        public int getLeague_id() {
            return league_id;
        }

        public String getOn_time() {
            return on_time;
        }

        /**
         * Returns the raw int; this class gives it no named values.
         */
        public int getState() {
            return state;
        }

        public List<TLiveData> getTlive() {
            return tlive;
        }

        /**
         * A long here and in TLiveData, while league_id is an int, so the two ids cannot be mixed
         * without a cast.
         */
        public long getTournament_id() {
            return tournament_id;
        }

        public void setAway_attack(int away_attack) {
            this.away_attack = away_attack;
        }

        public void setAway_ball_control(int away_ball_control) {
            this.away_ball_control = away_ball_control;
        }

        public void setAway_corner(int away_corner) {
            this.away_corner = away_corner;
        }

        public void setAway_danger(int away_danger) {
            this.away_danger = away_danger;
        }

        public void setAway_deflection(int away_deflection) {
            this.away_deflection = away_deflection;
        }

        public void setAway_foul(int away_foul) {
            this.away_foul = away_foul;
        }

        public void setAway_four_score(int away_four_score) {
            this.away_four_score = away_four_score;
        }

        public void setAway_hit_rate(int away_hit_rate) {
            this.away_hit_rate = away_hit_rate;
        }

        public void setAway_logo(String away_logo) {
            this.away_logo = away_logo;
        }

        /**
         * Stores the raw value, because the fallback runs only on read. Setting "" keeps "" in the
         * field, while getAway_name_sb still answers with away_name_zh.
         */
        public void setAway_name_sb(String away_name_sb) {
            this.away_name_sb = away_name_sb;
        }

        public void setAway_name_zh(String away_name_zh) {
            this.away_name_zh = away_name_zh;
        }

        public void setAway_name_zht(String away_name_zht) {
            this.away_name_zht = away_name_zht;
        }

        public void setAway_one_score(int away_one_score) {
            this.away_one_score = away_one_score;
        }

        public void setAway_overtime_one_score(int away_overtime_one_score) {
            this.away_overtime_one_score = away_overtime_one_score;
        }

        public void setAway_overtime_three_score(int away_overtime_three_score) {
            this.away_overtime_three_score = away_overtime_three_score;
        }

        public void setAway_overtime_two_score(int away_overtime_two_score) {
            this.away_overtime_two_score = away_overtime_two_score;
        }

        public void setAway_punishball_hit(int away_punishball_hit) {
            this.away_punishball_hit = away_punishball_hit;
        }

        public void setAway_red(int away_red) {
            this.away_red = away_red;
        }

        public void setAway_score(int away_score) {
            this.away_score = away_score;
        }

        public void setAway_shoot_positive(int away_shoot_positive) {
            this.away_shoot_positive = away_shoot_positive;
        }

        public void setAway_team_zh(String away_team_zh) {
            this.away_team_zh = away_team_zh;
        }

        public void setAway_three_score(int away_three_score) {
            this.away_three_score = away_three_score;
        }

        public void setAway_threemin_hit(int away_threemin_hit) {
            this.away_threemin_hit = away_threemin_hit;
        }

        public void setAway_two_points(int away_two_points) {
            this.away_two_points = away_two_points;
        }

        public void setAway_two_score(int away_two_score) {
            this.away_two_score = away_two_score;
        }

        public void setAway_yellow(int away_yellow) {
            this.away_yellow = away_yellow;
        }

        public void setHome_attack(int home_attack) {
            this.home_attack = home_attack;
        }

        public void setHome_ball_control(int home_ball_control) {
            this.home_ball_control = home_ball_control;
        }

        public void setHome_corner(int home_corner) {
            this.home_corner = home_corner;
        }

        public void setHome_danger(int home_danger) {
            this.home_danger = home_danger;
        }

        public void setHome_deflection(int home_deflection) {
            this.home_deflection = home_deflection;
        }

        public void setHome_foul(int home_foul) {
            this.home_foul = home_foul;
        }

        public void setHome_four_score(int home_four_score) {
            this.home_four_score = home_four_score;
        }

        public void setHome_hit_rate(int home_hit_rate) {
            this.home_hit_rate = home_hit_rate;
        }

        public void setHome_logo(String home_logo) {
            this.home_logo = home_logo;
        }

        /**
         * Same rule as the away setter: an empty value is stored, and getHome_name_sb then returns
         * home_name_zh.
         */
        public void setHome_name_sb(String home_name_sb) {
            this.home_name_sb = home_name_sb;
        }

        public void setHome_name_zh(String home_name_zh) {
            this.home_name_zh = home_name_zh;
        }

        public void setHome_name_zht(String home_name_zht) {
            this.home_name_zht = home_name_zht;
        }

        public void setHome_one_score(int home_one_score) {
            this.home_one_score = home_one_score;
        }

        public void setHome_overtime_one_score(int home_overtime_one_score) {
            this.home_overtime_one_score = home_overtime_one_score;
        }

        public void setHome_overtime_three_score(int home_overtime_three_score) {
            this.home_overtime_three_score = home_overtime_three_score;
        }

        public void setHome_overtime_two_score(int home_overtime_two_score) {
            this.home_overtime_two_score = home_overtime_two_score;
        }

        public void setHome_punishball_hit(int home_punishball_hit) {
            this.home_punishball_hit = home_punishball_hit;
        }

        public void setHome_red(int home_red) {
            this.home_red = home_red;
        }

        public void setHome_score(int home_score) {
            this.home_score = home_score;
        }

        public void setHome_shoot_positive(int home_shoot_positive) {
            this.home_shoot_positive = home_shoot_positive;
        }

        public void setHome_team_zh(String home_team_zh) {
            this.home_team_zh = home_team_zh;
        }

        public void setHome_three_score(int home_three_score) {
            this.home_three_score = home_three_score;
        }

        public void setHome_threemin_hit(int home_threemin_hit) {
            this.home_threemin_hit = home_threemin_hit;
        }

        public void setHome_two_points(int home_two_points) {
            this.home_two_points = home_two_points;
        }

        public void setHome_two_score(int home_two_score) {
            this.home_two_score = home_two_score;
        }

        public void setHome_yellow(int home_yellow) {
            this.home_yellow = home_yellow;
        }

        public void setLeague_id(int league_id) {
            this.league_id = league_id;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTlive(List<TLiveData> tlive) {
            this.tlive = tlive;
        }

        public void setTournament_id(long tournament_id) {
            this.tournament_id = tournament_id;
        }
    }

    /**
     * One live event row. It carries its own tournament_id and state, apart from the FootDataBase
     * fields with the same names, and nothing in code links the two.
     */
    public static class TLiveData{
        /**
         * These scores belong to the event row and are separate from the FootDataBase totals.
         */
        private int away_score;
        private String content;
        /**
         * Held as a string, with no date parsing in this class.
         */
        private String created_at;
        /** 删除标记 */
        private int delete;
        /**
         * event_id and id are two distinct ints, and nothing here relates them.
         */
        private int event_id;
        private int home_score;
        private int id;
        /** 1 主 */
        private int is_home;
        /** 事件类型 */
        private int kind;
        /** 比赛时间 */
        private String last_time;
        private int num;
        private String player;
        /**
         * A float, so it can hold fractional values such as 1.5; nothing in this class sorts rows
         * by it.
         */
        private float sort;
        private int state;
        /**
         * state and status are two distinct ints, each stored as set.
         */
        private int status;
        /**
         * text and content are two separate strings; neither falls back to the other.
         */
        private String text;
        /** 比赛开球时间戳 */
        private String time;
        private long tournament_id;

        public int getAway_score() {
            return away_score;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * Returns the raw int; the class filters no rows by it.
         */
        public int getDelete() {
            return delete;
        }

        public int getEvent_id() {
            return event_id;
        }

        public int getHome_score() {
            return home_score;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the raw int with no check on its range, so values other than 1 pass through
         * unchanged.
         */
        public int getIs_home() {
            return is_home;
        }

        public int getKind() {
            return kind;
        }

        public String getLast_time() {
            return last_time;
        }

        public int getNum() {
            return num;
        }

        public String getPlayer() {
            return player;
        }

        /**
         * Returns the float exactly as set.
         */
        public float getSort() {
            return sort;
        }

        public int getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        /**
         * Returns the string as given, with no conversion to a number or date here.
         */
        public String getTime() {
            return time;
        }

        public long getTournament_id() {
            return tournament_id;
        }

        public void setAway_score(int away_score) {
            this.away_score = away_score;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }

        public void setEvent_id(int event_id) {
            this.event_id = event_id;
        }

        public void setHome_score(int home_score) {
            this.home_score = home_score;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_home(int is_home) {
            this.is_home = is_home;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

        /**
         * Stores any float, including negatives, without checks.
         */
        public void setSort(float sort) {
            this.sort = sort;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Stores the id without comparing it to the tournament_id of the FootDataBase that holds
         * this row.
         */
        public void setTournament_id(long tournament_id) {
            this.tournament_id = tournament_id;
        }
    }

}
