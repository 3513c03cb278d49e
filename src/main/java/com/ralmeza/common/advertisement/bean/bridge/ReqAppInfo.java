/*
 * The app's part of an ad request. It can be built from explicit values or, through the no-arg
 * constructor, from the running app's SDK settings and package info. BannerReqBody takes one of
 * these and uses its id to make the request token.
 */
package com.ralmeza.common.advertisement.bean.bridge;

import com.ralmeza.common.advertisement.AdSdkUtils;
import com.ralmeza.common.base.app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     请求广告是，应用相关信息
 * </p>
 */
public class ReqAppInfo {

    /**
     * 应用id
     */
    String id;

    /**
     * 应用版本型号
     */
    String ver;
    /**
     * 应用包bundle
     */
    String bundle;

    /**
     * 应用名称
     */
    String name;
    /**
     * 应用分类
     */
    List<String> cat; // 一些应用所属的类别
    
    public String getBundle() {
        return bundle;
    }
    
    public List<String> getCat() {
        return cat;
    }
    
    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getVer() {
        return ver;
    }
    
    public void setBundle(String bundle) {
        this.bundle = bundle;
    }
    
    public void setCat(List<String> cat) {
        this.cat = cat;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * The given values are stored as they are; a null category still becomes one null entry in
     * cat.
     */
    public ReqAppInfo(String id, String ver, String bundle, String name, String category) {
        this.id = id;
        this.ver = ver;
        this.bundle = bundle;
        this.name = name;
        cat = new ArrayList<String>();
        cat.add(category);
    }

    /**
     * The id, name and category come from AdSdkUtils, and the version and bundle come from the
     * app's package info. AppContextHolder must be set up before this is called.
     */
    public ReqAppInfo() {
        id = AdSdkUtils.getAppId();
        // versionName is the readable version text, not the numeric version code.
        ver = AppContextHolder.getInstance().getPackageInfo().versionName;
        bundle = AppContextHolder.getInstance().getPackageInfo().packageName;
        name = AdSdkUtils.getAppName();
        cat = new ArrayList<String>();
        cat.add(AdSdkUtils.getAppCategory());
    }
}
