/*
 * Holds one chat message or conversation row: ids, sender and receiver details, content and its
 * type, delivery status, unread count, group and live-room fields, and UI flags such as checked or
 * resending. The long constructor fills most stored columns and plain setters fill the rest. The
 * Parcel constructor and writeToParcel let an instance cross Android component boundaries, and
 * they must keep exactly the same field order because a Parcel is read back by position. Only the
 * subset of fields those two methods list survives the trip; every other field comes back at its
 * declared default.
 */
package org.ixtetia.livePlay.entity.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgBean implements Parcelable {
  
	/**
	 * Boxed so it can be null; writeToParcel marks a null id with a 0 byte and writes no long, and
	 * the Parcel constructor mirrors that.
	 */
	private Long id;
	private String key;
	private String mid;								//消息Id

	private String avatar;							//头像
	private String content;							//消息内容	

	private String from;							//消息发起者ID(即发送者id)

    private String gid;            //群消息ID
	
	private String sub_type;						//消息发起子类型 GROUP 1v1 SYSTEM
	
	private int timestamp;							//时间戳接收时间
	
	/**
	 * A plain int; nothing in this class checks the value against the codes listed beside it.
	 */
	private int msgStatus;							//消息状态：0未发送1已发送2服务器已接收3对方已接收4阅读 5失败	

	private String content_type;					//消息类型：TEXT IMAGE FULL_IMAGE SHORT_VIDEO VOICE ACT……

	private boolean isPlay;     //是否播放（语音）
	
	private int unread_count;						//未读消息数

	private String type;							//会话类型：GROUP 1v1 SYSTEM……
	
	private String name;							//该会话名称：群名、1v1对象名

	private String nickname;

	private String remark;							//该会话备注名
	
	private int is_top;								//是否置顶
	
	private int is_disturb;							//是否免打扰
	
	private int orientation;						//视频消息宽度
	
	private String localAudioPath;					//本地语音路径

	private int is_owner;

	/**
	 * Starts true; the Parcel constructor never reads it, so a parceled copy always comes back
	 * with true, whatever the sender held.
	 */
	private boolean isVoicePlay = true;             //是否展示语音图标
	
	private String from_avatar;						//群消息来源者头像					

	private String from_name_remark;
	private String from_name_ios;
	private String from_name;						//群消息来源名字					
	
	private String to;								//消息接收者ID
	
	/**
	 * Separate from groupName (capital N) below; only this one is written to and read from a
	 * Parcel.
	 */
	private String groupname;						//群名称

	/**
	 * Set by the long constructor but not parceled, so a copy rebuilt from a Parcel has it null
	 * while groupname may hold a value.
	 */
	private String groupName;
	
	private String to_avatar;						//接收者头像

	private String to_name;						//接收者姓名
	
	private String uid;								//用户ID

	private String sendId;							//给此id发消息好友向群申请

	private int verifyStatus;                         //申请状态 ：0拒绝 1同意


	private int identity;//身份角色0普通1群主2管理

	private String verify;                        //群用来存储入群主动申请

	private int from_anchor;						//是否主播 1是
				
	
	
	private int time;
	
	private boolean isRead;		
	
	/** 直播间ID */
	private String roomId;

	/** 是否选中 */
	private boolean isChecked = false;

	/** 是否自己 */
	private boolean isSelf;

	/** 是否主播 */
	private boolean isAnchor;

	/** 是否管理员 */
	private boolean isManager;

	/** 是否助理 */
	private boolean isAssistant;

	/** 是否客服 */
	private boolean isCustomServer;

	/** 文本颜色 */
	private String textColor;

	/** 是否重发*/
	private boolean isReSending;

	/** 是否自定义清空聊天 */
	private int isAutoClean;
	
	/**
	 * Set only by the long constructor and its setter; it is not parceled.
	 */
	private String compressPath;

	/**
	 * No constructor sets it, so it stays false until setFileExist is called, including on
	 * parceled copies.
	 */
	private boolean isFileExist;

	/**
	 * Leaves every field at its default (isVoicePlay true, isChecked false, the rest null, zero or
	 * false) for setters to fill.
	 */
	public MsgBean() {
	}

	/**
	 * Copies each argument into the field of the same name. gid, isPlay, groupname, uid, verify,
	 * time, roomId, textColor and the role and UI flags are not parameters and keep their
	 * defaults.
	 */
	public MsgBean(Long id, String key, String mid, String avatar, String content, String from, String sub_type, int timestamp, int msgStatus, String content_type, int unread_count, String type, String name, String nickname, String remark, int is_top, int is_disturb, int orientation, String localAudioPath, int is_owner, String from_avatar, String from_name, String to, boolean isRead, boolean isVoicePlay, String to_avatar, String to_name, String groupName, String from_name_remark, String sendId, int verifyStatus, int isAutoClean, int identity, String compressPath, int from_anchor, String from_name_ios) {
		this.id=id;
		this.key=key;
		this.mid = mid;
		this.avatar = avatar;
		this.content = content;
		this.from = from;
		this.sub_type = sub_type;
		this.timestamp = timestamp;
		this.msgStatus = msgStatus;
		this.content_type = content_type;
		this.unread_count = unread_count;
		this.type = type;
		this.name = name;
		this.nickname = nickname;
		this.remark = remark;
		this.is_top = is_top;
		this.is_disturb = is_disturb;
		this.orientation = orientation;
		this.localAudioPath = localAudioPath;
		this.is_owner = is_owner;
		this.from_avatar = from_avatar;
		this.from_name = from_name;
		this.to = to;
		this.isRead = isRead;
		this.isVoicePlay = isVoicePlay;
		this.to_avatar = to_avatar;
		this.to_name = to_name;
		this.groupName = groupName;
		this.from_name_remark = from_name_remark;
		this.sendId = sendId;
		this.verifyStatus = verifyStatus;
		this.isAutoClean = isAutoClean;
		this.identity = identity;
		this.compressPath = compressPath;
		this.from_anchor = from_anchor;
		this.from_name_ios = from_name_ios;
	}

	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}

	public int getIsAutoClean() {
		return isAutoClean;
	}

	public void setIsAutoClean(int isAutoClean) {
		this.isAutoClean = isAutoClean;
	}

	public boolean isReSending() {
		return isReSending;
	}

	public void setReSending(boolean reSending) {
		isReSending = reSending;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean play) {
		isPlay = play;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean self) {
		isSelf = self;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String  getFrom_name(){
		return from_name;
	}

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}


	public String getFrom_name_remark() {
		return from_name_remark;
	}

	public void setFrom_name_remark(String from_name_remark) {
		this.from_name_remark = from_name_remark;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getLocalAudioPath() {
		return localAudioPath;
	}

	public void setLocalAudioPath(String localAudioPath) {
		this.localAudioPath = localAudioPath;
	}

	

	/**
	 * Reads values in the exact order writeToParcel wrote them; a change in order or type on
	 * either side shifts every later read and yields wrong values or a read failure.
	 */
	public MsgBean(Parcel in) {
		// Presence marker: 0 means the writer saw a null id and wrote no long, so none may be read
		// here.
		if (in.readByte()==0) {
			this.id = null;
		}else{

			this.id = in.readLong();
		}
		this.key = in.readString();
		this.mid = in.readString();
		this.avatar = in.readString();
		this.content = in.readString();
		this.from = in.readString();
		this.sub_type = in.readString();
		this.timestamp = in.readInt();
		this.msgStatus = in.readInt();
		this.content_type = in.readString();
		// Booleans travel as one byte; any non-zero byte reads as true.
		this.isPlay = in.readByte() != 0;
		this.unread_count = in.readInt();
		this.type = in.readString();
		this.name = in.readString();
		this.nickname = in.readString();
		this.remark = in.readString();
		this.is_top = in.readInt();
		this.is_disturb = in.readInt();
		this.orientation = in.readInt();
		this.localAudioPath = in.readString();
		this.is_owner = in.readInt();
		this.from_avatar = in.readString();
		this.from_name = in.readString();
		this.to = in.readString();
		this.isRead = in.readByte() != 0;
		this.gid = in.readString();
		this.to_avatar = in.readString();
		this.to_name = in.readString();
		this.groupname = in.readString();
		this.uid = in.readString();
		// time is the last value read; fields not listed here, such as groupName, sendId,
		// verifyStatus, identity, compressPath and the role flags, keep their defaults.
		this.time = in.readInt();
	}

	/**
	 * Writes the sequence the Parcel constructor reads. Example: id 42 writes byte 1 then long 42,
	 * while a null id writes only byte 0. To carry a new field, add it at the same position in
	 * both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (id==null) {
			dest.writeByte((byte)0);
		}else{
			dest.writeByte((byte)1);
			dest.writeLong(id);
		}

		dest.writeString(key);
		dest.writeString(mid);
		dest.writeString(avatar);
		dest.writeString(content);
		dest.writeString(from);
		dest.writeString(sub_type);
		dest.writeInt(timestamp);
		dest.writeInt(msgStatus);
		dest.writeString(content_type);
		// Written as 1 or 0 so the reader's != 0 test restores the same value.
		dest.writeByte((byte) (this.isPlay ? 1 : 0));
		dest.writeInt(unread_count);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(nickname);
		dest.writeString(remark);
		dest.writeInt(is_top);
		dest.writeInt(is_disturb);
		dest.writeInt(orientation);
		dest.writeString(localAudioPath);
		dest.writeInt(is_owner);
		dest.writeString(from_avatar);
		dest.writeString(from_name);
		dest.writeString(to);
		dest.writeByte((byte) (this.isRead ? 1 : 0));
		dest.writeString(gid);
		dest.writeString(to_avatar);
		dest.writeString(to_name);
		dest.writeString(groupname);
		dest.writeString(uid);
		dest.writeInt(time);
	}

	/**
	 * Returns 0, declaring no special objects such as file descriptors in the parceled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android's Parcelable machinery looks up this public static field to rebuild instances:
	 * createFromParcel delegates to the Parcel constructor, and newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
		
		public MsgBean[] newArray(int size) {
			return new MsgBean[size];
		}
		
		public MsgBean createFromParcel(Parcel source) {
			return new MsgBean(source);
		}
	};

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}		
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	/**
	 * Returns the lowercase groupname field, which is parceled; getGroupName returns the separate
	 * groupName field.
	 */
	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getFrom_name_ios() {
		return from_name_ios;
	}

	public void setFrom_name_ios(String from_name_ios) {
		this.from_name_ios = from_name_ios;
	}

	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean manager) {
		isManager = manager;
	}

	public boolean isAssistant() {
		return isAssistant;
	}

	public void setAssistant(boolean assistant) {
		isAssistant = assistant;
	}

	public int getFrom_anchor() {
		return from_anchor;
	}

	public void setFrom_anchor(int from_anchor) {
		this.from_anchor = from_anchor;
	}

	public boolean isCustomServer() {
		return isCustomServer;
	}

	public void setCustomServer(boolean customServer) {
		isCustomServer = customServer;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

    public int getIs_owner() {
		return is_owner;
	}

	public void setIs_owner(int is_owner) {
		this.is_owner = is_owner;
	}

	public boolean isAnchor() {
		return isAnchor;
	}

	public void setAnchor(boolean anchor) {
		isAnchor = anchor;
	}

	public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getMid() {
		return mid;
	}
	
	public void setMid(String mid) {
		this.mid = mid;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getSub_type() {
		return sub_type;
	}
	
	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}
	
	public int getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	
	public int getMsgStatus() {
		return msgStatus;
	}
	
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	
	public String getContent_type() {
		return content_type;
	}
	
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	
	public int getUnread_count() {
		return unread_count;
	}
	
	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getIs_top() {
		return is_top;
	}
	
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	
	public int getIs_disturb() {
		return is_disturb;
	}
	
	public void setIs_disturb(int is_disturb) {
		this.is_disturb = is_disturb;
	}
	
	public String getFrom_avatar() {
		return from_avatar;
	}
	
	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}
	
	public String getTo() {
		return to;
	}
	
	public void setTo(String to) {
		this.to = to;
	}
	
	public String getTo_avatar() {
		return to_avatar;
	}
	
	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	/**
	 * Named with get rather than is, unlike isPlay; it returns the field that parceling resets to
	 * true.
	 */
	public boolean getIsVoicePlay() {
		return isVoicePlay;
	}
	
	public void setIsVoicePlay(boolean isVoicePlay) {
		this.isVoicePlay = isVoicePlay;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Returns groupName, which the long constructor fills; a Parcel round trip leaves it null.
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isFileExist() {
		return isFileExist;
	}

	public void setFileExist(boolean fileExist) {
		isFileExist = fileExist;
	}
}
