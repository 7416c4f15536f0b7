/*
 * A BaseResData subclass carrying a single ExtUserBean as data, null until set.
 */
package org.ixtetia.livePlay.entity.user;

import org.ixtetia.livePlay.entity.BaseResData;

public class UserInfoData extends BaseResData {

	private ExtUserBean data;

	public ExtUserBean getData() {
		return data;
	}

	public void setData(ExtUserBean data) {
		this.data = data;
	}

}
