package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * VIP state of a post author or the user: at = VIP now, as = auto-renew, grade = VIP level with its icon.
 */
public class SvrVUser implements Serializable {

    /**
     * at and as count only as 1. Any other value, including the 0 of an absent field, means not
     * VIP or not renewing.
     */
    private int at;
    private int as;
    /**
     * Null when the reply has no grade, so check it before reading level or icon.
     */
    private Grade grade;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getAs() {
        return as;
    }

    public void setAs(int as) {
        this.as = as;
    }

    public Grade getGrade() {
        return grade;
    }

    public void setGrade(Grade grade) {
        this.grade = grade;
    }

    /**
     * VIP level with its badge icon.
     */
    public static class Grade implements Serializable {

        private int level;
        private String icon;

        public int getLevel() {
            return level;
        }

        public String getIcon() {
            return icon;
        }
    }
}
