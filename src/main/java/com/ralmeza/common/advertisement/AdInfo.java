package com.ralmeza.common.advertisement;

/**
 * Ids an ad request carries: the ad slot, the app's version and media id on the ad network, and
 * the series the ad plays with (null outside a series).
 */
public class AdInfo {
    /**
     * Public fields start null until the caller fills them.
     */
    public String adspotId;
    public String appVer;
    public String mediaId;
    public String seriesSid;
}
