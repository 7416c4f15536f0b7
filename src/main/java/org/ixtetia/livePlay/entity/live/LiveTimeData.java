package org.ixtetia.livePlay.entity.live;

/** One day of the live-schedule date selector; date is the label shown and handed back. */
public class LiveTimeData {

    /**
     * Plain text; nothing here checks or parses it as a date.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
