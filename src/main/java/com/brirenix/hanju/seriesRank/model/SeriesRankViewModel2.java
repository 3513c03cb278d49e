/*
 * Follows the same two-stream pattern with the getSeriesRank2 endpoint and SvrSeriesRank2.
 * loadAllData fetches the rank for an id with no page, decodes it through BeanDecoder and stores
 * it in SeriesRankCache. loadSeriesIfEmpty publishes that cached rank as the first page when its
 * rid matches, otherwise calls loadSeriesRankData. Here the first page is requested with a null
 * page number rather than 1, and transform maps null to page 1.
 */
package com.brirenix.hanju.seriesRank.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanDecoder;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank2;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesPage;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

public class SeriesRankViewModel2 extends ViewModel {

    private UIResourceLiveData<SvrSeriesRank2> mRank = new UIResourceLiveData();
    private UIResourceLiveData<RankSeriesPage> mSeries = new UIResourceLiveData();

    public UIResourceLiveData<SvrSeriesRank2> getRank() {
        return mRank;
    }

    public UIResourceLiveData<RankSeriesPage> getSeries() {
        return mSeries;
    }

    public void loadAllData(Integer id){
        LiveDataLoader.startLoading(mRank);

        NetworkRequest<SvrSeriesRank2> request = new NetworkRequest<SvrSeriesRank2>() {
            @Override
            public io.reactivex.Flowable<SvrSeriesRank2> createCall() {
                // The id fills the same first argument that loadSeriesRankData fills with rid,
                // with no page number.
                return ServiceFactory.create(SeriesRankApi.class).getSeriesRank2(id, null)
                        .map((SvrEncryptedBaseBean svrEncryptedBaseBean) ->
                                BeanDecoder.INSTANCE.decode(svrEncryptedBaseBean, SvrSeriesRank2.class));
            }

            @Override
            public void saveCallResult(SvrSeriesRank2 data) {
                // Writes to the same SeriesRankCache that loadSeriesIfEmpty reads back.
                SeriesRankCache.getInstance().setRank(data);
            }
        };

        LiveDataLoader.load(mRank, request);
    }

    public void loadSeriesIfEmpty(Integer rid){
        if(mSeries.getValue() == null){
            SvrSeriesRank2 rank = (SvrSeriesRank2) SeriesRankCache.getInstance().getRank();
            // A cached rank with the same rid becomes page 1 and is posted without a network
            // request.
            if(rank != null && rank.getRid() == rid){
                RankSeriesPage page = new RankSeriesPage();
                page.setData(rank);
                page.setPage(1);
                page.setFirstPage(true);
                mSeries.postValue(NetworkResponse.success(page));
            } else {
                // A null page number stands for the first page, as transform shows.
                loadSeriesRankData(rid, null);
            }
        }
    }

    public void loadSeriesRankData(Integer rid, Integer pageNo){
        LiveDataLoader.startLoading(mSeries);

        NetworkTransformRequest<RankSeriesPage, SvrSeriesRank2>  request = new NetworkTransformRequest<RankSeriesPage, SvrSeriesRank2>() {
            @Override
            public io.reactivex.Flowable<SvrSeriesRank2> createCall() {
                return ServiceFactory.create(SeriesRankApi.class).getSeriesRank2(rid, pageNo)
                        .map((SvrEncryptedBaseBean svrEncryptedBaseBean) ->
                                BeanDecoder.INSTANCE.decode(svrEncryptedBaseBean, SvrSeriesRank2.class));
            }

            @Override
            public RankSeriesPage transform(SvrSeriesRank2 data) {
                RankSeriesPage page = new RankSeriesPage();
                page.setData(data);
                // Null maps to page 1 with firstPage true; any given number is kept and firstPage
                // is false, e.g. pageNo 2 gives page 2, and even an explicit 1 gives page 1 with
                // firstPage false.
                page.setPage(pageNo == null ? 1 : pageNo);
                page.setFirstPage(pageNo == null);
                return page;
            }
        };

        LiveDataLoader.load(mSeries, request);
    }
}
