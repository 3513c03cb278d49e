/*
 * Declares the RxJava calls behind a star's page. Every star-keyed call takes the star id as a
 * primitive int sid, so it is always in the URL. The reads are GETs; the actions are POSTs that
 * also put sid in the query rather than a form, and the five video operations instead post an
 * OperateVideoBean body and differ only in path.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model.net.bean.StarWorksResult;
import com.brirenix.hanju.model2.data.bean.OperateVideoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrStarCreateGainGiftBean;
import com.brirenix.hanju.model2.data.parse.SvrStarDetail;
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrStarHitBean;
import com.brirenix.hanju.model2.data.parse.SvrStarSign;
import com.brirenix.hanju.model2.data.parse.SvrStarTaskBean;
import com.brirenix.hanju.model2.data.parse.SvrStarVisitBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A star's page: detail, videos, works, fans, daily sign-in, tasks and gifts, and the operations
 * on the star's videos.
 */
public interface StarApi {

    @GET("/api/star/detail")
    Flowable<SvrStarDetail> detail(@Query("sid") int sid);

    /**
     * Videos are paged by a page number and a sort string; a null sort is left out of the URL.
     */
    @GET("/api/star/dynamic_videos")
    Flowable<HotVideosResult> dynamicVideos(@Query("sid") int sid, @Query("sort") String sort, @Query("page") int page);

    @GET("/api/star/programs")
    Flowable<ProgramResult> programs(@Query("sid") int sid);

    /**
     * Works are paged by offset and count rather than by page, and all four values are always sent
     * as primitives.
     */
    @GET("/api/star/works")
    Flowable<StarWorksResult> works(@Query("sid") int sid, @Query("cate") int cate, @Query("offset") int offset,
                                    @Query("count") int count);

    @GET("/api/star/fan_info")
    Flowable<SvrStarFanInfoBean> fanInfo(@Query("sid") int sid);

    @POST("/api/star/hit")
    Flowable<SvrStarHitBean> hit(@Query("sid") int sid);

    @POST("/api/star/sign")
    Flowable<SvrStarSign> sign(@Query("sid") int sid);

    @GET("/api/star/tasks")
    Flowable<SvrStarTaskBean> tasks(@Query("sid") int sid);

    @POST("/api/star/visit")
    Flowable<SvrStarVisitBean> reportVisit(@Query("sid") int sid);

    @POST("/api/star/gain_gift")
    Flowable<SvrStarCreateGainGiftBean> createGainGift(@Query("sid") int sid);

    @POST("/api/star/video/push_top")
    Flowable<SvrBaseBean> pushTop(@Body OperateVideoBean bean);

    @POST("/api/star/video/cancel_push_top")
    Flowable<SvrBaseBean> cancelPushTop(@Body OperateVideoBean bean);

    @POST("/api/star/video/refine")
    Flowable<SvrBaseBean> refine(@Body OperateVideoBean bean);

    @POST("/api/star/video/un_refine")
    Flowable<SvrBaseBean> unRefine(@Body OperateVideoBean bean);

    @POST("/api/star/video/delete")
    Flowable<SvrBaseBean> deleteVideo(@Body OperateVideoBean bean);
}
