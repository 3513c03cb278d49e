/*
 * Holds a consecutive-day count and a has-checked-in flag as a plain bean with one getter and
 * setter per field; it extends SvrBaseBean and carries the ServerData annotation.
 */
package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrCheckInfo extends SvrBaseBean{
    private int checkinContDay;
    private boolean hasCheckin;

    public int getCheckinContDay() {
        return checkinContDay;
    }

    public boolean isHasCheckin() {
        return hasCheckin;
    }

    public void setCheckinContDay(int checkinContDay) {
        this.checkinContDay = checkinContDay;
    }

    public void setHasCheckin(boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }
}
