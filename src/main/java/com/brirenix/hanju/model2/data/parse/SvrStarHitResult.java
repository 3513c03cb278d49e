package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Outcome of hitting (supporting) a star: popularity gained and the gap to the star above.
 */
public class SvrStarHitResult implements Serializable {

    private int gainPop;
    /**
     * Both fields are ints, so values left unset read 0, not "unknown".
     */
    private int gapPop;

    public int getGainPop() {
        return gainPop;
    }

    public void setGainPop(int gainPop) {
        this.gainPop = gainPop;
    }

    public int getGapPop() {
        return gapPop;
    }

    public void setGapPop(int gapPop) {
        this.gapPop = gapPop;
    }
}
