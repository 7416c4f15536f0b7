/*
 * Holds one chat peer's pin and do-not-disturb settings as a plain row object, with a full
 * constructor, an empty one and a getter and setter for each field.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

@Keep
public class ChatRelationTable {
  /**
   * Boxed Long, so the id can be null.
   */
  private Long id;
  private String from;
  private int isTop; //1:是置顶
  private int isDisturb;//1:是消息免打扰
  private long topTime;//设置置顶的时间

  public ChatRelationTable(Long id, String from, int isTop, int isDisturb,
      long topTime) {
    this.id = id;
    this.from = from;
    this.isTop = isTop;
    this.isDisturb = isDisturb;
    this.topTime = topTime;
  }

  /**
   * Leaves from and id null and every int at 0, so the row reads as neither pinned nor muted.
   */
  public ChatRelationTable() {
  }

  public String getFrom() {
    return this.from;
  }

  public Long getId() {
    return this.id;
  }

  public int getIsDisturb() {
    return this.isDisturb;
  }

  public int getIsTop() {
    return this.isTop;
  }

  public long getTopTime() {
    return this.topTime;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setIsDisturb(int isDisturb) {
    this.isDisturb = isDisturb;
  }

  public void setIsTop(int isTop) {
    this.isTop = isTop;
  }

  public void setTopTime(long topTime) {
    this.topTime = topTime;
  }


}
