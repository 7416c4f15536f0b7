/*
 * Describes one entry in a recent-conversation list: last message content and type, unread count,
 * sender names, pin and mute flags, draft text, and online and selection state. It is plain data
 * with getters and setters, and it is Java-serializable, so the whole object can be written to a
 * stream and restored.
 */
package org.ixtetia.livePlay.entity.msg;

import java.io.Serializable;

public class RecentChatBean implements Serializable {
	/**
	 * Fixed at 1 so streams written before a compatible field change still deserialize; changing
	 * it makes older serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String content;
	private String from;
	private String sub_type;
	private int timestamp;// 消息时间
	private String content_type;// 消息内容类型
	private int unread_count;// 未读数
	private String type;// 消息类型
	private String name;// 会话对象名
	private String id;
	private String nickname;// 个人-昵称
	private String remark;// 好友备注
	private int is_top;
	private int is_disturb;
	private int isLive;// 是否主播
	private String fromUserName;
	private String member_id;// 记录群id
	private String mid;
	/**
	 * A long, unlike the int timestamp, so it can hold values above 2147483647 without a cast.
	 */
	private long topTime;
	private boolean isRemind;// 是否是@

    private boolean isSelected = false;//默认为false；

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	private String draft;

	/**
	 * Starts false, like isSelected, until its setter runs.
	 */
	private boolean isReadAudio = false;

	private int isOnline = 0;       //默认为0 不在线

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getFrom() {
		return from;
	}

	public String getSub_type() {
		return sub_type;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public String getContent_type() {
		return content_type;
	}

	public int getUnread_count() {
		return unread_count;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemark() {
		return remark;
	}

	public int getIs_top() {
		return is_top;
	}

	public String getMid() {
		return mid;
	}

	public int getIs_disturb() {
		return is_disturb;
	}

	public long getTopTime() {
		return topTime;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}

	public void setIs_disturb(int is_disturb) {
		this.is_disturb = is_disturb;
	}

	/**
	 * Stores its argument in mid despite the parameter name id; setId is what changes the id
	 * field.
	 */
	public void setMid(String id) {
		this.mid = id;
	}

	public void setTopTime(long topTime) {
		this.topTime = topTime;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public boolean isReadAudio() {
		return isReadAudio;
	}

	public void setReadAudio(boolean readAudio) {
		isReadAudio = readAudio;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getFrom_anchor() {
		return from_anchor;
	}

	public void setFrom_anchor(int from_anchor) {
		this.from_anchor = from_anchor;
	}

	/**
	 * Declared after its accessors, which Java allows; serialization writes it like any other
	 * non-transient field.
	 */
	private int from_anchor;   			//是否主播
	public boolean isSelected() {
		return isSelected;
	}

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

	public int getIsLive() {
		return isLive;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}


	/**
	 * Prints the fields from avatar through draft. It leaves out isLive, fromUserName, member_id,
	 * from_anchor, isSelected, isReadAudio and isOnline, so log output won't show them. A null
	 * string field prints as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "RecentChatBean{" +
				"avatar='" + avatar + '\'' +
				", content='" + content + '\'' +
				", from='" + from + '\'' +
				", sub_type='" + sub_type + '\'' +
				", timestamp=" + timestamp +
				", content_type='" + content_type + '\'' +
				", unread_count=" + unread_count +
				", type='" + type + '\'' +
				", name='" + name + '\'' +
				", id='" + id + '\'' +
				", nickname='" + nickname + '\'' +
				", remark='" + remark + '\'' +
				", is_top=" + is_top +
				", is_disturb=" + is_disturb +
				", mid='" + mid + '\'' +
				", topTime=" + topTime +
				", isRemind=" + isRemind +
				", draft='" + draft + '\'' +
				'}';
	}
}
