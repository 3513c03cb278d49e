package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the topic square: its topics, the board new posts go to, the list style of the test
 * group (abstyle 1 or 2) and whether more pages follow (more 1).
 */
@ServerData
public class SvrTopicSquareBean extends SvrBaseBean {

    private List<TopicInfo> topics;
    private SvrSquareBoard board;
    /**
     * Boxed, so a reply without abstyle leaves it null rather than 0; unbox it only after a null
     * check.
     */
    private Integer abstyle;
    /**
     * A primitive, so a missing more reads as 0, which means no further page.
     */
    private int more;

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public SvrSquareBoard getBoard() {
        return board;
    }

    public Integer getAbstyle() {
        return abstyle;
    }

    public int getMore() {
        return more;
    }
}
