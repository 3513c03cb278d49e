/*
 * Extends BaseServerBean with a list of GuessSeriesView items plus two int values, duration and
 * repeatCount, all read through plain accessors.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.GuessSeriesView;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class FavorSeriesResult extends BaseServerBean {
    private int duration;
    /**
     * Null until set. getFavItems returns this same list reference, so changes to the returned
     * list show up in this object.
     */
    private List<GuessSeriesView> favItems;
    private int repeatCount;

    public int getDuration() {
        return duration;
    }

    public List<GuessSeriesView> getFavItems() {
        return favItems;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFavItems(List<GuessSeriesView> favItems) {
        this.favItems = favItems;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
