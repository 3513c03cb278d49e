/*
 * Holds two UIResourceLiveData streams for a ranking screen: the rank data from loadRank and a
 * paged series list from loadSeries. Both call the same getSeriesRank endpoint and decode the
 * encrypted response into SvrSeriesRank through BeanDecoder, and loadRank also stores its result
 * in SeriesRankCache. loadSeriesIfEmpty reads that cache, so a rank already fetched for the same
 * rid is published as the first page without a second request; otherwise it falls back to
 * loadSeries from page 1.
 */
package com.brirenix.hanju.seriesRank.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank;
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankSeries;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

public class SeriesRankViewModel extends ViewModel {

    private UIResourceLiveData<SvrSeriesRank> mRank = new UIResourceLiveData();
    private UIResourceLiveData<SeriesRankSeries> mSeries = new UIResourceLiveData();

    public UIResourceLiveData<SvrSeriesRank> getRank() {
        return mRank;
    }

    public UIResourceLiveData<SeriesRankSeries> getSeries() {
        return mSeries;
    }

    public void loadRank(Integer id) {
        LiveDataLoader.startLoading(mRank);
        NetworkRequest<SvrSeriesRank> request = new NetworkRequest<SvrSeriesRank>() {
            @Override
            public io.reactivex.Flowable<SvrSeriesRank> createCall() {
                // Sends rid and page as null, unlike loadSeries, which passes both.
                return ServiceFactory.create(SeriesRankApi.class).getSeriesRank(id, null, null)
                        .map((SvrEncryptedBaseBean svrEncryptedBaseBean) ->
                                BeanDecoder.INSTANCE.decode(svrEncryptedBaseBean, SvrSeriesRank.class));
            }

            @Override
            public void saveCallResult(SvrSeriesRank data) {
                // The decoded rank is cached here so loadSeriesIfEmpty can later reuse it as the
                // first series page.
                SeriesRankCache.getInstance().setRank(data);
            }
        };
        LiveDataLoader.load(mRank, request);
    }

    /**
     * Page numbers start at 1, and the page is carried into the wrapped result by transform.
     */
    public void loadSeries(Integer id, Integer rid, Integer pageNo){
        LiveDataLoader.startLoading(mSeries);
        NetworkTransformRequest<SeriesRankSeries, SvrSeriesRank> request = new NetworkTransformRequest<SeriesRankSeries, SvrSeriesRank>() {

            @Override
            public io.reactivex.Flowable<SvrSeriesRank> createCall() {
                return ServiceFactory.create(SeriesRankApi.class).getSeriesRank(id, rid, pageNo)
                        .map((SvrEncryptedBaseBean svrEncryptedBaseBean) ->
                                BeanDecoder.INSTANCE.decode(svrEncryptedBaseBean, SvrSeriesRank.class));
            }

            @Override
            public SeriesRankSeries transform(SvrSeriesRank data) {
                SeriesRankSeries series = new SeriesRankSeries();
                series.setData(data);
                series.setPage(pageNo);
                // The first-page flag depends only on the number, e.g. pageNo 1 gives page 1 with
                // firstPage true, pageNo 3 gives page 3 with firstPage false.
                series.setFirstPage(pageNo == 1);
                return series;
            }
        };
        LiveDataLoader.load(mSeries, request);
    }

    public void loadSeriesIfEmpty(Integer id, Integer rid){
        // Acts only while mSeries holds no value, so later calls after a result has arrived do
        // nothing.
        if(mSeries.getValue() == null){
            SvrSeriesRank series = (SvrSeriesRank) SeriesRankCache.getInstance().getRank();
            // A missing cached rank, or one for a different rid, triggers a page-1 request;
            // otherwise the cached data is wrapped as page 1 and posted directly as a success.
            if(series == null || series.getRid() != rid){
                loadSeries(id, rid, 1);
            } else {
                SeriesRankSeries bean = new SeriesRankSeries();
                bean.setData(series);
                bean.setPage(1);
                bean.setFirstPage(true);
                // postValue publishes the cached page without going through LiveDataLoader.
                mSeries.postValue(NetworkResponse.success(bean));
            }
        }
    }
}
