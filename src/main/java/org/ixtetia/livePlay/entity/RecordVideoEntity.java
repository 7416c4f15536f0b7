/*
 * Holds a list of RecordVideoBean items together with int count and next values, each set on its
 * own.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public final class RecordVideoEntity {
    private List<RecordVideoBean> list;
    /**
     * Defaults to 0, and nothing here compares count with the list's actual size.
     */
    private int count;
    private int next;

    public final int getCount() {
        return this.count;
    }

    public final List<RecordVideoBean> getList() {
        return this.list;
    }

    public final int getNext() {
        return this.next;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setList(List<RecordVideoBean> list) {
        this.list = list;
    }

    public final void setNext(int next) {
        this.next = next;
    }

}
