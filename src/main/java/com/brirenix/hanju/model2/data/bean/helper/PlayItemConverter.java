package com.brirenix.hanju.model2.data.bean.helper;

import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrPlayItem;

/**
 * A server episode of the series sid as the screens list it; null for none.
 */
public class PlayItemConverter {

    public static PlayItem convert(String sid, SvrPlayItem item) {
        if (item == null) {
            return null;
        }
        PlayItem target = new PlayItem();
        // sid comes from the caller, not from the server item.
        target.setSid(sid);
        target.setPid(item.getPid());
        // The server's serial number becomes the item's index.
        target.setIndex(item.getSerialNo());
        target.setTitle(item.getTitle());
        target.setPublishTime(item.getPublishTime());
        target.setCache(item.getCache());
        target.setMflag(item.getMflag());
        target.setSrcUrl(item.getSrcUrl());
        return target;
    }
}
