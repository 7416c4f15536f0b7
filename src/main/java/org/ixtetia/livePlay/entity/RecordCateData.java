/*
 * Adds to BaseResData a data list of RecordCateBean categories; the list is null until setData is
 * called.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class RecordCateData extends BaseResData {
    private List<RecordCateBean> data;

    public List<RecordCateBean> getData() {
        return data;
    }

    public void setData(List<RecordCateBean> data) {
        this.data = data;
    }
}
