/*
 * Response wrapper whose data is a list of TVUser entries; it stays null until setData is called.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

import org.ixtetia.livePlay.entity.live.TVUser;

public class HotAnchorData extends BaseResData {

    private List<TVUser> data;

    public List<TVUser> getData() {
        return data;
    }

    public void setData(List<TVUser> data) {
        this.data = data;
    }

}
