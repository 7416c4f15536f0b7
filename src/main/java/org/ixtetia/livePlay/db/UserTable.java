package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

/**
 * 用户缓存表: the avatar, name and remark last seen for a uid, read when a chat or call needs to
 * show someone without asking the server.
 */
@Keep
public class UserTable {
  /**
   * Boxed Long, so it stays null on a row made with the empty constructor until setId runs.
   */
  private Long id;
  private String uid;
  private String name;
  private String avatar;
  /**
   * Kept beside name rather than in place of it, so both stay readable.
   */
  private String remark;

  /**
   * Argument order must match the column order the generated database code uses.
   */
  public UserTable(Long id, String uid, String name, String avatar, String remark) {
    this.id = id;
    this.uid = uid;
    this.name = name;
    this.avatar = avatar;
    this.remark = remark;
  }

  /**
   * Leaves every field null; the setters fill the row afterwards.
   */
  public UserTable() {
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUid() {
    return this.uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getRemark() {
    return this.remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
