/*
 * Holds channel, type, category and event strings, a raw data string, a cancel flag and a list of
 * SocketScoreBean results. Each of these is read and written through its own accessor.
 */
package org.ixtetia.livePlay.entity.socket;

import java.util.List;

public class SocketData {

	private String channel;
	private String data;
	private String type;
	private String category;
	private String event;
	private boolean isCancel = false;
	/**
	 * Null until setResult is called; the list reference is stored and returned exactly as given,
	 * with no copy made here.
	 */
	private List<SocketScoreBean> result;

	public String getCategory() {
		return category;
	}

	public String getChannel() {
		return channel;
	}

	public String getData() {
		return data;
	}
	public String getEvent() {
		return event;
	}

	public List<SocketScoreBean> getResult() {
		return result;
	}

	public String getType() {
		return type;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setResult(List<SocketScoreBean> result) {
		this.result = result;
	}

	public void setType(String type) {
		this.type = type;
	}
}
