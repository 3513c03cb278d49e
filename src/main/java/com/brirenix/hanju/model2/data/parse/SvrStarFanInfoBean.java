package com.brirenix.hanju.model2.data.parse;

/**
 * Reply with the user's fan record for a star.
 */
public class SvrStarFanInfoBean extends SvrBaseBean {

    /**
     * Null until set; this is the same SvrStarFan type that SvrStarDetail carries as fan.
     */
    private SvrStarFan fan;

    public SvrStarFan getFan() {
        return fan;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }
}
