/*
 * Holds one friend entry: a row id, the friend's uid, the full BaseUserBean and a mixName string.
 * Every constructor and setter only assigns.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

import org.ixtetia.livePlay.entity.user.BaseUserBean;

/**
 * 某个用户的好友user表
 */
@Keep
public class UserFriendTable {
  private Long id;
  /**
   * Public as well as reachable through getUid and setUid, so callers can write it directly.
   */
  public String uid;
  private BaseUserBean bean;
  private String mixName;


  public UserFriendTable(Long id, String uid, BaseUserBean bean, String mixName) {
    this.id = id;
    this.uid = uid;
    this.bean = bean;
    this.mixName = mixName;
  }

  public UserFriendTable() {
  }

  public BaseUserBean getBean() {
    return this.bean;
  }

  public Long getId() {
    return this.id;
  }

  public String getMixName() {
    return this.mixName;
  }

  public String getUid() {
    return this.uid;
  }

  public void setBean(BaseUserBean bean) {
    this.bean = bean;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setMixName(String mixName) {
    this.mixName = mixName;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
