/*
 * Builds navigation data for opening a video from a sid and publishes it through two observable
 * holders: a VideoSource in mSourceRef and an Intent in mJumpIntent. Both public actions follow
 * the same steps: reset the target holder through LiveDataLoader, configure a JumpIntentBuilder
 * with the sid, its episode index, the click source, a title and an eid, then set the built value.
 * Observers therefore see a reset before each new value. The four-argument loadJumpTarget overload
 * looks up the index with PlayParamsHelper.getEpisodeIndex and then delegates to the overload that
 * takes the index.
 */
package com.brirenix.hanju.model2.lifecycle;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.media.JumpIntentBuilder;
import com.brirenix.hanju.model2.data.bean.ClickSource;
import com.brirenix.hanju.model2.data.bean.VideoSource;
import com.brirenix.hanju.model2.data.bean.helper.PlayParamsHelper;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.loader.LiveDataLoader;

public class VideoJumpViewModel extends ViewModel {

    /**
     * Filled only by loadJumpTarget and read through getJumpIntent; mSourceRef is filled only by
     * checkCachePermission.
     */
    private UIResourceLiveData<Intent> mJumpIntent = new UIResourceLiveData();
    private UIResourceLiveData<VideoSource> mSourceRef = new UIResourceLiveData();

    public void checkCachePermission(String sid,
                                     ClickSource clickSource) {
        // Despite the method name, no permission is checked here; it only resets the holder and
        // publishes a freshly built VideoSource.
        LiveDataLoader.reset(mSourceRef);
        int index = PlayParamsHelper.getEpisodeIndex(sid);
        // Unlike loadJumpTarget, the title is a fixed string and the eid is always -1, so the
        // caller cannot choose either value.
        JumpIntentBuilder builder = new JumpIntentBuilder(sid,
                index,
                clickSource,
                "\u7ecf\u5178\u5267\u96c6\u8be6\u60c5",
                -1);
        LiveDataLoader.setValue(mSourceRef, builder.buildSource());
    }

    public UIResourceLiveData<Intent> getJumpIntent() {
        return mJumpIntent;
    }

    public UIResourceLiveData<VideoSource> getSourceRef() {
        return mSourceRef;
    }

    /**
     * Derives the episode index from the sid and delegates, so both overloads build the intent the
     * same way.
     */
    public void loadJumpTarget(String sid,
                               ClickSource clickSource,
                               String screeningTitle,
                               int screeningEid,
                               boolean changeScreening) {
        int index = PlayParamsHelper.getEpisodeIndex(sid);
        loadJumpTarget(sid, index, clickSource, screeningTitle, screeningEid, changeScreening);
    }

    public void loadJumpTarget(String sid, int index,
                               ClickSource clickSource,
                               String screeningTitle,
                               int screeningEid,
                               boolean changeScreening) {
        // The reset comes before the build, so an observer of a previous jump sees the reset state
        // before the new intent arrives.
        LiveDataLoader.reset(mJumpIntent);
        JumpIntentBuilder builder = new JumpIntentBuilder(sid,
                index,
                clickSource,
                screeningTitle,
                screeningEid);
        // skipAnimation is applied only when changeScreening is false; when it is true, the
        // builder keeps its default behaviour.
        if (!changeScreening) {
            builder.skipAnimation();
        }
        LiveDataLoader.setValue(mJumpIntent, builder.buildIntent());
    }

}
