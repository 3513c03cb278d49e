/*
 * Server answer after a reply comment is submitted: the new comment's id and content, plus
 * captcha, vnjoy, fan and stres objects. It extends SvrBaseBean for the common server fields and
 * implements Serializable.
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
public class SvrReplyCommentsResult extends SvrBaseBean implements Serializable{

    /**
     * 评论ID
     */
    private long cid;

    /**
     * 回帖内容
     */
    private String content;

    /**
     * captcha, vnjoy, fan and stres are the same four extras that SvrSubmitPostResult carries.
     */
    private SvrCaptcha captcha;

    private SvrVUser vnjoy;

    private SvrStarFan fan;

    private SvrStarTaskResult stres;

    public SvrCaptcha getCaptcha() {
        return captcha;
    }

    /**
     * cid is a long, the same type as SvrSecondaryCommentBrief.cid, which the view model sends to
     * the like, dislike and delete endpoints.
     */
    public long getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public SvrStarFan getFan() {
        return fan;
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

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFan(SvrStarFan fan) {
        this.fan = fan;
    }

    public void setStres(SvrStarTaskResult stres) {
        this.stres = stres;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }
}
