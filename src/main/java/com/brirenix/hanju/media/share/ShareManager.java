package com.brirenix.hanju.media.share;

import com.ralmeza.common.share.ShareHelper;
import com.ralmeza.common.share.model.ShareContent;

/**
 * Placeholder: P15 writes this class; only the members the hot list calls.
 */
public class ShareManager {

    public static ShareManager getInstance() {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public void share(ShareHelper helper, String gvid, int videoType, ShareContent content, int platform) {
        throw new UnsupportedOperationException("not yet: P15");
    }
}
