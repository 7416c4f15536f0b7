/*
 * Groups lists under one data field on top of BaseResData: read, apply and revoke as
 * SocketEventBean lists, and msg, short_time_msg, group_del_msg and msg2 as MsgBean lists. Getters
 * hand back the stored lists themselves, and any list never set stays null, so callers check each
 * for null before iterating.
 */
package org.ixtetia.livePlay.entity.msg;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.socket.SocketEventBean;

public class OffLineData extends BaseResData {
	public OffLineBean getData() {
		return data;
	}

	public void setData(OffLineBean data) {
		this.data = data;
	}

	/**
	 * Declared after its accessors, which makes no difference in Java; it stays null until setData
	 * runs.
	 */
	private OffLineBean data;

	/**
	 * Holds no defaults, so a payload missing a list leaves that getter returning null rather than
	 * an empty list.
	 */
	public static class OffLineBean{

		private List<SocketEventBean> read;

		private List<MsgBean> msg;

        private List<SocketEventBean> apply;
		
		private List<SocketEventBean> revoke;
		
		private List<MsgBean> short_time_msg;
		
		private List<MsgBean> group_del_msg;
		
		private List<MsgBean> msg2;

		public List<SocketEventBean> getRead() {
			return read;
		}

		public List<MsgBean> getMsg() {
			return msg;
		}

		public List<SocketEventBean> getRevoke() {
			return revoke;
		}

		public List<SocketEventBean> getApply() {
			return apply;
		}

		public void setRead(List<SocketEventBean> read) {
			this.read = read;
		}

		public void setMsg(List<MsgBean> msg) {
			this.msg = msg;
		}

		public void setRevoke(List<SocketEventBean> revoke) {
			this.revoke = revoke;
		}

		public void setApply(List<SocketEventBean> apply) {
			this.apply = apply;
		}

		public List<MsgBean> getShort_time_msg() {
			return short_time_msg;
		}

		public void setShort_time_msg(List<MsgBean> short_time_msg) {
			this.short_time_msg = short_time_msg;
		}

		public List<MsgBean> getGroup_del_msg() {
			return group_del_msg;
		}

		public void setGroup_del_msg(List<MsgBean> group_del_msg) {
			this.group_del_msg = group_del_msg;
		}

		public List<MsgBean> getMsg2() {
			return msg2;
		}

		public void setMsg2(List<MsgBean> msg2) {
			this.msg2 = msg2;
		}
		
		
	}
}
