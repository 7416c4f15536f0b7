/*
 * Holds a raw users string beside a list derived from it. setUsers is the only writer of user, so
 * getUser returns null until setUsers runs.
 */
package org.ixtetia.livePlay.entity.socket;

import common.json.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AgoreBean {

	private String users;
	private List<String> user;
	private int time;
	private String uid_token;
	private String user_token;

	public int getTime() {
		return time;
	}

	public String getUid_token() {
		return uid_token;
	}

	public List<String> getUser() {
		return user;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getUsers() {
		return users;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setUid_token(String uid_token) {
		this.uid_token = uid_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setUsers(String users) {
		this.users = users;

		try {
			// strip quotes and wrap a bare value list into a JSON array
			String _users = users.contains("[") ? users.replace("\"", "") : ("["+users.replace("\"", "")+"]");
			// Both "a","b" and ["a","b"] reach the parser as [a,b].
			user = JsonUtils.parseList(_users, String.class);
		} catch (Exception e) {
			user = new ArrayList<>();
		}

	}
}
