/*
 * Describes one match for video records: the match id, video_type, the home and away team names
 * and avatars, their int scores, a separate score string, and the match time and title as strings.
 * The class has only getter and setter pairs. No field is derived from another, so home_score,
 * away_score and score are all set independently and can disagree.
 */
package org.ixtetia.livePlay.entity;

public final class RecordVideoBean {
    private int match_id;
    private String video_type;
    private String home_team_name;
    private String away_team_name;
    private String home_avatar;
    private String away_avatar;
    /**
     * Both scores default to 0, so a score that was never set cannot be told apart from a real 0.
     */
    private int home_score;
    private int away_score;
    /**
     * Stored on its own and never computed from home_score and away_score.
     */
    private String score;
    /**
     * Kept as a plain string, with no parsing or time-zone handling here.
     */
    private String match_time;
    private String match_title;

    public final String getAway_avatar() {
        return this.away_avatar;
    }

    public final int getAway_score() {
        return this.away_score;
    }

    public final String getAway_team_name() {
        return this.away_team_name;
    }

    public final String getHome_avatar() {
        return this.home_avatar;
    }

    public final int getHome_score() {
        return this.home_score;
    }

    public final String getHome_team_name() {
        return this.home_team_name;
    }

    public final int getMatch_id() {
        return this.match_id;
    }

    public final String getMatch_time() {
        return this.match_time;
    }

    public final String getMatch_title() {
        return this.match_title;
    }

    public final String getScore() {
        return this.score;
    }

    public final String getVideo_type() {
        return this.video_type;
    }

    public final void setAway_avatar(String away_avatar) {
        this.away_avatar = away_avatar;
    }

    public final void setAway_score(int away_score) {
        this.away_score = away_score;
    }

    public final void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public final void setHome_avatar(String home_avatar) {
        this.home_avatar = home_avatar;
    }

    public final void setHome_score(int home_score) {
        this.home_score = home_score;
    }

    public final void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public final void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public final void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public final void setMatch_title(String match_title) {
        this.match_title = match_title;
    }

    public final void setScore(String score) {
        this.score = score;
    }

    public final void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

}
