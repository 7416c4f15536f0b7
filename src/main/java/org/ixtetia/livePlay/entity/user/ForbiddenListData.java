/*
 * A BaseResData subclass whose data holds a list of ExtUserBean together with an int total.
 */
package org.ixtetia.livePlay.entity.user;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;

public class ForbiddenListData extends BaseResData {

	private ForbiddenBean data;

	public ForbiddenBean getData() {
		return data;
	}

	public void setData(ForbiddenBean data) {
		this.data = data;
	}

	public static class ForbiddenBean {

		private List<ExtUserBean> list;
		/**
		 * Set independently of list, so total need not equal list.size().
		 */
		private int total;

		public List<ExtUserBean> getList() {
			return list;
		}

		public int getTotal() {
			return total;
		}

		public void setList(List<ExtUserBean> list) {
			this.list = list;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
