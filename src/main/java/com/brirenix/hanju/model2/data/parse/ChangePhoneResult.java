package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What the bind-phone guide dialog returns: the choice made (1, 2 or 3) and the phone info it had.
 */
public class ChangePhoneResult implements Serializable {

    /**
     * Nothing here keeps type within 1 to 3, and info may be null.
     */
    private int type;
    private SvrChangePhoneInfo info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SvrChangePhoneInfo getInfo() {
        return info;
    }

    public void setInfo(SvrChangePhoneInfo info) {
        this.info = info;
    }

    public ChangePhoneResult(int type, SvrChangePhoneInfo info) {
        this.type = type;
        this.info = info;
    }
}
