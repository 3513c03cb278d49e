/*
 * Identifies the target of a reply by uid, nickname and floor.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * It is Serializable because SvrSecondaryCommentBrief, which is also Serializable, keeps one in a
 * field.
 */
@ServerData
public class SvrReply implements Serializable {

    private int uid;
	private String userNick;
	private int floor;


	public int getFloor() {
        return floor;
    }

	public int getUid() {
        return uid;
    }

	public String getUserNick() {
		return userNick;
	}

    public void setFloor(int floor) {
        this.floor = floor;
    }

	public void setUid(int uid) {
        this.uid = uid;
    }

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
}
