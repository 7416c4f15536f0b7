/*
 * Response wrapper that carries one GroupDetailsBean, from the db package, as its data.
 */
package org.ixtetia.livePlay.entity;

import org.ixtetia.livePlay.db.GroupDetailsBean;

public class CreateGroupData extends BaseResData {

    private GroupDetailsBean data;

    public GroupDetailsBean getData() {
        return data;
    }

    public void setData(GroupDetailsBean data) {
        this.data = data;
    }

}
