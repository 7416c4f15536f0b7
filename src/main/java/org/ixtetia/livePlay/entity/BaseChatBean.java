/*
 * Holds one live-room chat message: a numeric id, the sender's id, an int type, the text content,
 * and the sender's name and level. All of these pass through plain getters and setters with no
 * validation.
 */
package org.ixtetia.livePlay.entity;

/**
 * 直播间消息基类Bean
 */
public final class BaseChatBean {
    /** 消息ID */
    private long id;

    /** 发送人ID */
    private String fromId;

    /** 消息类型 */
    private int type;

    /** 信息正文 */
    private String content;

    /** 名称 */
    private String name;
    /** 等级 */
    private String lv;

    public final String getContent() {
        return this.content;
    }

    public final String getFromId() {
        return this.fromId;
    }

    /**
     * The id is a primitive long, so an unset message id reads as 0.
     */
    public final long getId() {
        return this.id;
    }

    /**
     * The level is stored as text, so any numeric comparison needs parsing by the caller.
     */
    public final String getLv() {
        return this.lv;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The type is a primitive int, so an unset type reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    public final int getType() {
        return this.type;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setLv(String lv) {
        this.lv = lv;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
