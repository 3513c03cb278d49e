package com.brirenix.hanju.seriesRank.model;

import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The series rankings: a ranking's lists, and the series of one list page by page.
 */
public interface SeriesRankApi {

    @GET("/api/series_rank/rank")
    Flowable<SvrEncryptedBaseBean> getSeriesRank(@Query("id") Integer id, @Query("rid") Integer rid,
                                                 @Query("page") Integer page);

    /**
     * Takes only rid and page, with no id.
     */
    @GET("/api/series_rank/rank2")
    Flowable<SvrEncryptedBaseBean> getSeriesRank2(@Query("rid") Integer rid, @Query("page") Integer page);
}
