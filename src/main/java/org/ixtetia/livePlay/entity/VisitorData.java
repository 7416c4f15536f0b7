/*
 * Adds to BaseResData one VisitorBean in data, which is null until setData is called.
 */
package org.ixtetia.livePlay.entity;

public final class VisitorData extends BaseResData {
    private VisitorBean data;
    public final VisitorBean getData() {
        return this.data;
    }

    public final void setData(VisitorBean data) {
        this.data = data;
    }
}
