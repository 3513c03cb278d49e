package com.brirenix.hanju.media.tools;

import android.view.ViewGroup;

/**
 * Placeholder until the VFS part brings in TopicVideoPlayUtil.kt (declarations only).
 */
public class TopicVideoPlayUtil {

    public void startPlayWithClick(ViewGroup container) {
        throw new UnsupportedOperationException("not yet: VFS");
    }
}
