package org.ixtetia.livePlay.entity;

import java.util.List;

/** Answer of "mute_list": the ids of the users muted in the room chat. */
public class MuteListData extends BaseResData {

    /**
     * Null until setData is called; check before iterating.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
