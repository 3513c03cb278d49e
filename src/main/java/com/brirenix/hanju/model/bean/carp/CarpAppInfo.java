/*
 * Holds descriptive fields for an app, all stored as strings, including the version code. The
 * class has plain getters and setters with no checks, so any field may be null.
 */
package com.brirenix.hanju.model.bean.carp;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class CarpAppInfo {
    private String appname;
    private String bycate;
    private String byvendor;
    private String pkg;
    private String pname;
    /**
     * The version code is a String, so comparing two codes as text orders "9" after "10".
     */
    private String vcode;
    private String vname;

    public String getAppname() {
        return appname;
    }

    public String getBycate() {
        return bycate;
    }

    public String getByvendor() {
        return byvendor;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPname() {
        return pname;
    }

    public String getVcode() {
        return vcode;
    }

    public String getVname() {
        return vname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBycate(String bycate) {
        this.bycate = bycate;
    }

    public void setByvendor(String byvendor) {
        this.byvendor = byvendor;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
