package com.brirenix.hanju.media.share;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.share.model.ShareContent;

/**
 * Placeholder: P15 writes this class; only the member the hot list calls.
 */
public class ShareContentBuilder {

    public static ShareContent build(HotVideoItem item) {
        throw new UnsupportedOperationException("not yet: P15");
    }
}
