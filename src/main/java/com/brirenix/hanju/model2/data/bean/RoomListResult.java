/*
 * Wraps one live-room reply and its page number; the constructor fixes data, page and has-more at
 * once, so a null reply gives null rooms and no further page.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model.net.bean.LiveRoomListResult;
import com.brirenix.hanju.model2.tools.page.PageItem;

import java.util.List;

/**
 * One loaded page (from 1) of the stars' live rooms.
 */
public class RoomListResult extends PageItem<LiveRoomListResult, LiveRoom> {

    public RoomListResult(LiveRoomListResult result, int page) {
        setData(result);
        setPage(page);
        setHasMore(result != null && result.getMore() == 1);
    }

    @Override
    public List<LiveRoom> getItems() {
        return getList();
    }

    public List<LiveRoom> getList() {
        return getData() == null ? null : getData().getRooms();
    }

    public boolean isFirstPage() {
        // Only page 1 counts as first; a page of 0 does not.
        return getPage() == 1;
    }
}
