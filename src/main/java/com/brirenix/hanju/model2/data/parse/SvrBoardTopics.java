package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;

import java.util.List;

/**
 * One page of a board's topics under one tab. The board, its tabs, announcements and topics on
 * top come with every page; more = 1 while later pages follow.
 */
@ServerData
public class SvrBoardTopics extends SvrBaseBean {

    /**
     * Any of these lists, and board, may be null.
     */
    private Board board;
    private List<SvrBoardTab> tabs;
    private List<TopicInfo> announcements;
    private List<TopicInfo> tops;
    private List<TopicInfo> topics;
    /**
     * more reads 0 when absent, which ends paging. Board, tabs, announcements and tops repeat on
     * every page.
     */
    private int more;

    public Board getBoard() {
        return board;
    }

    public List<SvrBoardTab> getTabs() {
        return tabs;
    }

    public List<TopicInfo> getAnnouncements() {
        return announcements;
    }

    public List<TopicInfo> getTops() {
        return tops;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public int getMore() {
        return more;
    }
}
