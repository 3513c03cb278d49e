/*
 * Holds two lists of SvrStar, hotStars and popStars, without SvrBaseBean's shared response fields.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrHotAndPopStar {

    /**
     * Both lists start null, and their setters replace them by reference.
     */
    private List<SvrStar> hotStars;
    private List<SvrStar> popStars;

    public List<SvrStar> getHotStars() {
        return hotStars;
    }

    public List<SvrStar> getPopStars() {
        return popStars;
    }

    public void setHotStars(List<SvrStar> hotStars) {
        this.hotStars = hotStars;
    }

    public void setPopStars(List<SvrStar> popStars) {
        this.popStars = popStars;
    }
}
