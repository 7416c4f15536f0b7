/*
 * Wraps a single MsgBean under data on top of BaseResData.
 */
package org.ixtetia.livePlay.entity.msg;

import org.ixtetia.livePlay.entity.BaseResData;

public class SingleMsgData extends BaseResData {
	/**
	 * Null until setData is called.
	 */
	private MsgBean data;

	public MsgBean getData() {
		return data;
	}

	public void setData(MsgBean data) {
		this.data = data;
	}

	
}
