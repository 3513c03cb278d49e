/*
 * Holds a @ServerData response carrying a list of TopicInfo together with the int fields more and
 * prevId and the boolean reset, each exposed through a getter and a setter.
 */
package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SrvUserTopicsResult extends BaseServerBean {
    int more;
    int prevId;
    boolean reset;
    List<TopicInfo> topics;

    public int getMore() {
        return this.more;
    }

    public int getPrevId() {
        return this.prevId;
    }

    public List<TopicInfo> getTopics() {
        return this.topics;
    }

    /**
     * Uses the is- prefix that bean conventions give boolean getters; reset stays false until it
     * is set.
     */
    public boolean isReset() {
        return this.reset;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }
}
