/*
 * Holds one category as a name, a cate string and an int type, each read and set on its own.
 */
package org.ixtetia.livePlay.entity;

public final class RecordCateBean {

    /**
     * Starts at 1 rather than 0, so an instance whose type is never set still reports 1.
     */
    private int type = 1;
    private String name;
    private String cate;

    public final String getCate() {
        return this.cate;
    }

    public final String getName() {
        return this.name;
    }

    public final int getType() {
        return this.type;
    }

    public final void setCate(String cate) {
        this.cate = cate;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
