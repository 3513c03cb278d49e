/*
 * Loads the star index and hot-video pages for a star recommendation screen. Index reloads are
 * triggered by the idol and star update flags under this class's name, and loading the index
 * clears both flags first. Hot videos load page 1 only when no hot-video value exists yet, and
 * only for users who are not VIP. The index request adds the returned idols to StarFollowHelper in
 * transform and removes them in onSuccess.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.HotVideosData;
import com.brirenix.hanju.model2.data.entity.follow.StarFollowHelper;
import com.brirenix.hanju.model2.data.parse.SvrHotVideos;
import com.brirenix.hanju.model2.data.parse.SvrStarIndex;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.module.vip.VipUtil;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.HotVideosService;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.network.manager.IdolUpdateFlags;
import com.brirenix.hanju.network.manager.StarUpdateFlags;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import io.reactivex.Flowable;

public class RecommendStarViewModel extends ViewModel {

    /**
     * Key under which this screen reads and clears the update flags.
     */
    private static final String NAME = "RecommendStarViewModel";
    private UIResourceLiveData<SvrStarIndex> mStarIndex = new UIResourceLiveData<>();
    private UIResourceLiveData<HotVideosData> mHotVideos = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrStarIndex> getStarIndex() {
        return mStarIndex;
    }

    public void loadIndexWhenUpdated() {
        // Either flag being set triggers a full index reload.
        if (IdolUpdateFlags.getInstance().isUpdated(NAME)
                || StarUpdateFlags.getInstance().isUpdated(NAME)) {
            loadStarIndex();
        }
    }

    public void loadDataIfEmpty() {
        // Emptiness is judged from mHotVideos alone. For VIP users nothing here sets that value,
        // so each call reloads the star index.
        if (mHotVideos.getValue() == null) {
            loadStarIndex();
            if (!VipUtil.isVip()) {
                loadHotVideos(1);
            }
        }
    }

    public UIResourceLiveData<HotVideosData> getHotVideos() {
        return mHotVideos;
    }

    public void loadStarIndex() {
        // Flags are cleared before the request is made, so an update flagged while the request
        // runs is seen on the next check.
        IdolUpdateFlags.getInstance().clear(NAME);
        StarUpdateFlags.getInstance().clear(NAME);
        LiveDataLoader.reset(mStarIndex);

        NetworkRequest<SvrStarIndex> request = new NetworkRequest<SvrStarIndex>() {

            @Override
            public Flowable<SvrStarIndex> createCall() {
                return ServiceFactory.create(HotVideosService.class).getStarIndex();
            }

            @Override
            public SvrStarIndex transform(SvrStarIndex response) {
                // The returned idols are passed to StarFollowHelper.add while the response is
                // transformed.
                StarFollowHelper.INSTANCE.add(response.getIdols());
                return response;
            }

            @Override
            public void onSuccess(SvrStarIndex response) {
                // The same idols are passed to StarFollowHelper.remove after the load succeeds.
                StarFollowHelper.INSTANCE.remove(response.getIdols());
            }

        };
        LiveDataLoader.load(mStarIndex, request);
    }

    public void loadHotVideos(final int page) {
        LiveDataLoader.reset(mHotVideos);
        NetworkTransformRequest<HotVideosData, SvrHotVideos> request = new NetworkTransformRequest<HotVideosData, SvrHotVideos>() {

            @Override
            public Flowable<SvrHotVideos> createCall() {
                return ServiceFactory.create(HotVideosService.class).getHotVideos(page);
            }

            @Override
            public HotVideosData transform(SvrHotVideos response) {
                HotVideosData hotVideosData = new HotVideosData();
                hotVideosData.setData(response);
                // Only page 1 is marked as the first page; the page number is stored as well.
                hotVideosData.setFirstPage(page == 1);
                hotVideosData.setPage(page);
                return hotVideosData;
            }

            @Override
            public void preprocess(SvrHotVideos data) {
                // A null or empty video list is left unchanged.
                if (data.getVideos() == null || data.getVideos().isEmpty()) {
                    return;
                }
                for (HotVideoItem item : data.getVideos()) {
                    // Copies the response-level danmu onto each item before transform wraps the
                    // data.
                    item.setDanmu(data.getDanmu());
                }
            }

        };
        LiveDataLoader.load(mHotVideos, request);
    }
}
