/*
 * Holds the values a voice or video channel session needs: a type that starts as "friend", an id,
 * an Integer join list, a user list, and a channel id that starts empty. Every member is a plain
 * getter or setter with no checks.
 */
package org.ixtetia.livePlay.entity;

import java.util.ArrayList;
import java.util.List;

import org.ixtetia.livePlay.entity.user.ExtUserBean;

/**
 * <p>集成声网的一些变量
 */
public final class AgoraDataBean {
    private String type = "friend";
    private String id;
    private ArrayList<Integer> joinList = new ArrayList<>();
    private List<? extends ExtUserBean> userList;
    private String channelId = "";

    public final String getChannelId() {
        return this.channelId;
    }

    public final String getId() {
        return this.id;
    }

    public final ArrayList<Integer> getJoinList() {
        return this.joinList;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * The unchecked cast lets callers read elements as ExtUserBean. The list returned is the
     * stored one itself, and it is null until setUserList runs.
     */
    public final List<ExtUserBean> getUserList() {
        return (List<ExtUserBean>)this.userList;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setJoinList(ArrayList<Integer> joinList) {
        this.joinList = joinList;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUserList(List<? extends ExtUserBean> userList) {
        this.userList = userList;
    }
}
