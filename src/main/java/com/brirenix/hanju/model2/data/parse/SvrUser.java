/*
 * Serializable set of six int flags about a post or topic author, each with a getter and setter
 * and no logic of its own.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Author marks shown beside a post or topic: 1 = set.
 */
public class SvrUser implements Serializable {

    /**
     * Each flag is an int and stays 0 when the reply omits it, so a missing mark reads as not set.
     */
    private int moderator;
    private int official;
    private int kst;
    private int approve;
    private int canceled;
    private int banned;

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public int getKst() {
        return kst;
    }

    public void setKst(int kst) {
        this.kst = kst;
    }

    public int getApprove() {
        return approve;
    }

    public void setApprove(int approve) {
        this.approve = approve;
    }

    public int getCanceled() {
        return canceled;
    }

    public void setCanceled(int canceled) {
        this.canceled = canceled;
    }

    public int getBanned() {
        return banned;
    }

    public void setBanned(int banned) {
        this.banned = banned;
    }
}
