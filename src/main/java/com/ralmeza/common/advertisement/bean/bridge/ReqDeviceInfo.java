/*
 * A snapshot of the device for an ad request, taken when the object is built. The constructor
 * reads hardware facts from android.os.Build and the rest (ad id, carrier, device id, IP, MAC,
 * screen size and density, user agent) from DensityUtil. It also makes a new ReqGeoInfo. The class
 * is package-private and is made only by BannerReqBody, so each request body gets fresh values.
 * The setters let a caller replace any value after that.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import com.ralmeza.common.advertisement.util.DensityUtil;

/**
 * <p>
 *     设备参数
 * </p>
 */
class ReqDeviceInfo {
    /**
     * 终端设备的广告id
     */
    String adid;

    /**
     * 终端设备硬件品牌
     */
   String brand;

    /**
     * 终端设备网络运营商
     */
   String carrier;
    /**
     * 联网类型
     */
   int connectiontype;


    /**
     * 记录终端设备的设备类型
     */
   int devicetype;

    /**
     * 设备唯一标示
     */
   String did;

    /**
     * 终端设备的位置地理数据
     */
   ReqGeoInfo geo;


    /**
     * 广告请求IP地址
     */
   String ip;


    /**
     * 设备MAC地址
     */
   String mac;
    /**
     * 终端设备制造商
     */
   String make;

    /**
     * 终端设备的硬件型号
     */
   String model;


    /**
     * 操作系统，2：安卓
     */
   int os;
    /**
     * 操作系统版本
     */
   String osv;
    /**
     * 屏幕像素密度
     */
   int sd;

    /**
     * 终端设备设备高度
     */
   int sh;

    /**
     * 终端设备设备宽度
     */
   int sw;

    /**
     * 浏览器的user_agent值
     */
   String ua;

   /**
    * Values are read once, here. Changes on the device later, such as a new IP, only show up in an
    * object built after the change.
    */
   public ReqDeviceInfo ()
    {
       adid = DensityUtil.getAdId();
       // Brand, manufacturer, model and OS version come straight from the platform's Build
       // constants and need no permission.
       brand = android.os.Build.BRAND;
       carrier = DensityUtil.getCarrier();
       // The connection type and device type are both fixed at 1 here. The actual network state is
       // not read.
       connectiontype = 1;
       devicetype = 1;
       did = DensityUtil.getDeviceId();
       // The location is filled in by ReqGeoInfo's own constructor when this object is built.
       geo = new ReqGeoInfo();
       ip = DensityUtil.getIpAddress();
       mac = DensityUtil.getMacAddress();
       make = android.os.Build.MANUFACTURER;
       model =android.os.Build.MODEL;
       // 2 is the value that stands for Android, as the field comment says.
       os = 2;
       osv = android.os.Build.VERSION.RELEASE;
       // Density, height and width are whatever DensityUtil reports; they are stored as ints
       // without any conversion here.
       sd = DensityUtil.getScreenDensity();
       sh = DensityUtil.getScreenHeight();
       sw = DensityUtil.getScreenWidth();
       ua = DensityUtil.getUserAgent();
    }


    public String getAdid() {
        return adid;
    }
    
    public String getBrand() {
        return brand;
    }
    
    public String getCarrier() {
        return carrier;
    }
    
    public int getConnectiontype() {
        return connectiontype;
    }
    
    public int getDevicetype() {
        return devicetype;
    }
    
    public String getDid() {
        return did;
    }
    
    public ReqGeoInfo getGeo() {
        return geo;
    }
    
    public String getIp() {
        return ip;
    }
    
    public String getMac() {
        return mac;
    }
    
    public String getMake() {
        return make;
    }
    
    public String getModel() {
        return model;
    }
    
    public int getOs() {
        return os;
    }
    
    public String getOsv() {
        return osv;
    }
    
    
    public int getSd() {
        return sd;
    }
    
    public int getSh() {
        return sh;
    }
    
    public int getSw() {
        return sw;
    }
    
    public String getUa() {
        return ua;
    }
    
    public void setAdid(String adid) {
        this.adid = adid;
    }
    
    public void setBrand(String brand) {
        this.brand = brand;
    }
    
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
    
    public void setConnectiontype(int connectiontype) {
        this.connectiontype = connectiontype;
    }
    
    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }
    
    public void setDid(String did) {
        this.did = did;
    }
    
    public void setGeo(ReqGeoInfo geo) {
        this.geo = geo;
    }
    
    public void setIp(String ip) {
        this.ip = ip;
    }
    
    public void setMac(String mac) {
        this.mac = mac;
    }
    
    public void setMake(String make) {
        this.make = make;
    }
    
    public void setModel(String model) {
        this.model = model;
    }
    
    public void setOs(int os) {
        this.os = os;
    }
    
    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setSd(int sd) {
        this.sd = sd;
    }
    
    public void setSh(int sh) {
        this.sh = sh;
    }
    
    public void setSw(int sw) {
        this.sw = sw;
    }
    
    public void setUa(String ua) {
        this.ua = ua;
    }
}
