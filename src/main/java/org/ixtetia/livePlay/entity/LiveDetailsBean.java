/*
 * Bean for one live room and its match, which Android can pass between components through Parcel.
 * The Parcel constructor and writeToParcel must handle the same 30 values in the same order, since
 * a Parcel is read back by position. Ten fields are never parcelled: anchor, day, home_name_zh,
 * id, is_follow, match_time_int, nickname, roomid, screen_url and tournament_type. After a round
 * trip these read null or 0 even if they were set before. setVideo_url is the one setter that does
 * more than assign.
 */
package org.ixtetia.livePlay.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.ixtetia.livePlay.entity.live.TVUser;

public class LiveDetailsBean implements Parcelable {
    private List<TVUser> anchor;
    private String away_logo;

    private String away_score;
    private String away_team_zh;
    private String color;
    private String cover;
    private String day;

    private String face;
    private String home_logo;
    private String home_score;
    private String home_team_zh;
    private int id;

    private int is_follow;
    private String league_id;
    private String league_name_zh;
    private int match_time_int;
    private String member_id;

    private String nickname;
    private String on_time;
    private String room_user_num;
    private String skin;
    private String start_time;

    private int state;

    private String tv_id;

    private String type;
    private String url;
    private String username;

    private String video;
    private String viewer;
    /**
     * room_id and roomid are two separate fields; only room_id travels through the Parcel.
     */
    private String room_id;
    /**
     * Separate from home_team_zh; only home_team_zh is parcelled, so this one is lost on a round
     * trip.
     */
    private String home_name_zh;
    private String uid;
    private int is_friend;
    private int start_time_int;
    private String title;
    private String tournament_id;
    private String tournament_type;
    private String roomid;
    private String video_url;
    private String screen_url;

    /**
     * Leaves every field null or 0 until the setters fill them in.
     */
    public LiveDetailsBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: sixteen strings, the int state,
     * eight strings, the ints is_friend and start_time_int, then three strings. Inserting,
     * removing or swapping one read shifts every later value into the wrong field. Fields are
     * assigned directly, not through setters, so url and video_url come back independently of each
     * other.
     */
    public LiveDetailsBean(Parcel in) {
        away_logo = in.readString();
        away_score = in.readString();
        away_team_zh = in.readString();
        color = in.readString();
        cover = in.readString();
        face = in.readString();
        home_logo = in.readString();
        home_score = in.readString();
        home_team_zh = in.readString();
        league_id = in.readString();
        league_name_zh = in.readString();
        member_id = in.readString();
        on_time = in.readString();
        room_user_num = in.readString();
        skin = in.readString();
        start_time = in.readString();
        state = in.readInt();
        tv_id = in.readString();
        type = in.readString();
        url = in.readString();
        username = in.readString();
        video = in.readString();
        viewer = in.readString();
        room_id = in.readString();
        uid = in.readString();
        is_friend = in.readInt();
        start_time_int = in.readInt();
        title = in.readString();
        tournament_id = in.readString();
        video_url = in.readString();
    }

    /**
     * Android finds this factory through the public static field named CREATOR; renaming or
     * removing it breaks unparcelling.
     */
    public static final Creator<LiveDetailsBean> CREATOR = new Creator<LiveDetailsBean>() {
        @Override
        public LiveDetailsBean createFromParcel(Parcel in) {
            return new LiveDetailsBean(in);
        }

        @Override
        public LiveDetailsBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new LiveDetailsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcelled data holds no special objects such as file descriptors.
        return 0;
    }

    public List<TVUser> getAnchor() {
        return anchor;
    }

    public String getAway_logo() {
        return away_logo;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getAway_team_zh() {
        return away_team_zh;
    }

    public String getColor() {
        return color;
    }

    public String getCover() {
        return cover;
    }

    public String getDay() {
        return day;
    }

    public String getFace() {
        return face;
    }

    public String getHome_logo() {
        return home_logo;
    }

    public String getHome_name_zh() {
        return home_name_zh;
    }

    public String getHome_score() {
        return home_score;
    }

    public String getHome_team_zh() {
        return home_team_zh;
    }

    public int getId() {
        return id;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public String getLeague_id() {
        return league_id;
    }

    public String getLeague_name_zh() {
        return league_name_zh;
    }

    public int getMatch_time_int() {
        return match_time_int;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOn_time() {
        return on_time;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_user_num() {
        return room_user_num;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getScreen_url() {
        return screen_url;
    }

    public String getSkin() {
        return skin;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStart_time_int() {
        return start_time_int;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public String getTournament_type() {
        return tournament_type;
    }

    public String getTv_id() {
        return tv_id;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getViewer() {
        return viewer;
    }

    public void setAnchor(List<TVUser> anchor) {
        this.anchor = anchor;
    }

    public void setAway_logo(String away_logo) {
        this.away_logo = away_logo;
    }

    public void setAway_score(String away_score) {
        this.away_score = away_score;
    }

    public void setAway_team_zh(String away_team_zh) {
        this.away_team_zh = away_team_zh;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setHome_logo(String home_logo) {
        this.home_logo = home_logo;
    }

    public void setHome_name_zh(String home_name_zh) {
        this.home_name_zh = home_name_zh;
    }

    public void setHome_score(String home_score) {
        this.home_score = home_score;
    }

    public void setHome_team_zh(String home_team_zh) {
        this.home_team_zh = home_team_zh;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public void setLeague_id(String league_id) {
        this.league_id = league_id;
    }

    public void setLeague_name_zh(String league_name_zh) {
        this.league_name_zh = league_name_zh;
    }

    public void setMatch_time_int(int match_time_int) {
        this.match_time_int = match_time_int;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOn_time(String on_time) {
        this.on_time = on_time;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setRoom_user_num(String room_user_num) {
        this.room_user_num = room_user_num;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setScreen_url(String screen_url) {
        this.screen_url = screen_url;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStart_time_int(int start_time_int) {
        this.start_time_int = start_time_int;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTournament_type(String tournament_type) {
        this.tournament_type = tournament_type;
    }

    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * A non-null value overwrites url as well as video_url, while null clears only video_url and
     * leaves url alone. For example, setVideo_url("x") makes both fields "x", and a later
     * setVideo_url(null) keeps url as "x". When setters are called in sequence, calling setUrl
     * after this setter wins over it, and calling it before is overwritten by it.
     */
    public void setVideo_url(String url) {
        if (url != null) {
            this.url = url;
        }
        this.video_url = url;
    }

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(away_logo);
        dest.writeString(away_score);

        dest.writeString(away_team_zh);
        dest.writeString(color);

        dest.writeString(cover);
        dest.writeString(face);

        dest.writeString(home_logo);
        dest.writeString(home_score);

        dest.writeString(home_team_zh);
        dest.writeString(league_id);

        dest.writeString(league_name_zh);
        dest.writeString(member_id);

        dest.writeString(on_time);
        dest.writeString(room_user_num);

        dest.writeString(skin);
        dest.writeString(start_time);

        dest.writeInt(state);
        dest.writeString(tv_id);

        dest.writeString(type);
        dest.writeString(url);

        dest.writeString(username);
        dest.writeString(video);

        dest.writeString(viewer);
        dest.writeString(room_id);

        dest.writeString(uid);
        dest.writeInt(is_friend);

        dest.writeInt(start_time_int);
        dest.writeString(title);

        dest.writeString(tournament_id);
        dest.writeString(video_url);

    }


}
