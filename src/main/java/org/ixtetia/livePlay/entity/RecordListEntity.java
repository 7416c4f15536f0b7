/*
 * Adds to BaseResData one RecordListData in data, which is null until setData is called.
 */
package org.ixtetia.livePlay.entity;

public final class RecordListEntity extends BaseResData {
    private RecordListData data;

    public final RecordListData getData() {
        return this.data;
    }

    public final void setData(RecordListData data) {
        this.data = data;
    }

}
