/*
 * Keeps one user from a group's member list in local storage. It combines the identifiers key,
 * gidUid and uid with several names and remarks, sort letters, a search tag and a nested
 * ExtUserBean. The full constructor sets the identifiers, names, avatar and letter. state,
 * logout_timestamp, searchTag, user and sortLetters are reached only through setters.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

import org.ixtetia.livePlay.entity.user.ExtUserBean;

/**
 * 群列表查所有用户存本地 数据库
 */
@Keep
public class GroupUserTable {
  private Long id;
  private String key;
  private String gidUid;
  private String nickname;
  private String user_remark;
  private String remark;
  private String avatar;
  private String uid;
  private String letter;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getGidUid() {
    return gidUid;
  }

  public void setGidUid(String gidUid) {
    this.gidUid = gidUid;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getLetter() {
    return letter;
  }

  public void setLetter(String letter) {
    this.letter = letter;
  }

  /**
   * Arguments run id, key, gidUid, nickname, user_remark, remark, avatar, uid, letter, name,
   * remarks. Many of them are Strings next to each other, so a swapped argument still compiles.
   */
  public GroupUserTable(Long id, String key, String gidUid, String nickname,
          String user_remark, String remark, String avatar, String uid,
          String letter, String name, String remarks) {
    this.id = id;
    this.key = key;
    this.gidUid = gidUid;
    this.nickname = nickname;
    this.user_remark = user_remark;
    this.remark = remark;
    this.avatar = avatar;
    this.uid = uid;
    this.letter = letter;
    this.name = name;
    this.remarks = remarks;
  }

  public GroupUserTable() {
  }

  /**
   * Declared after the constructors but part of the same object. name and remarks are set by the
   * full constructor, the rest only by setters, so they start null or 0.
   */
  private String name;
  private String state;
  private int logout_timestamp;//退出时间戳

  private String searchTag;//搜索标志
  /**
   * Holds a whole ExtUserBean beside the flat fields. Nothing here keeps the two in step.
   */
  private ExtUserBean user;
  /**
   * Separate from letter, so setting one does not change the other.
   */
  private String sortLetters;
  /**
   * remark, user_remark and remarks are three independent fields, each with its own accessors.
   */
  private String remarks;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public String getSearchTag() {
    return searchTag;
  }

  public void setSearchTag(String searchTag) {
    this.searchTag = searchTag;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public ExtUserBean getUser() {
    return user;
  }

  public void setUser(ExtUserBean user) {
    this.user = user;
  }

  public String getSortLetters() {
    return sortLetters;
  }

  public void setSortLetters(String sortLetters) {
    this.sortLetters = sortLetters;
  }

  public String getUser_remark() {
    return user_remark;
  }

  public void setUser_remark(String user_remark) {
    this.user_remark = user_remark;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public int getLogout_timestamp() {
    return logout_timestamp;
  }

  public void setLogout_timestamp(int logout_timestamp) {
    this.logout_timestamp = logout_timestamp;
  }
}
