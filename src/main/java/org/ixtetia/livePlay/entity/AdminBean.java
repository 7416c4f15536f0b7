package org.ixtetia.livePlay.entity;

/**
 * Whether the current user is an admin where a message is shown; the message menu offers the
 * admin actions only when it is.
 */
public class AdminBean {

    /**
     * Defaults to false, so the admin actions stay hidden until set.
     */
    private boolean isAdmin;

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
