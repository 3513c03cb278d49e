/*
 * Holds one listed user as plain fields; isFollowed reads the relation code so callers need not
 * compare the numbers themselves.
 */
package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * A user in follow / fan / recommended-user lists. relation: 1 = not followed, 2 = followed,
 * 3 = following each other.
 */
public class SvrFollowUser implements Serializable {

    /**
     * uid and relation are Integer, so they stay null when never set, unlike a primitive, which
     * would default to 0.
     */
    private Integer uid;
    private String nick;
    private String avatar;
    private AuthorAttr attr;
    private String intro;
    private String publish;
    private Integer relation;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public AuthorAttr getAttr() {
        return attr;
    }

    public void setAttr(AuthorAttr attr) {
        this.attr = attr;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    /**
     * Codes 2 and 3 both count as followed, so relation 3 gives true, while 1 or null gives false.
     * Null is checked before unboxing, which avoids a NullPointerException.
     */
    public boolean isFollowed() {
        return relation != null && relation >= 2;
    }
}
