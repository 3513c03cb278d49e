/*
 * One element of BridgeAdsResp's adsimp list. It pairs an impid and an adsource string with the
 * ImpBannerInfo that carries the material and its report URLs.
 */
package com.ralmeza.common.advertisement.bean.bridge;

/**
 * <p>
 *     广告物料信息，对请求广告位的一种相应
 * </p>
 */
public class AdsImpInfo {
    private String adsource;
    /**
     * This can be null if the response had no banner for this entry.
     */
    private ImpBannerInfo impbanner;
    private String impid;

    public String getAdsource() {
        return adsource;
    }
    
    public ImpBannerInfo getImpbanner() {
        return impbanner;
    }
    
    public String getImpid() {
        return impid;
    }
    
    public void setAdsource(String adsource) {
        this.adsource = adsource;
    }
    
    public void setImpbanner(ImpBannerInfo impbanner) {
        this.impbanner = impbanner;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }
}
