/*
 * Loads two kinds of paged lists into separate UI LiveData. One is a category's series list, which
 * can first be shown from the local SeriesDao cache and is then fetched from CategoryApi. The
 * other is a drama's episode list from VideoApi. Both network responses arrive as
 * SvrEncryptedBaseBean and are decoded by BeanDecoder before transform wraps them with page and
 * refresh flags. Category results are saved back to SeriesDao, which the cached path reads on
 * later calls.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.DramaDetail;
import com.brirenix.hanju.model2.data.bean.SeriesDetail2;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrDramaList;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrHanjuBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.CategoryApi;
import com.brirenix.hanju.network.api.VideoApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.request.LocalOnlyRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class CategoryDetailViewModel extends ViewModel {
    /**
     * 每页数量
     */
    private static final int FETCH_COUNT = 48;

    private UIResourceLiveData<SeriesDetail2> mCateDetail = new UIResourceLiveData<>();

    private UIResourceLiveData<DramaDetail> mDramaDetail = new UIResourceLiveData<>();

    public UIResourceLiveData<SeriesDetail2> getDetail() {
        return mCateDetail;
    }

    public UIResourceLiveData<DramaDetail> getDramaDetail() {
        return mDramaDetail;
    }

    /**
     * 加载分类 详情
     * @param cate cid
     * @param tagKey tagKey
     * @param page page=0 刷新
     * @param isExit 为true时先加载本地缓存
     */
    public void loadDetail(final int cate, final String tagKey, final int page, boolean isExit) {
        // With isExit true, two loads target mCateDetail: the cache result and the network result.
        // Observers may therefore receive data twice for one call.
        if (isExit) {
            // cache
            Flowable localRequest = new LocalOnlyRequest<SeriesDetail2>() {
                @Override
                public LoadResult<SeriesDetail2> loadFromLocal() {
                    // The cache is queried by cate while the network request uses tagKey and page;
                    // the cached result is always labelled page 0.
                    List<SeriesView2> seriesDataList = SeriesDao.query(cate, FETCH_COUNT);

                    SvrHanjuBean item = new SvrHanjuBean();
                    item.setSeriesList(seriesDataList);

                    SeriesDetail2 detail = new SeriesDetail2();
                    detail.setData(item);
                    detail.setPage(0);
                    return LoadResult.success(detail);
                }
            }.asFlowable();

            LiveDataLoader.load(mCateDetail, localRequest);
        }
        // 网络请求
        NetworkTransformRequest<SeriesDetail2, SvrHanjuBean> netRequest = new NetworkTransformRequest<SeriesDetail2, SvrHanjuBean>() {
            @Override
            public Flowable<SvrHanjuBean> createCall() {

                return ServiceFactory.create(CategoryApi.class)
                        .loadHanjuList(tagKey, page, FETCH_COUNT)
                        .map((Function<SvrEncryptedBaseBean, SvrHanjuBean>) bean -> BeanDecoder.INSTANCE.decode(bean, SvrHanjuBean.class));
            }

            @Override
            public void saveCallResult(SvrHanjuBean bean) {
                // Saving every fetched page here is what feeds the SeriesDao.query cache used when
                // isExit is true.
                SeriesDao.save(bean.getSeriesList());
            }

            @Override
            public SeriesDetail2 transform(SvrHanjuBean bean) {
                SeriesDetail2 detail = new SeriesDetail2();
                detail.setData(bean);
                detail.setPage(page);
                detail.setDiscovery(bean.getDiscovery());
                // Page 0 counts as the refresh page here, matching the cached result's page 0.
                // CategoryVideoViewModel and CollectionViewModel treat page 1 as the first page
                // instead.
                detail.setRefresh(page == 0);
                return detail;
            }
        };
        LiveDataLoader.load(mCateDetail, netRequest);
    }

    // id -> 剧集id
    public void loadDetail(final int id, final int page, final boolean refresh) {
        // Unlike the category overload, this one marks the LiveData as loading first and has no
        // cache or save step. Refresh is taken from the caller rather than derived from page.
        LiveDataLoader.startLoading(mDramaDetail);

        NetworkTransformRequest<DramaDetail, SvrDramaList> detailRequest = new NetworkTransformRequest<DramaDetail, SvrDramaList>() {
            @Override
            public Flowable<SvrDramaList> createCall() {
                return ServiceFactory.create(VideoApi.class).loadDramaList(id, page)
                        .map((Function<SvrEncryptedBaseBean, SvrDramaList>) bean -> BeanDecoder.INSTANCE.decode(bean, SvrDramaList.class));
            }

            @Override
            public DramaDetail transform(SvrDramaList bean) {
                DramaDetail detail = new DramaDetail();
                detail.setData(bean);
                detail.setPage(page);
                detail.setRefresh(refresh);
                return detail;
            }
        };
        LiveDataLoader.load(mDramaDetail, detailRequest);
    }
}
