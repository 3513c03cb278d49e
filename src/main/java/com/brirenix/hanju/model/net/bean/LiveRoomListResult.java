/*
 * Holds a list response: rescode, ts, a more value and the rooms as LiveRoom items, with no logic
 * of its own.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class LiveRoomListResult {
	private int more;
	private int rescode;
	/**
	 * Stays null until setRooms is called, so callers that iterate it must check for null first.
	 */
	private List<LiveRoom> rooms;
	private long ts;

	public int getMore() {
		return more;
	}

	public int getRescode() {
		return rescode;
	}

	public List<LiveRoom> getRooms() {
		return rooms;
	}

	public long getTs() {
		return ts;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public void setRescode(int rescode) {
		this.rescode = rescode;
	}

	public void setRooms(List<LiveRoom> rooms) {
		this.rooms = rooms;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
