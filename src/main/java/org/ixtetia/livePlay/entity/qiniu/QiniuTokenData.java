/*
 * A BaseResData subclass whose one added field is a nested TokenData record: strings plus an int
 * country_type, each with a plain getter and setter. No method does more than read or write its
 * own field. A caller therefore sees whatever value was last set, or the field's default.
 */
package org.ixtetia.livePlay.entity.qiniu;

import org.ixtetia.livePlay.entity.BaseResData;

public class QiniuTokenData extends BaseResData {

	/**
	 * Stays null until setData is called, so a chained call such as getData().getToken() needs a
	 * null check first.
	 */
	private TokenData data;

	public TokenData getData() {
		return data;
	}

	public void setData(TokenData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an outer QiniuTokenData instance. It keeps
	 * separate domestic_* and abroad_* url/token pairs beside the general url and token, and
	 * nothing here picks between them.
	 */
	public static class TokenData {
		private String token;
		private String url;
		private String resourceUrl;
		private String type;
		private String verify;
		/**
		 * Starts at 1, not 0, so a record whose country_type was never set reads as 1.
		 */
		private int country_type = 1;
		private String domestic_url;
		private String domestic_token;
		private String abroad_url;
		private String abroad_token;
		private String uid;
		private String mid;

		private String contentType;

		private String remark;

		public String getAbroad_token() {
			return abroad_token;
		}

		public String getAbroad_url() {
			return abroad_url;
		}

		public String getContentType() {
			return contentType;
		}

		public int getCountry_type() {
			return country_type;
		}

		public String getDomestic_token() {
			return domestic_token;
		}

		public String getDomestic_url() {
			return domestic_url;
		}

		public String getMid() {
			return mid;
		}

		public String getRemark() {
			return remark;
		}

		public String getResourceUrl() {
			return resourceUrl;
		}

		public String getToken() {
			return token;
		}

		public String getType() {
			return type;
		}

		public String getUid() {
			return uid;
		}

		public String getUrl() {
			return url;
		}

		public String getVerify() {
			return verify;
		}

		public void setAbroad_token(String abroad_token) {
			this.abroad_token = abroad_token;
		}

		public void setAbroad_url(String abroad_url) {
			this.abroad_url = abroad_url;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public void setCountry_type(int country_type) {
			this.country_type = country_type;
		}

		public void setDomestic_token(String domestic_token) {
			this.domestic_token = domestic_token;
		}

		public void setDomestic_url(String domestic_url) {
			this.domestic_url = domestic_url;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setResourceUrl(String resourceUrl) {
			this.resourceUrl = resourceUrl;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setVerify(String verify) {
			this.verify = verify;
		}
	}
}
