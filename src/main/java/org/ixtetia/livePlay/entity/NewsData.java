/*
 * Holds a list of NewsBean entries plus an int next value; both start unset, as null and 0.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public final class NewsData {
    private List<NewsBean> list;
    private int next;

    public final List<NewsBean> getList() {
        return this.list;
    }

    public final int getNext() {
        return this.next;
    }

    public final void setList(List<NewsBean> list) {
        this.list = list;
    }

    public final void setNext(int next) {
        this.next = next;
    }
}
