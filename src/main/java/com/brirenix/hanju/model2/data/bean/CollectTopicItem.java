/*
 * Wraps a TopicInfo in a SelectableItem, which supplies the selection state used in edit mode.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.bean.SelectableItem;
import com.brirenix.hanju.model.net.bean.TopicInfo;

/**
 * A collected topic, selectable in edit mode.
 */
public class CollectTopicItem extends SelectableItem {

    private TopicInfo topicInfo;

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
