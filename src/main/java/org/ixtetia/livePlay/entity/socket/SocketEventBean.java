/*
 * Flat holder for one event's fields: string ids for the user, group, room, member and socket, two
 * int flags, and a content string. Every accessor only reads or writes its own field, with no
 * checks or conversions. Fields that are never set stay null, and the int fields stay 0.
 */
package org.ixtetia.livePlay.entity.socket;

public class SocketEventBean {

	private String type;
	private String id;
	private String avatar;
	private String gid;
	/**
	 * An int rather than a boolean, so any value the caller sets is kept as it is; it defaults to
	 * 0.
	 */
	private int is_live;
	private String socket_id;
	private String groupname;
	private String from;
	private String key;
	private String uid;
	private String room_id;
	private String mid;
	/**
	 * Defaults to 0, unlike SocketScoreBean.state, which starts at 999.
	 */
	private int state;
	private String member_id;
	/**
	 * Free text kept as given; nothing here parses it.
	 */
	private String content;

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getFrom() {
		return from;
	}

	public String getGid() {
		return gid;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getId() {
		return id;
	}

	public int getIs_live() {
		return is_live;
	}

	public String getKey() {
		return key;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getMid() {
		return mid;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getSocket_id() {
		return socket_id;
	}

	public int getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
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

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public void setSocket_id(String socket_id) {
		this.socket_id = socket_id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
