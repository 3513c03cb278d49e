/*
 * Wraps one AuthorInfo in a @ServerData response bean; getAuthor returns null until the field is
 * assigned.
 */
package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SrvVideoAuthorInfoResult extends BaseServerBean {
    AuthorInfo author;

    public SrvVideoAuthorInfoResult() {
    }

    public AuthorInfo getAuthor() {
        return this.author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }
}
