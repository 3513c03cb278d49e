package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model2.data.parse.SvrSeriesCate;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Series of a kind (stype) filtered by category, year and order; null filters are left out.
 */
public interface SeriesCateApi {

    /**
     * Boxed parameters so that any filter can be null, and Retrofit leaves null ones out of the
     * query.
     */
    @GET("/api/category/series")
    Flowable<SvrSeriesCate> loadCateSeries(@Query("stype") Integer stype, @Query("sort") String sort,
                                              @Query("year") String year, @Query("cid") Integer cid,
                                              @Query("page") Integer page);
}
