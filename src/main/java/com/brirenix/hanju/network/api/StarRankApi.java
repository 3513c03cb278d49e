/*
 * Declares two RxJava GET calls keyed by star id and a type, one paged by offset and one chosen by
 * phase.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.bean.BillsPage;
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A star's bills (support records) and the ranking of its fans' contributions.
 */
public interface StarRankApi {

    /**
     * A null offset or phase is left out of the URL, while sid and type are always sent.
     */
    @GET("/api/star/bills")
    Flowable<BillsPage> getBills(@Query("sid") int sid, @Query("type") int type, @Query("offset") Integer offset);

    @GET("/api/star/fans_contribution")
    Flowable<SvrFansContributionBean> getFansContribution(@Query("sid") int sid, @Query("type") int type,
                                                         @Query("phase") Integer phase);
}
