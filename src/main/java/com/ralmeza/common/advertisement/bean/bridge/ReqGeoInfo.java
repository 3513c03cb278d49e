package com.ralmeza.common.advertisement.bean.bridge;

/**
 * <p>
 *     设备位置，未知时经纬度为0
 * </p>
 */
class ReqGeoInfo {
    /**
     * 0,0 is also a real point, so an unknown place cannot be told apart from it.
     */
    double lat;
    double lon;
}
