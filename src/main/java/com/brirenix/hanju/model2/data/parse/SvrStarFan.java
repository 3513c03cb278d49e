/*
 * Holds one user's fan record for a star as settable fields, Serializable with only strings and
 * ints inside, so it can be kept or passed whole; SvrStarDetail and SvrStarFanInfoBean both carry
 * it and expose setFan to swap in a newer record.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The user's fan record for one star: level with its icons, exp toward the next level, gift and
 * task state (checkin 1 = checked in today, unfinished = open tasks), serial = join position.
 */
public class SvrStarFan implements Serializable {

    private int level;
    /**
     * The five icon fields are strings that stay null when not set, so a view must handle a
     * missing icon for any of them.
     */
    private String levelIcon;
    private String levelSimpleIcon;
    private String entireIcon;
    private String nextLevelEntireIcon;
    private String titleIcon;
    private int exp;
    /**
     * Both exp values are ints defaulting to 0; in int arithmetic exp 30 divided by nextLevelExp
     * 100 gives 0, so cast to float first for a ratio, and guard against a missing nextLevelExp,
     * which reads 0.
     */
    private int nextLevelExp;
    private int gift;
    private int serial;
    /**
     * checkin and unfinished are ints, so a missing value reads 0, the same as an explicit 0.
     */
    private int checkin;
    private int unfinished;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelSimpleIcon() {
        return levelSimpleIcon;
    }

    public void setLevelSimpleIcon(String levelSimpleIcon) {
        this.levelSimpleIcon = levelSimpleIcon;
    }

    public String getEntireIcon() {
        return entireIcon;
    }

    public void setEntireIcon(String entireIcon) {
        this.entireIcon = entireIcon;
    }

    public String getNextLevelEntireIcon() {
        return nextLevelEntireIcon;
    }

    public void setNextLevelEntireIcon(String nextLevelEntireIcon) {
        this.nextLevelEntireIcon = nextLevelEntireIcon;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public int getUnfinished() {
        return unfinished;
    }

    public void setUnfinished(int unfinished) {
        this.unfinished = unfinished;
    }
}
