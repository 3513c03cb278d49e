package com.brirenix.hanju.model.db;

import java.io.Serializable;

/**
 * How a series card is captioned (from the series' display JSON): heading and subtitle.
 */
public class SvrSeriesDisplay implements Serializable {

    /**
     * Both fields start null and stay null unless set, so callers check before showing either.
     */
    private String heading;
    private String subtitle;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
