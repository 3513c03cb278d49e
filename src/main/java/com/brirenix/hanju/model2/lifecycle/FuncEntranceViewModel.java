/*
 * Loads the function-entrance list into a UI live data through a cache-backed request. Rows in the
 * Room DAO are the stored copy and the network fetch supplies fresh data. A successful response
 * replaces all stored rows and stamps the save time. That time is static, so every instance shares
 * one ten-minute expiry window. Callers observe getEntranceLiveDate and then call
 * loadFuncEntrance, passing true to ignore the window.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao;
import com.brirenix.hanju.model2.data.entity.dao.SvrFuncEntrance;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.FuncEntranceApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.CacheRequest;
import com.ralmeza.common.network.resource.LoadResult;

import io.reactivex.Flowable;

public class FuncEntranceViewModel extends ViewModel {

    /**
     * Static, so the window spans all instances. It starts at 0, so the first check in a process
     * always finds the data expired.
     */
    private static long mLastRefreshTime;
    /**
     * 10 × 60 × 1000 = 600000 ms, ten minutes.
     */
    private static final long EXPIRE_TIME = 10 * 60 * 1000;

    private UIResourceLiveData<SvrFuncEntrance> mEntranceLiveDate = new UIResourceLiveData<>();
    private FunctionEntranceDao mDao;

    public FuncEntranceViewModel() {
        mDao = MyApplication.getAppRoomDB().getFunctionEntrance();
    }

    public UIResourceLiveData<SvrFuncEntrance> getEntranceLiveDate() {
        return mEntranceLiveDate;
    }

    public void loadFuncEntrance(final boolean forceUpdate) {
        LiveDataLoader.reset(mEntranceLiveDate);
        CacheRequest<SvrFuncEntrance, SvrFuncEntrance> request = new CacheRequest<SvrFuncEntrance, SvrFuncEntrance>() {

            @Override
            public Flowable<SvrFuncEntrance> createCall() {
                return ServiceFactory.create(FuncEntranceApi.class)
                        .fetch();
            }

            @Override
            public SvrFuncEntrance transform(SvrFuncEntrance response) {
                // The server and local types are the same, so the response passes through
                // unchanged.
                return response;
            }

            @Override
            public void saveCallResult(SvrFuncEntrance response) {
                // Locking on the DAO class keeps the clear, the insert and the timestamp write
                // together across concurrent saves, so rows from two responses cannot mix;
                // loadFromLocal reads without this lock.
                synchronized (FunctionEntranceDao.class) {
                    mDao.clear();
                    mDao.insert(response.getItems());
                    mLastRefreshTime = System.currentTimeMillis();
                }
            }

            @Override
            public LoadResult<SvrFuncEntrance> loadFromLocal() {
                // The DAO returns bare rows, so they are wrapped in a new SvrFuncEntrance to give
                // the local result the same type as the network one.
                SvrFuncEntrance localEntrance = new SvrFuncEntrance();
                localEntrance.setItems(mDao.getAll());
                // A null or empty table is reported as empty rather than as a success with no
                // items.
                if (localEntrance.getItems() == null || localEntrance.getItems().isEmpty()) {
                    return LoadResult.empty(null);
                }
                return LoadResult.success(localEntrance);
            }

            @Override
            protected boolean shouldFetch() {
                // For example, with the last save at t, a call at t+9 min fetches only when
                // forced; a call at t+11 min always fetches.
                return forceUpdate || System.currentTimeMillis() - mLastRefreshTime > EXPIRE_TIME;
            }

        };
        LiveDataLoader.load(mEntranceLiveDate, request);
    }
}
