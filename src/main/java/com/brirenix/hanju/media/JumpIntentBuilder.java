/*
 * Holds the request's values as given and turns them into either an Intent or a VideoSource, each
 * wrapped in a NetworkResponse so callers check for success the same way. Only skipAnimation
 * changes state after construction, so it must be called before buildIntent for the flag to apply.
 */
package com.brirenix.hanju.media;

import android.content.Intent;
import android.text.TextUtils;

import com.brirenix.hanju.jump.VideoJumpHelper;
import com.brirenix.hanju.media.activity.VideoPoiActivity;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.VideoSource;
import com.ralmeza.common.network.response.NetworkResponse;

import org.litepal.LitePalApplication;

/**
 * What a play request of a series episode opens: the intent to the series page that plays the
 * episode at index (-1: the page's choice), or where the classic detail page is used, to the
 * player page; with where the click came from (the page's source title and media block), or the
 * episode alone as a source for the cache check. A request without a series answers an error with
 * no message.
 */
public class JumpIntentBuilder {

    private final String mSid;
    private final int mIndex;
    private final ClickSource mClickSource;
    private final String mScreeningTitle;
    private final int mScreeningEid;
    private boolean mSkipAnimation;

    public JumpIntentBuilder(String sid, int index, ClickSource clickSource, String screeningTitle,
                             int screeningEid) {
        mSid = sid;
        mIndex = index;
        mClickSource = clickSource;
        mScreeningTitle = screeningTitle;
        mScreeningEid = screeningEid;
    }

    public void skipAnimation() {
        mSkipAnimation = true;
    }

    public NetworkResponse<Intent> buildIntent() {
        if (TextUtils.isEmpty(mSid)) {
            // A null or empty sid fails both builders with error(null, null), and no intent is
            // made.
            return NetworkResponse.error(null, null);
        }
        // The jump type is read on each call, so the same builder opens a different page if the
        // jump type has changed.
        Intent intent = VideoJumpHelper.getJumpType() == VideoJumpHelper.JUMP_TYPE_SERIES
                ? VideoJumpHelper.createIntent(LitePalApplication.getContext())
                : new Intent(LitePalApplication.getContext(), VideoPoiActivity.class);
        // The sid goes under both keys, so either target page finds it.
        intent.putExtra("seriesId", mSid);
        intent.putExtra("sid", mSid);
        // A negative index, such as -1, leaves seriesNo out and the target page picks the episode.
        if (mIndex >= 0) {
            intent.putExtra("seriesNo", mIndex);
        }
        intent.putExtra("mode", 0);
        intent.putExtra("source", mScreeningTitle);
        intent.putExtra("media_block_id", mScreeningEid);
        // Without a click source, the three refer extras are absent rather than empty.
        if (mClickSource != null) {
            intent.putExtra("refer", mClickSource.getRefer());
            intent.putExtra("search_refer", mClickSource.getSearchRefer());
            intent.putExtra("search_word", mClickSource.getSearchWord());
        }
        if (mSkipAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        return NetworkResponse.success(intent);
    }

    public NetworkResponse<VideoSource> buildSource() {
        if (TextUtils.isEmpty(mSid)) {
            return NetworkResponse.error(null, null);
        }
        // The index is passed on as given, -1 included.
        return NetworkResponse.success(new VideoSource(mSid, mIndex));
    }
}
