/*
 * The single imp entry of a BannerReqBody. It pairs a newly made id with the ReqBannerInfo that
 * describes the requested ad slot, and it is package-private.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import com.ralmeza.common.advertisement.bridge.BridgeRequestUtils;

/**
 * <p>
 *     曝光信息，一次请求里只有一个
 * </p>
 */
class ReqImpInfo {
    /**
     * 曝光id
     */
    String id;
    /**
     * 广告位展示参数
     */
    ReqBannerInfo banner;

    /**
     * Each instance gets its own id from generateId; the banner is kept as the same object, not
     * copied, so later changes to it show up in the request.
     */
    public ReqImpInfo(ReqBannerInfo banner) {
        this.id = BridgeRequestUtils.generateId();
        this.banner = banner;
    }

    public ReqBannerInfo getBanner() {
        return banner;
    }
    
    public String getId() {
        return id;
    }
    
    public void setBanner(ReqBannerInfo banner) {
        this.banner = banner;
    }
    
    public void setId(String id) {
        this.id = id;
    }

}
