package com.brirenix.hanju.model2.data.parse;

/**
 * Reply to liking a topic, with the star-task outcome it may bring.
 */
public class SvrTopicLikeBean extends SvrBaseBean {

    /**
     * May be null when the like brings no task outcome; check before use.
     */
    private SvrStarTaskResult stres;

    public SvrStarTaskResult getStres() {
        return stres;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }
}
