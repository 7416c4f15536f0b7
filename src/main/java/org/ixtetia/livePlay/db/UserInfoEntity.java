/*
 * Caches one user's BaseUserBean locally next to a row id and a uid. The nested converter binds
 * the shared ObjectPropertyConverter to BaseUserBean.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

import app.db.converter.ObjectPropertyConverter;

import org.ixtetia.livePlay.entity.user.BaseUserBean;

/**
 * 用户表本地数据库
 */
@Keep
public class UserInfoEntity {
  private Long id;

  private BaseUserBean bean;

  /**
   * Public, and also exposed through getUid and setUid.
   */
  public String uid;

  public UserInfoEntity(Long id, BaseUserBean bean, String uid) {
    this.id = id;
    this.bean = bean;
    this.uid = uid;
  }

  public UserInfoEntity() {
  }

  public BaseUserBean getBean() {
    return this.bean;
  }

  public Long getId() {
    return this.id;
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

  public void setUid(String uid) {
    this.uid = uid;
  }


  /**
   * Has no body. It only fixes ObjectPropertyConverter's type parameter to BaseUserBean, so all
   * conversion is inherited.
   */
  public static class BaseUserBeanConverter extends ObjectPropertyConverter<BaseUserBean> {
  }

}
