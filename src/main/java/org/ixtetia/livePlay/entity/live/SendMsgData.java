/*
 * Wraps a single MsgBean as the data of a BaseResData subclass, null until setData runs.
 */
package org.ixtetia.livePlay.entity.live;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.msg.MsgBean;

public class SendMsgData extends BaseResData {

    private MsgBean data;

    public MsgBean getData() {
        return data;
    }

    public void setData(MsgBean data) {
        this.data = data;
    }
}
