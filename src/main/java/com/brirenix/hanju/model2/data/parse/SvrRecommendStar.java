/*
 * Wraps one SvrHotAndPopStar object in stars, on top of SvrBaseBean; it is null until set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SvrRecommendStar extends SvrBaseBean {

    private SvrHotAndPopStar stars;

    public SvrHotAndPopStar getStars() {
        return stars;
    }

    public void setStars(SvrHotAndPopStar stars) {
        this.stars = stars;
    }
}
