package com.brirenix.hanju.model2.data.parse;

/**
 * Reply to a star check-in, with the task outcome to show.
 */
public class SvrStarSign extends SvrBaseBean {

    /**
     * May be null; test it before handing it on.
     */
    private SvrStarTaskResult stres;

    public SvrStarTaskResult getStres() {
        return stres;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }
}
