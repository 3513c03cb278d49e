/*
 * Extends HotVideoItem with an AuthorInfo and a list of VideoTag. Being a subclass, an instance
 * can be stored wherever a HotVideoItem is accepted, such as the videos list of SvrHotVideos.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class SvrRecommendHotVideoItem extends HotVideoItem {
    private AuthorInfo author;
    private List<VideoTag> tags;

    public AuthorInfo getAuthor() {
        return author;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }
}
