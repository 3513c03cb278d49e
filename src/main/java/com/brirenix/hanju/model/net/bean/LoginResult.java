/*
 * Holds a login response on top of BaseServerBean: three token strings (token, authToken and
 * refreshToken), two long expiries, and the user's profile fields and flags. Every member is a
 * direct getter or setter with no checks, so a null or expired value passes through unchanged.
 * Boolean fields use is-prefixed getters, which produces names such as isHasMobile and isNewUser.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class LoginResult extends BaseServerBean {
    /**
     * An int code whose values are not checked here.
     */
    private int alType;

    private boolean approve;

    /**
     * A long with no unit stated in this class; nothing here compares it with the current time, so
     * callers decide when authToken has expired.
     */
    private long authExpire;

    private String authToken;

    private String avatar;

    /**
     * Kept as a raw String; no date parsing or format check happens here.
     */
    private String birth;

    private boolean hasMobile;

    private boolean kst;

    private String mobile;

    private boolean newUser;

    private String nick;

    private boolean official;

    private String platform;

    /**
     * Stored beside refreshToken and has the same long type as authExpire; as with authExpire,
     * nothing here checks it against the clock.
     */
    private long refreshExpire;

    private String refreshToken;

    private String token;

    /**
     * A String here, whereas TopicInfo keeps its uid as an int, so the two cannot be compared
     * without a conversion.
     */
    private String uid;

    public int getAlType() {
        return alType;
    }

    public long getAuthExpire() {
        return authExpire;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirth() {
        return birth;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getPlatform() {
        return platform;
    }

    public long getRefreshExpire() {
        return refreshExpire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isApprove() {
        return approve;
    }

    public boolean isHasMobile() {
        return hasMobile;
    }

    public boolean isKst() {
        return kst;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setAlType(int alType) {
        this.alType = alType;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public void setAuthExpire(long authExpire) {
        this.authExpire = authExpire;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setHasMobile(boolean hasMobile) {
        this.hasMobile = hasMobile;
    }

    public void setKst(boolean kst) {
        this.kst = kst;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRefreshExpire(long refreshExpire) {
        this.refreshExpire = refreshExpire;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
