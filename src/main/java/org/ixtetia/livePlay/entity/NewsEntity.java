package org.ixtetia.livePlay.entity;

/** Answer of the news list: one page of news items. */
public class NewsEntity extends BaseResData {

    /**
     * Null until setData is called, so check before reading the page.
     */
    private NewsData data;

    public NewsData getData() {
        return data;
    }

    public void setData(NewsData data) {
        this.data = data;
    }
}
