/*
 * Holds one group member as a plain row: a row id, a gid, a uid, a gidUid field, an avatar, a
 * nickname and two remark fields. The constructors and setters only assign values; nothing is
 * checked or derived.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

@Keep
public class GroupMemberTable {
  private Long id;
  private String gidUid;//gid某个成员
  private String avatar;
  private String nickname;
  private String uid;
  private String user_remark;
  private String remark;
  private String gid;

  public String getAvatar() {
    return this.avatar;
  }

  public String getGid() {
    return this.gid;
  }

  public String getGidUid() {
    return this.gidUid;
  }

  public Long getId() {
    return this.id;
  }

  public String getNickname() {
    return this.nickname;
  }

  public String getRemark() {
    return this.remark;
  }

  public String getUid() {
    return this.uid;
  }

  public String getUser_remark() {
    return this.user_remark;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setGid(String gid) {
    this.gid = gid;
  }

  /**
   * The parameter is named uid, but the value goes into gidUid, not into the uid field.
   */
  public void setGidUid(String uid) {
    this.gidUid = uid;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public void setUser_remark(String user_remark) {
    this.user_remark = user_remark;
  }

  /**
   * Arguments run id, gidUid, avatar, nickname, uid, user_remark, remark, gid. uid and gid are
   * both Strings at different positions, so swapping them still compiles.
   */
  public GroupMemberTable(Long id, String gidUid, String avatar,
      String nickname, String uid, String user_remark, String remark,
      String gid) {
    this.id = id;
    this.gidUid = gidUid;
    this.avatar = avatar;
    this.nickname = nickname;
    this.uid = uid;
    this.user_remark = user_remark;
    this.remark = remark;
    this.gid = gid;
  }

  public GroupMemberTable() {
  }
}
