/*
 * Server answer after a post is submitted: the new post id, floor and content, an error message,
 * and the same captcha, vnjoy, fan and stres extras as SvrReplyCommentsResult. It extends
 * SvrBaseBean and implements Serializable.
 */
package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrStarTaskResult;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

@ServerData
public class SvrSubmitPostResult extends SvrBaseBean implements Serializable {

    private SvrCaptcha captcha;

    private String content;

    /**
     * pid is an int here while SvrPost.pid is a long. Java widens the int when the two are
     * compared with ==, so equal ids still match.
     */
    private int pid;

    /**
     * errmsg is a field declared on this class, separate from anything inherited from SvrBaseBean,
     * and is read and written only through its accessors.
     */
    private String errmsg;

    /**
     * floor is the floor number of the new post, the same kind of value that SvrPost and SvrReply
     * keep in their floor fields.
     */
    private int floor;

    private SvrVUser vnjoy;

    private SvrStarFan fan;

    private SvrStarTaskResult stres;

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    public String getContent() {
        return content;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public SvrStarFan getFan() {
        return fan;
    }

    public int getFloor() {
        return floor;
    }

    public int getPid() {
        return pid;
    }

    public SvrStarTaskResult getStres() {
        return stres;
    }

    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setCaptcha(SvrCaptcha captcha) {
        this.captcha = captcha;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }
}
