/*
 * Holds five int attributes of an author in a mutable Serializable bean with one getter and one
 * setter per field and no other logic. AuthorInfo holds an instance of it, so serializing an
 * AuthorInfo also serializes this object.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Every field is a primitive int, so a value that was never set reads as 0 rather than null, and a
 * caller cannot tell it apart from an explicit 0.
 */
@ServerData
public class AuthorAttr implements Serializable {
	private int approve;
	private int approvedAuthor;
	private int canceled;
	private int kst;
	private int official;

	public int getApprove() {
		return approve;
	}

	public int getApprovedAuthor() {
		return approvedAuthor;
	}

	public int getCanceled() {
		return canceled;
	}

	public int getKst() {
		return kst;
	}

	public int getOfficial() {
		return official;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	public void setApprovedAuthor(int approvedAuthor) {
		this.approvedAuthor = approvedAuthor;
	}

	public void setCanceled(int canceled) {
		this.canceled = canceled;
	}

	public void setKst(int kst) {
		this.kst = kst;
	}

	public void setOfficial(int official) {
		this.official = official;
	}

}
