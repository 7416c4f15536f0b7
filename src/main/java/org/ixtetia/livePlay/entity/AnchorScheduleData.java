/*
 * Response wrapper whose data is a schedule held as a list of LiveDetailsBean, null until set.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

/**
 * 主播日程
 */
public class AnchorScheduleData extends BaseResData{

    private List<LiveDetailsBean> data;

    public List<LiveDetailsBean> getData() {
        return data;
    }

    public void setData(List<LiveDetailsBean> data) {
        this.data = data;
    }

}
