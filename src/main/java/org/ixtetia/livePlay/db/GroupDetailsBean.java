/*
 * Carries a chat group's details and the current user's standing in it, and can travel between
 * Android components as a Parcelable. Data comes in through the full constructor, the setters or a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * and only some of the fields take part. setAgora_user_list is the only setter with logic: it
 * stores the raw text and also tries to fill agoraList from it. Both the empty and the Parcel
 * constructor start is_show at 1.
 */
package org.ixtetia.livePlay.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import common.json.util.JsonUtils;

import java.util.List;

@Keep
public class GroupDetailsBean implements Parcelable {
  /**
   * Required by the Parcelable contract. Android calls createFromParcel to rebuild a bean and
   * newArray to size typed arrays.
   */
  public static final  Creator<GroupDetailsBean> CREATOR = new Creator<GroupDetailsBean>() {
    @Override
    public GroupDetailsBean createFromParcel(Parcel in) {
      // Delegates to the Parcel constructor, which must read values in exactly the order
      // writeToParcel wrote them.
      return new GroupDetailsBean(in);
    }

    @Override
    public GroupDetailsBean[] newArray(int size) {
      return new GroupDetailsBean[size];
    }
  };
  /**
   * Nullable Long. The parcel puts a presence byte in front of it so that null survives a round
   * trip.
   */
  private Long id;

  private String gid;
  private String groupname;
  private String avatar;
  private String uid;
  private String state;
  private int timestamp;
  private String remark;
  private String groupnotice;
  private String gaccount;//群账号
  private String qrcode;
  /**
   * Kept as a String, unlike agree_join, which is an int with the same 1-means-allowed convention.
   */
  private String add_friend;//是否允许互为好友 1允许
  private int is_top;
  private int agree_join;//是否允许加群 1允许
  private int is_disturb;
  /**
   * Separate from gaccount. Each has its own getter, setter and slot in the parcel.
   */
  private String gacount;
  private boolean is_owner;//是否为群主
  private int forbid_talk;//是否禁言 1禁言
  private int apply_count;
  private String user_remark;

  private int total;
  private String owner_uid;//拥有者的uid

  private String groupMemberName;
  private String groupMemberRemark;
  private String groupFriendRemark;
  private int role;
  private String nearbyNoticeMid;

  private String name;//名字

  private int is_show;

  /**
   * View selection flag. It is neither parcelled nor set by the full constructor, so it starts
   * false on every new or unparcelled copy.
   */
  private boolean isSelected = false;

  private int num;//群聊人数

  private String agora_uid_token;//声网token

  private String agora_user_list;//加入视频通话的成员uid
  /**
   * Filled through setAgoraList, which setAgora_user_list calls after parsing. It stays null until
   * one of them sets it.
   */
  private List<String> agoraList; //转换为List<String>

  private List<String> voice_list;
  private String managerId;//管理员id
  private int voice_state;

  /**
   * Starts is_show at 1 so a bean built empty counts as shown. Every other field keeps its Java
   * default.
   */
  public GroupDetailsBean() {
    this.is_show = 1;
  }

  /**
   * Sets every field except apply_count, name, num, isSelected and the agora and voice fields.
   * Those keep their defaults until their setters run.
   */
  public GroupDetailsBean(Long id, String gid, String groupname, String avatar,
      String uid, String state, int timestamp, String remark,
      String groupnotice, String gaccount, String qrcode, String add_friend,
      int is_top, int agree_join, int is_disturb, String gacount,
      boolean is_owner, int forbid_talk, String user_remark, int total,
      String groupMemberName, String groupMemberRemark,
      String groupFriendRemark, int role, String owner_uid,
      String nearbyNoticeMid, String managerId, int is_show) {
    this.id = id;
    this.gid = gid;
    this.groupname = groupname;
    this.avatar = avatar;
    this.uid = uid;
    this.state = state;
    this.timestamp = timestamp;
    this.remark = remark;
    this.groupnotice = groupnotice;
    this.gaccount = gaccount;
    this.qrcode = qrcode;
    this.add_friend = add_friend;
    this.is_top = is_top;
    this.agree_join = agree_join;
    this.is_disturb = is_disturb;
    this.gacount = gacount;
    this.is_owner = is_owner;
    this.forbid_talk = forbid_talk;
    this.user_remark = user_remark;
    this.total = total;
    this.groupMemberName = groupMemberName;
    this.groupMemberRemark = groupMemberRemark;
    this.groupFriendRemark = groupFriendRemark;
    this.role = role;
    this.owner_uid = owner_uid;
    this.nearbyNoticeMid = nearbyNoticeMid;
    this.managerId = managerId;
    this.is_show = is_show;
  }

