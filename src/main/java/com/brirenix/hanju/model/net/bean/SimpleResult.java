/*
 * Holds a bare response with event, rescode and ts.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SimpleResult {
	private int event;
	/**
	 * Starts at -1 rather than Java's default of 0, so a result whose rescode is never set reads
	 * as -1, not 0.
	 */
	private int rescode = -1;
	private long ts;

	public int getEvent() {
		return event;
	}

	public int getRescode() {
		return rescode;
	}

	public long getTs() {
		return ts;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	public void setRescode(int rescode) {
		this.rescode = rescode;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
