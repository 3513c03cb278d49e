/*
 * Adds a page of TopicInfo topics and an int more flag to the fields inherited from SvrBaseBean.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrCollectTopic extends SvrBaseBean {

    private int more;
    /**
     * topics starts null and more starts 0 until they are set.
     */
    private List<TopicInfo> topics;

    public int getMore() {
        return more;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setTopics(List<TopicInfo> topics) {
        this.topics = topics;
    }
}
