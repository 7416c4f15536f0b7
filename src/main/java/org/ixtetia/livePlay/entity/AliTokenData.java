/*
 * Response wrapper that adds an OssToken payload, in its data field, to what BaseResData holds.
 */
package org.ixtetia.livePlay.entity;

public final class AliTokenData extends BaseResData {
    private OssToken data;

    public final OssToken getData() {
        return this.data;
    }

    public final void setData(OssToken data) {
        this.data = data;
    }
}
