/*
 * Extends BaseUserBean with account, contact and messaging fields, each behind its own getter and
 * setter. Instances come from the no-argument constructor, or from a BaseUserBean through the copy
 * constructor, which fills only part of the base fields. Two UI-style boolean flags, isGroupMenu
 * and isSelected, sit beside the data fields and start false.
 */
package org.ixtetia.livePlay.entity.user;

public class ExtUserBean extends BaseUserBean {

	/**
	 * Separate from BaseUserBean's serialVersionUID; both are 1L, and each one applies only to its
	 * own class in the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private String msg;
	private String mobile;
	private String ip;
	private int clear_msg;
	private String account_state;
	private int is_disturb;
	private String qrcode;
	private String name;
	private int local;
	/**
	 * is_friend is a boolean, while is_disturb and clear_msg are ints; accessor names follow the
	 * field names as written.
	 */
	private boolean is_friend;
	
	private String operation;
	private String timestamp;
	private String token;
	// id
	private String nid;
	private String phone;
	private String code;
	private int identity;
	/**
	 * remarks, the inherited remark and user_remark are three independent fields, and none of the
	 * setters copy between them.
	 */
	private String remarks;
	private int resource;
	/**
	 * 推送提示内容
	 */
	private String push_name;

	private String user_remark;
	
	private boolean isGroupMenu;
	/**
	 * Set explicitly to false, the same value an unset boolean gets; isGroupMenu has no
	 * initializer and is also false.
	 */
	private boolean isSelected = false;

	public ExtUserBean() {
	}
	
	/**
	 * Copies only avatar, uid, nickname, remark and sign. Every other field keeps its default:
	 * country_type is 1, role and is_live are 0, and sortLetters stays null. A null baseBean
	 * throws NullPointerException on the first getter call.
	 */
	public ExtUserBean(BaseUserBean baseBean) {
		setAvatar(baseBean.getAvatar());
		setUid(baseBean.getUid());
		setNickname(baseBean.getNickname());
		setRemark(baseBean.getRemark());
		setSign(baseBean.getSign());
	}


	public String getAccount_state() {
		return account_state;
	}

	public int getClear_msg() {
		return clear_msg;
	}

	public String getCode() {
		return code;
	}

	public int getIdentity() {
		return identity;
	}

	public String getIp() {
		return ip;
	}

	public int getIs_disturb() {
		return is_disturb;
	}
	
	public int getLocal() {
		return local;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMsg() {
		return msg;
	}

	public String getName() {
		return name;
	}

	public String getNid() {
		return nid;
	}

	public String getOperation() {
		return operation;
	}

	public String getPhone() {
		return phone;
	}

	public String getPush_name() {
		return push_name;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getRemarks() {
		return remarks;
	}

	public int getResource() {
		return resource;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getToken() {
		return token;
	}

	public String getUser_remark() {
		return user_remark;
	}

	public boolean isGroupMenu() {
		return isGroupMenu;
	}

	public boolean isIs_friend() {
		return is_friend;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAccount_state(String account_state) {
		this.account_state = account_state;
	}

	public void setClear_msg(int clear_msg) {
		this.clear_msg = clear_msg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setGroupMenu(boolean isGroupMenu) {
		this.isGroupMenu = isGroupMenu;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setIs_disturb(int is_disturb) {
		this.is_disturb = is_disturb;
	}

	public void setIs_friend(boolean is_friend) {
		this.is_friend = is_friend;
	}
	
	public void setLocal(int local) {
		this.local = local;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPush_name(String push_name) {
		this.push_name = push_name;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setResource(int resource) {
		this.resource = resource;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser_remark(String user_remark) {
		this.user_remark = user_remark;
	}
}
