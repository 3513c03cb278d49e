/*
 * The body of one ad-slot request. The constructor fills in every part of it: the caller's app
 * info, a fresh snapshot of the device, exactly one imp wrapping the requested banner, a new
 * request id and time, and a token. The getters and setters only hold values, so a body built once
 * keeps its device data and time until they are replaced.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import com.ralmeza.common.advertisement.bridge.BridgeRequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     请求广告位内容
 * </p>
 */
public class BannerReqBody {


    /**
     * 应用相关信息
     */
    ReqAppInfo app;
    
    /**
     * Set to the fixed text 1.0 by the constructor.
     */
    String apiv;
    
    /**
     * 客户端设备信息
     */
    ReqDeviceInfo device;
    
    /**
     * 曝光相关参数（每个BannerReqBody只会有一个）
     */
    List<ReqImpInfo> imp;
    /**
     * 请求id
     */
    String reqid;
    
    /**
     * 广告位请求返回类型
     */
    int res_type;
    
    /**
     * 请求时间
     */
    String time;
    
    /**
     * token字符串
     */
    String token;

    /**
     * Build a new body for each request, because the device data, request id and time are all
     * taken when it is created.
     */
    public BannerReqBody(ReqBannerInfo reqBannerInfo, ReqAppInfo app, String token) {
        this.app = app;
        apiv = "1.0";
        device = new ReqDeviceInfo();
        imp = new ArrayList<ReqImpInfo>();
        // This id is separate from the imp id; ReqImpInfo makes its own with a second call to
        // generateId.
        reqid = BridgeRequestUtils.generateId();
        imp.add(new ReqImpInfo(reqBannerInfo));
        time = BridgeRequestUtils.getCurrentTime();
        // With a null app no token is made and the field stays null, even if a token string was
        // passed in.
        if (app != null)
            this.token = BridgeRequestUtils.createToken(app.getId(), token);
        // The constructor always sends 2 here, whatever reqBannerInfo holds.
        res_type = 2;
    }

    public String getApiv() {
        return apiv;
    }

    public ReqAppInfo getApp() {
        return app;
    }

    public ReqDeviceInfo getDevice() {
        return device;
    }

    public List<ReqImpInfo> getImp() {
        return imp;
    }

    public String getReqid() {
        return reqid;
    }

    public int getRes_type() {
        return res_type;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public void setApiv(String apiv) {
        this.apiv = apiv;
    }

    public void setApp(ReqAppInfo app) {
        this.app = app;
    }

    public void setDevice(ReqDeviceInfo device) {
        this.device = device;
    }

    public void setImp(List<ReqImpInfo> imp) {
        this.imp = imp;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
