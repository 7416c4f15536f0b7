/*
 * A BaseResData subclass whose data is a list of ExtUserBean, null until set.
 */
package org.ixtetia.livePlay.entity.user;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;

public class FriendsRequestData extends BaseResData {

	private List<ExtUserBean> data;

	public List<ExtUserBean> getData() {
		return data;
	}

	public void setData(List<ExtUserBean> data) {
		this.data = data;
	}
}
