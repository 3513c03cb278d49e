/*
 * Plain data holder for an update check's answer from the server: rescode, desc, a force flag,
 * versionCode, currentVersion and two link strings, each with a getter and setter and no other
 * logic. The @ServerData mark is its only annotation.
 */
package com.brirenix.hanju.tv_library.Update.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class ApkUpdateResult {
    private int rescode;
    private String desc;
    private boolean force;
    private int versionCode;
    private String currentVersion;
    /**
     * updateLink and downloadUrl are stored separately, and nothing in this class ties one to the
     * other.
     */
    private String updateLink;
    private String downloadUrl;

    public int getRescode() {
        return rescode;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isForce() {
        return force;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setUpdateLink(String updateLink) {
        this.updateLink = updateLink;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
