/*
 * Stores one recent-chat list entry: a row id, a listId, the whole RecentChatBean and an
 * updateTime. The nested converter ties the bean field's type to the shared
 * ObjectPropertyConverter. The constructors and accessors only assign and return.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

import app.db.converter.ObjectPropertyConverter;

import org.ixtetia.livePlay.entity.msg.RecentChatBean;

/**
 * 消息列表本地数据库
 */
@Keep
public class RecentChatListTable {
  private Long id;
  private String listId;
  /**
   * Holds the complete chat summary object rather than flat columns.
   */
  private RecentChatBean bean;
  private long updateTime;


  public RecentChatListTable(Long id, String listId, RecentChatBean bean,
                             long updateTime) {
    this.id = id;
    this.listId = listId;
    this.bean = bean;
    this.updateTime = updateTime;
  }

  public RecentChatListTable() {
  }


  public RecentChatBean getBean() {
    return this.bean;
  }

  public Long getId() {
    return this.id;
  }

  public String getListId() {
    return this.listId;
  }

  public long getUpdateTime() {
    return this.updateTime;
  }

  public void setBean(RecentChatBean bean) {
    this.bean = bean;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setListId(String listId) {
    this.listId = listId;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * Has no body. It only fixes ObjectPropertyConverter's type parameter to RecentChatBean, so how
   * the bean is stored is decided in that base class.
   */
  @Keep
  public static class BlackMsgEntityConvert extends ObjectPropertyConverter<RecentChatBean> {
  }
}
