/*
 * Holds a response that adds a data field on top of BaseResData, wrapping two token strings,
 * uid_token and user_token, in a nested bean.
 */
package org.ixtetia.livePlay.entity.msg;

import org.ixtetia.livePlay.entity.BaseResData;

public class AgoreTokenData extends BaseResData {
	/**
	 * Stays null until setData is called, so readers must check it before reaching the tokens.
	 */
	private AgoreTokenBean data;
	public AgoreTokenBean getData() {
		return data;
	}

	public void setData(AgoreTokenBean data) {
		this.data = data;
	}



	public static class AgoreTokenBean{
		private String uid_token;
		private String user_token;

		public String getUid_token() {
			return uid_token;
		}

		public String getUser_token() {
			return user_token;
		}

		public void setUid_token(String uid_token) {
			this.uid_token = uid_token;
		}

		public void setUser_token(String user_token) {
			this.user_token = user_token;
		}
	}
}
