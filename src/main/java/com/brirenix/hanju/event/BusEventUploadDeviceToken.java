/*
 * Event carrying a vendor code and a device token. The no-argument constructor sets vendor to 0,
 * and deviceToken stays null until assigned.
 */
package com.brirenix.hanju.event;

/**
 * 通知厂商提供服务的事件
 */
public class BusEventUploadDeviceToken {

    public int vendor;
    public String deviceToken;

    public BusEventUploadDeviceToken() {
        this(0);
    }

    public BusEventUploadDeviceToken(int vendor) {
        this.vendor = vendor;
    }
}
