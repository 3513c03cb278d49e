/*
 * Carries a list of SvrStar objects in hotStars, on top of whatever SvrBaseBean holds; the
 * accessors pass that list reference through without copying it.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrHotStarBoard extends SvrBaseBean {

    private List<SvrStar> hotStars;

    public List<SvrStar> getHotStars() {
        return hotStars;
    }

    public void setHotStars(List<SvrStar> hotStars) {
        this.hotStars = hotStars;
    }
}
