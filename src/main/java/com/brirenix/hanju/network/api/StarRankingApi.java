package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrStarRankDateBean;
import com.brirenix.hanju.model2.data.parse.SvrStarRankDetailBean;
import com.brirenix.hanju.model2.data.parse.SvrStarRankTabBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The star rankings: the ranking tabs, the periods of a ranking, and a ranking's list (of a
 * period rrid, around a star sid; null: the current period, from the top).
 */
public interface StarRankingApi {

    @GET("/api/star/rank_tabs")
    Flowable<SvrStarRankTabBean> getRankTabs();

    /**
     * The periods of the ranking rid.
     */
    @GET("/api/star/rank_dates")
    Flowable<SvrStarRankDateBean> getRankDates(@Query("rid") int rid);

    /**
     * A null sid or rrid is left out of the query by Retrofit: that gives the current period, from
     * the top.
     */
    @GET("/api/star/rank_detail")
    Flowable<SvrStarRankDetailBean> getRankDetail(@Query("rid") int rid, @Query("sid") Integer sid,
                                                  @Query("rrid") Integer rrid);
}
