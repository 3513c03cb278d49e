package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.VideoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;

/**
 * Shared by the short-video screen and its detail pages (activity scope): the video's detail,
 * the paragraph to play, and the tab to switch to, as the screen sets them.
 */
public class ShortVideoViewModel extends ViewModel {

    private final UIResourceLiveData<SvrShortVideo> mVideoDetail = new UIResourceLiveData<>();

    /**
     * Nothing in this class writes it; the screen sets it through the getter, and the detail pages
     * observe it.
     */
    private final UIResourceLiveData<Integer> mParagraphPlayData = new UIResourceLiveData<>();

    /**
     * Like the paragraph, set by the screen through the getter and only observed here.
     */
    private final UIResourceLiveData<Integer> mTabSwitchData = new UIResourceLiveData<>();

    /**
     * Loads one video's detail into getVideoDetail(), by vid or gvid.
     */
    public void requestDetail(String vid, String gvid, String source, String type) {
        // Set before the request is made, so the loading state comes ahead of any answer.
        LiveDataLoader.startLoading(mVideoDetail);
        LiveDataLoader.load(mVideoDetail,
                () -> ServiceFactory.create(VideoApi.class).getShortVideoDetail(vid, gvid, source, type));
    }

    public UIResourceLiveData<SvrShortVideo> getVideoDetail() {
        return mVideoDetail;
    }

    public UIResourceLiveData<Integer> getParagraphPlayData() {
        return mParagraphPlayData;
    }

    public UIResourceLiveData<Integer> getTabSwitchData() {
        return mTabSwitchData;
    }
}
