/*
 * Base user record that ExtUserBean extends: profile strings, int flags and ids, each with its own
 * getter and setter. It is Serializable with a fixed serialVersionUID, so changing a field's type
 * can break deserializing instances written before the change. The one coupled pair is sortLetters
 * and letter: setSortLetters writes both, while setLetter writes only letter.
 */
package org.ixtetia.livePlay.entity.user;

import java.io.Serializable;

public class BaseUserBean implements Serializable {

	/**
	 * Kept at 1L. ExtUserBean declares its own value, since serialVersionUID applies per class.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String letter; // 排序索引
	private String nickname;
	private String remark;
	private String sign;
	private String sortLetters;
	private String type;
	/**
	 * The copy constructor in ExtUserBean takes uid along with avatar, nickname, remark and sign,
	 * and no other field.
	 */
	private String uid;

	private String username;
	private boolean isChecked = false;

	private int is_assistant;
	private String state;
	/**
	 * Defaults to 1, matching the default in QiniuTokenData.TokenData, so an unset value reads as
	 * 1 rather than 0.
	 */
	private int country_type = 1;
	private String qiniu_url_1;
	private String qiniu_url_2;
	/**
     * netease im token
     */
	private String netease_im_token;
	private String member_id;
	
	private int role;
	
	/**
	 * Stored as an int rather than a boolean, and defaults to 0 like the other int flags.
	 */
	private int is_live;
	/**
	 * Stored as an int, so its range tops out at 2,147,483,647.
	 */
	private int logout_timestamp;
	

	public String getAvatar() {
		return avatar;
	}

	public int getCountry_type() {
		return country_type;
	}

	public int getIs_assistant() {
		return is_assistant;
	}

	public int getIs_live() {
		return is_live;
	}

	public String getLetter() {
		return letter;
	}

	public int getLogout_timestamp() {
		return logout_timestamp;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getNetease_im_token() {
		return netease_im_token;
	}

	public String getNickname() {
		return nickname;
	}

	public String getQiniu_url_1() {
		return qiniu_url_1;
	}

	public String getQiniu_url_2() {
		return qiniu_url_2;
	}

	public String getRemark() {
		return remark;
	}
	
	public int getRole() {
		return role;
	}

	public String getSign() {
		return sign;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCountry_type(int country_type) {
		this.country_type = country_type;
	}

	public void setIs_assistant(int is_assistant) {
		this.is_assistant = is_assistant;
	}
	
	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
	public void setLogout_timestamp(int logout_timestamp) {
		this.logout_timestamp = logout_timestamp;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setNetease_im_token(String netease_im_token) {
		this.netease_im_token = netease_im_token;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setQiniu_url_1(String qiniu_url_1) {
		this.qiniu_url_1 = qiniu_url_1;
	}

	public void setQiniu_url_2(String qiniu_url_2) {
		this.qiniu_url_2 = qiniu_url_2;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setRole(int role) {
		this.role = role;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
		// Keeps letter in step with sortLetters: after setSortLetters("B"), getLetter() also
		// returns "B". A later setLetter("C") changes only letter and leaves sortLetters at "B".
		this.letter = sortLetters;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
