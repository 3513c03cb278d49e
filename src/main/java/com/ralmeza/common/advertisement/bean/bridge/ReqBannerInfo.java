/*
 * The fields are package-private without getters, so code outside this package sets them only
 * through the constructor.
 */
package com.ralmeza.common.advertisement.bean.bridge;

/**
 * <p>
 *     广告位展示参数：广告位id与宽高（像素）
 * </p>
 */
public class ReqBannerInfo {
    String adspotid;
    int w;
    int h;

    public ReqBannerInfo(String adspotid, int w, int h) {
        this.adspotid = adspotid;
        this.w = w;
        this.h = h;
    }
}
