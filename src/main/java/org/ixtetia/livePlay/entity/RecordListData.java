/*
 * Groups three RecordBean lists (record, list and more) with a single RecordVideoBean called
 * detail. Each getter hands back the stored reference, so a list that was never set comes back as
 * null, not as an empty list.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public final class RecordListData {
    private List<RecordBean> record;
    private List<RecordBean> list;
    private List<RecordBean> more;
    /**
     * A single object, unlike the three list fields.
     */
    private RecordVideoBean detail;

    public final RecordVideoBean getDetail() {
        return this.detail;
    }

    public final List<RecordBean> getList() {
        return this.list;
    }

    public final List<RecordBean> getMore() {
        return this.more;
    }

    public final List<RecordBean> getRecord() {
        return this.record;
    }

    public final void setDetail(RecordVideoBean detail) {
        this.detail = detail;
    }

    public final void setList(List<RecordBean> list) {
        this.list = list;
    }

    public final void setMore(List<RecordBean> more) {
        this.more = more;
    }

    public final void setRecord(List<RecordBean> record) {
        this.record = record;
    }
}
