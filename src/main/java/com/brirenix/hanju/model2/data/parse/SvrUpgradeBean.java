package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A fan's level-up in a star's fan club: the new level, the star, the title of the level and its
 * badge.
 */
public class SvrUpgradeBean implements Serializable {

    /**
     * Read-only: parsing fills every field, and a level the reply leaves out reads as 0.
     */
    private int level;
    private String starName;
    private String title;
    private String upgradeIcon;

    public int getLevel() {
        return level;
    }

    public String getStarName() {
        return starName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpgradeIcon() {
        return upgradeIcon;
    }
}
