/*
 * Holds a group list as a BaseResData subclass whose data field is a List of GroupDetailsBean,
 * null until setData runs.
 */
package org.ixtetia.livePlay.entity.group;

import java.util.List;

import org.ixtetia.livePlay.db.GroupDetailsBean;
import org.ixtetia.livePlay.entity.BaseResData;

/**
 * 群 list 实体
 */
public class GroupListData extends BaseResData {
    private List<GroupDetailsBean> data;

    public List<GroupDetailsBean> getData() {
        return data;
    }

    public void setData(List<GroupDetailsBean> data) {
        this.data = data;
    }
}
