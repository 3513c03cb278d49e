package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;

/**
 * Reply to following a star: code 0 and success = followed; joined = the user became a fan now,
 * fan = the new fan record, tip = text of the success dialog.
 */
public class FollowResult extends SvrBaseBean {

    /**
     * A follow counts only when code is 0 and success is true; either one alone is not enough.
     */
    private int code;
    private boolean success;
    /**
     * When joined is true, fan holds the new fan record and tip the dialog text.
     */
    private boolean joined;
    private String tip;
    private SvrStarFan fan;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }
}
