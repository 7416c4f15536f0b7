/*
 * Holds the channel, time, tokens and raw users string. setUsers also derives usersList from that
 * string, so usersList stays null until setUsers is called.
 */
package org.ixtetia.livePlay.entity;

import common.json.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyVoiceData {
    private String channel;
    private int time;
    private String uid_token;
    private String user_token;
    private String users;


    private List<String> usersList;

    public String getChannel() {
        return channel;
    }

    public int getTime() {
        return time;
    }

    public String getUid_token() {
        return uid_token;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getUsers() {
        return users;
    }

    public List<String> getUsersList() {
        return usersList;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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

    /**
     * For example, the input "\"12\",\"34\"" has no bracket, becomes "[12,34]" and is then parsed.
     * An input that already holds "[" only has its quotes removed. A null users makes contains
     * throw, and that case, like any parse failure, leaves an empty list rather than null.
     */
    public void setUsers(String users) {
        this.users = users;
        // Quotes are stripped and the value is wrapped in brackets when it is not already an array
        try {
            usersList = JsonUtils.parseList(users.contains("[") ? users.replace("\"", "") : "[" + users.replace("\"", "") + "]", String.class);
        } catch (Exception e) {
            usersList = new ArrayList<>();
        }

    }


}
