/*
 * Holds a message the user saved: the original MsgBean plus its type, key, save time, content,
 * name, an extra field and a file name. The nested converter turns the MsgBean into a JSON string
 * for the database and parses it back. Because of that, the bean must stay Gson-serialisable in
 * both directions. All other members only assign or return fields.
 */
package org.ixtetia.livePlay.db;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.ixtetia.livePlay.entity.msg.MsgBean;

/**
 * 存储收藏的消息 本地数据库
 */
@Keep
public class CollectionMsgBean {
  private Long id;
  /**
   * MsgBeanConverter below is the PropertyConverter for this type, mapping it to and from a
   * string.
   */
  private MsgBean bean;// 原消息
  private String msgType;
  private String key;
  private long time;//收藏时间
  private String content;// 消息内容
  private String name;// 消息名称
  private String other;
  private String fileName;

  public MsgBean getBean() {
    return this.bean;
  }

  public String getContent() {
    return this.content;
  }

  public String getFileName() {
    return this.fileName;
  }

  public Long getId() {
    return this.id;
  }

  public String getKey() {
    return this.key;
  }

  public String getMsgType() {
    return this.msgType;
  }

  public String getName() {
    return this.name;
  }

  public String getOther() {
    return this.other;
  }

  public long getTime() {
    return this.time;
  }

  public void setBean(MsgBean bean) {
    this.bean = bean;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOther(String other) {
    this.other = other;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public CollectionMsgBean(Long id, MsgBean bean, String msgType, String key,
                           long time, String content, String name, String other, String fileName) {
    this.id = id;
    this.bean = bean;
    this.msgType = msgType;
    this.key = key;
    this.time = time;
    this.content = content;
    this.name = name;
    this.other = other;
    this.fileName = fileName;
  }

  public CollectionMsgBean() {
  }

  /**
   * Implements greenDAO's PropertyConverter. Both directions must use the same Gson mapping so a
   * stored row reads back with the same field values.
   */
  public static class MsgBeanConverter implements PropertyConverter<MsgBean, String> {
    @Override
    public String convertToDatabaseValue(MsgBean entityProperty) {
      // Creates a new Gson on each call and writes MsgBean's fields with Gson's default reflective
      // mapping.
      return new Gson().toJson(entityProperty);
    }

    @Override
    public MsgBean convertToEntityProperty(String databaseValue) {
      // Parses the stored JSON back into a MsgBean. Fields missing from the JSON are not set by
      // Gson.
      return new Gson().fromJson(databaseValue, MsgBean.class);
    }
  }
}