  /**
   * Reads values in the same sequence writeToParcel writes them. A new field must go at the same
   * position in both methods, or every later read shifts. role, owner_uid, nearbyNoticeMid,
   * managerId, num and the agora and voice fields are not in the parcel and come back at their
   * defaults.
   */
  public GroupDetailsBean(Parcel in) {
    // is_show is not carried in the parcel, so an unparcelled copy holds 1 whatever value the
    // sender had.
    is_show = 1;
    // Presence byte written by writeToParcel: 0 means the id was null, otherwise a long follows.
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readLong();
    }
    gid = in.readString();
    groupname = in.readString();
    avatar = in.readString();
    uid = in.readString();
    state = in.readString();
    timestamp = in.readInt();
    remark = in.readString();
    groupnotice = in.readString();
    gaccount = in.readString();
    qrcode = in.readString();
    add_friend = in.readString();
    is_top = in.readInt();
    agree_join = in.readInt();
    is_disturb = in.readInt();
    gacount = in.readString();
    // The boolean travels as one byte, and any non-zero value reads back as true.
    is_owner = in.readByte() != 0;
    forbid_talk = in.readInt();
    apply_count = in.readInt();
    user_remark = in.readString();
    total = in.readInt();
    groupMemberName = in.readString();
    groupMemberRemark = in.readString();
    groupFriendRemark = in.readString();
    name = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel has no nullable long, so a presence byte comes first. For example, id 42 is written
    // as byte 1 then long 42, and a null id as byte 0 alone.
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(id);
    }
    dest.writeString(gid);
    dest.writeString(groupname);
    dest.writeString(avatar);
    dest.writeString(uid);
    dest.writeString(state);
    dest.writeInt(timestamp);
    dest.writeString(remark);
    dest.writeString(groupnotice);
    dest.writeString(gaccount);
    dest.writeString(qrcode);
    dest.writeString(add_friend);
    dest.writeInt(is_top);
    dest.writeInt(agree_join);
    dest.writeInt(is_disturb);
    dest.writeString(gacount);
    // Writes 1 for an owner and 0 otherwise, matching the read side.
    dest.writeByte((byte) (is_owner ? 1 : 0));
    dest.writeInt(forbid_talk);
    dest.writeInt(apply_count);
    dest.writeString(user_remark);
    dest.writeInt(total);
    dest.writeString(groupMemberName);
    dest.writeString(groupMemberRemark);
    dest.writeString(groupFriendRemark);
    dest.writeString(name);
  }

  /**
   * Returns 0 because the bean holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public String getAdd_friend() {
    return this.add_friend;
  }

  public List<String> getAgoraList() {
    return agoraList;
  }

  public String getAgora_uid_token() {
    return agora_uid_token;
  }

  public String getAgora_user_list() {
    return agora_user_list;
  }

  public int getAgree_join() {
    return this.agree_join;
  }

  public int getApply_count() {
    return this.apply_count;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public int getForbid_talk() {
    return this.forbid_talk;
  }

  public String getGaccount() {
    return this.gaccount;
  }

  public String getGacount() {
    return this.gacount;
  }

  public String getGid() {
    return this.gid;
  }

  public String getGroupFriendRemark() {
    return groupFriendRemark;
  }

  public String getGroupMemberName() {
    return groupMemberName;
  }

  public String getGroupMemberRemark() {
    return groupMemberRemark;
  }

  public String getGroupname() {
    return this.groupname;
  }

  public String getGroupnotice() {
    return this.groupnotice;
  }

  public Long getId() {
    return this.id;
  }

  public int getIs_disturb() {
    return this.is_disturb;
  }

  public boolean getIs_owner() {
    return this.is_owner;
  }

  public int getIs_show() {
    return this.is_show;
  }

  public int getIs_top() {
    return this.is_top;
  }

  public String getManagerId() {
    return this.managerId;
  }

  public String getName() {
    return name;
  }

  public String getNearbyNoticeMid() {
    return nearbyNoticeMid;
  }

  public int getNum() {
    return num;
  }

  public String getOwner_uid() {
    return owner_uid;
  }

  public String getQrcode() {
    return this.qrcode;
  }

  public String getRemark() {
    return this.remark;
  }

  public int getRole() {
    return role;
  }

  public String getState() {
    return this.state;
  }

  public int getTimestamp() {
    return this.timestamp;
  }

  public int getTotal() {
    return this.total;
  }

  public String getUid() {
    return this.uid;
  }

  public String getUser_remark() {
    return this.user_remark;
  }

  public List<String> getVoice_list() {
    return voice_list;
  }

  public int getVoice_state() {
    return this.voice_state;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setAdd_friend(String add_friend) {
    this.add_friend = add_friend;
  }

  public void setAgoraList(List<String> agoraList) {
    this.agoraList = agoraList;
  }

  public void setAgora_uid_token(String agora_uid_token) {
    this.agora_uid_token = agora_uid_token;
  }

  /**
   * Always stores the raw text first, then tries to derive agoraList from it. It passes the text
   * to JsonUtils.parseList with String as the element type and hands the result to setAgoraList.
   */
  public void setAgora_user_list(String agora_user_list) {
    this.agora_user_list = agora_user_list;
    try {
      // Null, empty and the literal "[]" skip parsing, which leaves agoraList as it was rather
      // than clearing it.
      if (!TextUtils.isEmpty(agora_user_list) && !agora_user_list.equals("[]")) {
        List<String> list = JsonUtils.parseList(agora_user_list, String.class);
        setAgoraList(list);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void setAgree_join(int agree_join) {
    this.agree_join = agree_join;
  }

  public void setApply_count(int apply_count) {
    this.apply_count = apply_count;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setForbid_talk(int forbid_talk) {
    this.forbid_talk = forbid_talk;
  }

  public void setGaccount(String gaccount) {
    this.gaccount = gaccount;
  }

  public void setGacount(String gacount) {
    this.gacount = gacount;
  }

  public void setGid(String gid) {
    this.gid = gid;
  }

  public void setGroupFriendRemark(String groupFriendRemark) {
    this.groupFriendRemark = groupFriendRemark;
  }

  public void setGroupMemberName(String groupMemberName) {
    this.groupMemberName = groupMemberName;
  }

  public void setGroupMemberRemark(String groupMemberRemark) {
    this.groupMemberRemark = groupMemberRemark;
  }

  public void setGroupname(String groupname) {
    this.groupname = groupname;
  }

  public void setGroupnotice(String groupnotice) {
    this.groupnotice = groupnotice;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setIs_disturb(int is_disturb) {
    this.is_disturb = is_disturb;
  }

  public void setIs_owner(boolean is_owner) {
    this.is_owner = is_owner;
  }

  public void setIs_show(int is_show) {
    this.is_show = is_show;
  }

  public void setIs_top(int is_top) {
    this.is_top = is_top;
  }

  public void setManagerId(String managerId) {
    this.managerId = managerId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNearbyNoticeMid(String nearbyNoticeMid) {
    this.nearbyNoticeMid = nearbyNoticeMid;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setOwner_uid(String owner_uid) {
    this.owner_uid = owner_uid;
  }

  public void setQrcode(String qrcode) {
    this.qrcode = qrcode;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setRole(int role) {
    this.role = role;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setTimestamp(int timestamp) {
    this.timestamp = timestamp;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUser_remark(String user_remark) {
    this.user_remark = user_remark;
  }

  public void setVoice_list(List<String> voice_list) {
    this.voice_list = voice_list;
  }

  public void setVoice_state(int voice_state) {
    this.voice_state = voice_state;
  }
}
