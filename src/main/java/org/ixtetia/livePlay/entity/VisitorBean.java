/*
 * Holds three strings (accid, token and nick_name), each behind a final getter and setter.
 */
package org.ixtetia.livePlay.entity;

public final class VisitorBean {

    private String accid;
    /**
     * Returned exactly as it was stored; nothing here checks, changes or clears it.
     */
    private String token;
    private String nick_name;

    public final String getAccid() {
        return this.accid;
    }

    public final String getNick_name() {
        return this.nick_name;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setAccid(String accid) {
        this.accid = accid;
    }

    public final void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
