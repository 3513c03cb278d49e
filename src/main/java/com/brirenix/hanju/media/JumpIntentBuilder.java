package com.brirenix.hanju.media;

import android.content.Intent;

import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.VideoSource;
import com.ralmeza.common.network.response.NetworkResponse;

/**
 * Placeholder (declarations only) until P15's version is merged.
 */
public class JumpIntentBuilder {

    public JumpIntentBuilder(String vid, int index, ClickSource clickSource, String screeningTitle,
                             int screeningEid) {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public void skipAnimation() {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public NetworkResponse<Intent> buildIntent() {
        throw new UnsupportedOperationException("not yet: P15");
    }

    public NetworkResponse<VideoSource> buildSource() {
        throw new UnsupportedOperationException("not yet: P15");
    }
}
