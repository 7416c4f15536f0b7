/*
 * Adds to BaseResData one RecordVideoEntity in data, which is null until setData is called.
 */
package org.ixtetia.livePlay.entity;

public final class RecordVideoData extends BaseResData {
    private RecordVideoEntity data;

    public final RecordVideoEntity getData() {
        return this.data;
    }

    public final void setData(RecordVideoEntity data) {
        this.data = data;
    }
}
