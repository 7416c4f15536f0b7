/*
 * News item with an int id and ctime, and string title, desc, detail and face, as plain holders
 * with no checks. The class and all its accessors are final, so it cannot be subclassed or have
 * its accessors overridden. Fields that were never set read null, or 0 for the ints.
 */
package org.ixtetia.livePlay.entity;

public final class NewsBean {
    private int ctime;

    private String desc;

    private String detail;

    private String face;
    private int id;

    private String title;

    public final int getCtime() {
        return this.ctime;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getFace() {
        return this.face;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setFace(String face) {
        this.face = face;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
