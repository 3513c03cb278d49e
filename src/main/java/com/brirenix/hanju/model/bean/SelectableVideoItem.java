package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A collected short video, selectable in edit mode.
 */
public class SelectableVideoItem extends SelectableItem {

    /**
     * Null until set. The selection state lives in SelectableItem.
     */
    private HotVideoItem video;

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
