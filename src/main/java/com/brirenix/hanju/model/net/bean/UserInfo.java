/*
 * Describes one user profile as sent by the server: numeric id, nickname, avatar, gender, account
 * figures, profile texts, phone-binding state, a job entry and a list of hobby entries. It is
 * Serializable, so an instance can be passed whole through Java serialization. It offers two
 * constructors: a no-argument one that leaves every field at its default, and a six-value one that
 * fills only the identity and account fields.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

@ServerData
public class UserInfo implements Serializable {
    private int uid;
    private String nick;
    private String avatar;
    /**
     * Boxed Integer unlike the other numeric fields, so an unset gender is null rather than 0;
     * unboxing a null value with getGender() into an int throws NullPointerException.
     */
    private Integer gender;// 性别
    private long createTime;//注册时间
    private int balance;//余额
    private int alType;
    private String background;//背景图地址
    private String birth;//生日
    private String intro;//简介
    private int total;
    private String mobile;//电话号码
    private String platform;//平台
    private AuthorAttr attr;
    private String badgeIntro;
    /**
     * The getter for this flag is isHasMobile, following the boolean is-prefix pattern applied to
     * the field name.
     */
    private boolean hasMobile;//是否绑定手机号
    private SvrJobAndHobby job;
    /**
     * Null until setHobbies is called; neither constructor creates a list.
     */
    private List<SvrJobAndHobby> hobbies;

    /**
     * Leaves every field at its Java default: uid, balance, alType and total are 0, hasMobile is
     * false, and gender and every reference field are null.
     */
    public UserInfo() {
    }

    public int getAlType() {
        return alType;
    }

    public AuthorAttr getAttr() {
        return attr;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getBadgeIntro() {
        return badgeIntro;
    }

    public int getBalance() {
        return balance;
    }

    public String getBirth() {
        return birth;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getGender() {
        return gender;
    }

    public List<SvrJobAndHobby> getHobbies() {
        return hobbies;
    }

    public String getIntro() {
        return intro;
    }

    public SvrJobAndHobby getJob() {
        return job;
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

    public int getTotal() {
        return total;
    }

    public int getUid() {
        return uid;
    }

    public boolean isHasMobile() {
        return hasMobile;
    }

    public void setAlType(int alType) {
        this.alType = alType;
    }

    public void setAttr(AuthorAttr attr) {
        this.attr = attr;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBadgeIntro(String badgeIntro) {
        this.badgeIntro = badgeIntro;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHasMobile(boolean hasMobile) {
        this.hasMobile = hasMobile;
    }

    public void setHobbies(List<SvrJobAndHobby> hobbies) {
        this.hobbies = hobbies;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJob(SvrJobAndHobby job) {
        this.job = job;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Sets only uid, nick, avatar, gender, createTime and balance; everything else keeps its
     * default, for example hobbies stays null and total stays 0. The int gender is auto-boxed, so
     * an object built here never has a null gender.
     */
    public UserInfo(int uid, String nick, String avatar, int gender, long createTime, int balance) {
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
        this.createTime = createTime;
        this.balance = balance;
    }
}
