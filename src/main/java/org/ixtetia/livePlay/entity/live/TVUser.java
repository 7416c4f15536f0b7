/*
 * Represents one anchor entry with room, stream and profile fields, and implements Parcelable so
 * instances can be passed between Android components. writeToParcel writes the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * sequence, so the two must always change together. isPlaying is the only boolean; it starts false
 * and travels as a single byte.
 */
package org.ixtetia.livePlay.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对应接口中主播的实体
 */

public class TVUser implements Parcelable {

    /**
     * Ids mix types: roomid, member_id and uid are Strings while tv_id is an int, so comparing
     * them needs a conversion.
     */
    private String cover;
    private String face;
    private int online_num;
    private String roomid;
    private int tv_id;
    private String url;
    private String username;
    private String skin;
    private String member_id;
    private String room_user_num;
    private String tournament_id;
    private String viewer;
    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;
    /**
     * Like is_push, is_top and is_live, this flag is an int that reads 0 when unset; no values are
     * defined in this class.
     */
    private int is_follow;
    private int num;
    private String nickname;

    private String avatar;
    private String uid;
    private int is_push;
    private int is_top;
    private int is_live;

    /**
     * Leaves every field at its default, with isPlaying false.
     */
    public TVUser() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: strings with readString, ints
     * with readInt, and isPlaying from one byte. A new field needs its read inserted here at the
     * same position as its write there, because any mismatch shifts every later value onto the
     * wrong field.
     */
    public TVUser(Parcel in) {
        cover = in.readString();
        face = in.readString();
        online_num = in.readInt();
        roomid = in.readString();
        tv_id = in.readInt();
        url = in.readString();
        username = in.readString();
        skin = in.readString();
        member_id = in.readString();
        room_user_num = in.readString();
        tournament_id = in.readString();
        viewer = in.readString();
        // The writer stores 1 for true and 0 for false; the nonzero test would also turn any other
        // byte into true.
        isPlaying = in.readByte() != 0;
        is_follow = in.readInt();
        num = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        uid = in.readString();
        is_push = in.readInt();
        is_top = in.readInt();
        is_live = in.readInt();
    }

    /**
     * Android rebuilds parceled objects through this field, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<TVUser> CREATOR = new Creator<TVUser>() {
        @Override
        public TVUser createFromParcel(Parcel in) {
            return new TVUser(in);
        }

        // Returns an array of the requested size filled with nulls, ready for the framework to
        // populate.
        @Override
        public TVUser[] newArray(int size) {
            return new TVUser[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getFace() {
        return face;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public int getIs_live() {
        return is_live;
    }

    public int getIs_push() {
        return is_push;
    }

    public int getIs_top() {
        return is_top;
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

    public int getOnline_num() {
        return online_num;
    }

    public String getRoom_user_num() {
        return room_user_num;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSkin() {
        return skin;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public int getTv_id() {
        return tv_id;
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

    public String getViewer() {
        return viewer;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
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

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    /**
     * The only way to change isPlaying after construction; the value also survives parceling.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setRoom_user_num(String room_user_num) {
        this.room_user_num = room_user_num;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTv_id(int tv_id) {
        this.tv_id = tv_id;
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

    public void setViewer(String viewer) {
        this.viewer = viewer;
    }

    /**
     * Returns 0 because every field is a string, int or byte and none is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the parcel layout the Parcel constructor reads; for example, adding a
     * string after viewer here requires reading it right after viewer there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(face);
        dest.writeInt(online_num);
        dest.writeString(roomid);
        dest.writeInt(tv_id);
        dest.writeString(url);
        dest.writeString(username);
        dest.writeString(skin);
        dest.writeString(member_id);
        dest.writeString(room_user_num);
        dest.writeString(tournament_id);
        dest.writeString(viewer);
        // A boolean goes out as one byte, 1 or 0, matching the readByte call on the read side.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(is_follow);
        dest.writeInt(num);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(uid);
        dest.writeInt(is_push);
        dest.writeInt(is_top);
        dest.writeInt(is_live);
    }
}
