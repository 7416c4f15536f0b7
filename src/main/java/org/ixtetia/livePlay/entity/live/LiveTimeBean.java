/*
 * Pairs a time label with the LiveBean matches listed under it; unlike the response wrappers it
 * does not extend BaseResData, and it has no logic.
 */
package org.ixtetia.livePlay.entity.live;

import java.util.List;

/**
 * 选择时间的 bean
 */
public class LiveTimeBean {

    /**
     * Stores the list reference as given, without copying.
     */
    private List<LiveListData.LiveBean> list;
    // 时间
    private String time;

    public List<LiveListData.LiveBean> getList() {
        return list;
    }

    public String getTime() {
        return time;
    }

    public void setList(List<LiveListData.LiveBean> list) {
        this.list = list;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
