package com.ralmeza.common.advertisement;

import java.io.Serializable;

/**
 * Event ids that travel with an ad to its landing page: counted when the page first shows and
 * when a download starts from it.
 */
public class AdStatItems implements Serializable {

    /**
     * Serializable so AdBridgeLauncher can put it into the Intent. Both ids are null unless
     * something sets the fields.
     */
    private String showEventId;
    private String downloadEventId;

    public String getShowEventId() {
        return showEventId;
    }

    public String getDownloadEventId() {
        return downloadEventId;
    }
}
