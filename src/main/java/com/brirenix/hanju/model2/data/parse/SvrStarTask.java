package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A fan task of a star: type picks icon and action, cpCount of cpLimit done, cpExp exp per completion.
 */
public class SvrStarTask implements Serializable {

    private int type;
    private String title;
    private int cpExp;
    /**
     * For example, cpCount 2, cpLimit 3 and cpExp 5 leave one completion worth 5 exp, with 15 exp
     * in all at the limit.
     */
    private int cpCount;
    private int cpLimit;
    /** What the task asks for, shown under its name. */
    private String rule;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCpExp() {
        return cpExp;
    }

    public void setCpExp(int cpExp) {
        this.cpExp = cpExp;
    }

    public int getCpCount() {
        return cpCount;
    }

    public void setCpCount(int cpCount) {
        this.cpCount = cpCount;
    }

    public int getCpLimit() {
        return cpLimit;
    }

    public void setCpLimit(int cpLimit) {
        this.cpLimit = cpLimit;
    }

    /**
     * No setter; rule comes only from the reply.
     */
    public String getRule() {
        return rule;
    }
}
