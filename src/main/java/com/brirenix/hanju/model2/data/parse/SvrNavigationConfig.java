/*
 * A reply holding the list of home tabs and the type of the default tab, both settable and
 * readable.
 */
package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the home page tabs and the one to open first.
 */
public class SvrNavigationConfig extends SvrBaseBean {

    private List<SvrNavigationTab> navigationInfos;
    /**
     * Names the first tab by its type value, as in SvrNavigationTab; it reads 0 when never set.
     */
    private int defaultType;

    public List<SvrNavigationTab> getNavigationInfos() {
        return navigationInfos;
    }

    public void setNavigationInfos(List<SvrNavigationTab> navigationInfos) {
        this.navigationInfos = navigationInfos;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }
}
