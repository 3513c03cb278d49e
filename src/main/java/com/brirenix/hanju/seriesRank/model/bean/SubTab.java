/*
 * Holds one sub-ranking tab's ranking id, name and intro text, with its selection state coming
 * from SelectableItem.
 */
package com.brirenix.hanju.seriesRank.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * A sub-ranking tab under a block: ranking id and name.
 */
public class SubTab extends SelectableItem {

    private int rid;
    private String name;
    private String intro;

    /**
     * The ranking id is read through rid() with no get prefix, while name and intro use getters.
     */
    public int rid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
