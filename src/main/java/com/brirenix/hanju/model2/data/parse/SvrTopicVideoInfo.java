package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import java.io.Serializable;

/**
 * The video a topic carries; deleted when the video was taken down.
 */
public class SvrTopicVideoInfo implements Serializable {

    /**
     * A primitive, so it reads false when the reply leaves it out, and a missing flag means not
     * deleted.
     */
    private boolean deleted;
    private HotVideoItem video;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
