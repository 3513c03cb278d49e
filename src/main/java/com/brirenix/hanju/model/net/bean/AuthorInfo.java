/*
 * Describes an author in a mutable Serializable bean. It holds ids, a name, an avatar, badge text,
 * a fans count, a followed value, an optional gender, and a nested AuthorAttr. Java serialization
 * of an instance also walks the AuthorAttr it references, which is itself Serializable, so the
 * pair serializes as one unit.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class AuthorInfo implements Serializable {

	private int aid;
	/**
	 * Exposed through getAuthorAttr and setAuthorAttr, not under the field's own name attr. It
	 * stays null until set, so callers must null-check before reading its values.
	 */
	private AuthorAttr attr;
	private String avatar;
	private String badgeIntro;
	private int fansCount;
	private int followed;
	/**
	 * A boxed Integer, unlike the other numeric fields, so an unset gender stays null instead of
	 * defaulting to 0. Unboxing it into an int throws NullPointerException when it is null.
	 */
	private Integer gender;
	private String name;
	private int uid;

	public int getAid() {
		return aid;
	}

	public AuthorAttr getAuthorAttr() {
		return attr;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBadgeIntro() {
		return badgeIntro;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getFollowed() {
		return followed;
	}

	public Integer getGender() {
		return gender;
	}

	public String getName() {
		return name;
	}

	public int getUid() {
		return uid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setAuthorAttr(AuthorAttr authorAttr) {
		this.attr = authorAttr;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBadgeIntro(String badgeIntro) {
		this.badgeIntro = badgeIntro;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

}
