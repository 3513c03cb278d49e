/*
 * Supplies two LiveData for the category screen: the user's boards from BoardApi, and the category
 * list with ads. The category list goes through a CacheRequest that reads the local database and
 * refetches from CategoryApi only when more than ten minutes have passed since the last saved
 * refresh. Network results replace the stored Cates and Ads tables, which loadFromLocal reads back
 * on later calls. Board reloads are tied to IdolUpdateFlags under the NAME key, so
 * loadBoardsWhenFollowChanged reloads only when that flag reports an update.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.parse.SvrCatesWithAds;
import com.brirenix.hanju.model2.data.parse.SvrUserBoards;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.BoardApi;
import com.brirenix.hanju.network.api.CategoryApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.network.manager.IdolUpdateFlags;
import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.request.CacheRequest;

import java.util.List;

import io.reactivex.Flowable;

import org.litepal.crud.DataSupport;

public class CategoryViewModel extends ViewModel {

    /**
     * Key under which this class consumes and checks IdolUpdateFlags.
     */
    private static final String NAME = "CategoryViewModel";

    /**
     * 600,000 ms, compared in shouldFetch against the time elapsed since mLastRefreshTime.
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000L; // 十分钟过期

    private UIResourceLiveData<SvrCatesWithAds> mCate = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrUserBoards> mBoards = new UIResourceLiveData<>();

    /**
     * Static, so the refresh time is shared by every instance and outlives a single ViewModel. It
     * starts at 0, which makes the first shouldFetch in the process return true; only
     * saveCallResult updates it.
     */
    private static long mLastRefreshTime;

    public void loadBoards() {
        // The flag for NAME is consumed before the request starts, not after it finishes.
        IdolUpdateFlags.getInstance().consume(NAME);
        LiveDataLoader.startLoading(mBoards);
        LiveDataLoader.LoadRequest<SvrUserBoards> boardsRequest = new LiveDataLoader.LoadRequest<SvrUserBoards>() {
            @Override
            public Flowable<SvrUserBoards> createCall() {
                return ServiceFactory.create(BoardApi.class).loadUserBoards();
            }
        };
        LiveDataLoader.load(mBoards, boardsRequest);
    }

    public UIResourceLiveData<SvrUserBoards> getBoards() {
        return mBoards;
    }

    public UIResourceLiveData<SvrCatesWithAds> getCate() {
        return mCate;
    }

    public void loadCates() {
        LiveDataLoader.startLoading(mCate);
        CacheRequest<SvrCatesWithAds, SvrCatesWithAds> request =
                new CacheRequest<SvrCatesWithAds, SvrCatesWithAds>() {

            @Override
            public LoadResult<SvrCatesWithAds> loadFromLocal() {
                SvrCatesWithAds svrItem = new SvrCatesWithAds();
                List<Cates> cateList = DataSupport.findAll(Cates.class);
                List<Ads> adsList = DataSupport.findAll(Ads.class);

                svrItem.setItems(cateList);
                svrItem.setAds(adsList);

                // Ads alone do not count as a cache hit: with no stored Cates the result is empty
                // even when Ads rows exist.
                if (svrItem.getItems() == null || svrItem.getItems().isEmpty()) {
                    return LoadResult.empty(null);
                }
                return LoadResult.success(svrItem);
            }

            @Override
            protected boolean shouldFetch() {
                // Strictly greater than: a call 5 minutes after the last save skips the network,
                // exactly 600,000 ms still skips it, and 600,001 ms fetches.
                return (System.currentTimeMillis() - mLastRefreshTime) > EXPIRE_TIME;
            }

            @Override
            public Flowable<SvrCatesWithAds> createCall() {
                return ServiceFactory.create(CategoryApi.class).loadCates();
            }

            @Override
            public SvrCatesWithAds transform(SvrCatesWithAds bean) {
                // The network bean already has the shape the LiveData carries, so transform passes
                // it through unchanged.
                return bean;
            }

            @Override
            public void saveCallResult(SvrCatesWithAds bean) {
                saveCates(bean.getItems());
                saveAds(bean.getAds());
                // The refresh time is recorded only after both tables have been written.
                mLastRefreshTime = System.currentTimeMillis();
            }

        };
        LiveDataLoader.load(mCate, request);
    }

    private void saveAds(List<Ads> ads) {
        // Ads are cleared before the null check, so an empty or missing ads list leaves no stored
        // ads.
        DataSupport.deleteAll(Ads.class);
        if (ads == null || ads.isEmpty()) {
            return;
        }
        for (Ads one : ads) {
            one.save();
        }
    }

    private void saveCates(List<Cates> cates) {
        // Unlike saveAds, an empty or missing list keeps the previous Cates rows, so loadFromLocal
        // can still return them.
        if (cates == null || cates.isEmpty()) {
            return;
        }
        DataSupport.deleteAll(Cates.class);
        for (Cates one : cates) {
            one.save();
        }
    }

    public void loadBoardsWhenFollowChanged() {
        if (IdolUpdateFlags.getInstance().isUpdated(NAME)) {
            loadBoards();
        }
    }
}
