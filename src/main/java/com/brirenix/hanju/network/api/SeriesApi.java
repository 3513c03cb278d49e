/*
 * Declares the RxJava GET calls behind a series' detail page; every call takes the series id as
 * sid, and DetailRequestTask drives getDetail.
 */
package com.brirenix.hanju.network.api;

import com.brirenix.hanju.model.net.bean.FavorSeriesResult;
import com.brirenix.hanju.model.net.bean.SeriesCommentResult;
import com.brirenix.hanju.model2.data.parse.SvrSeriesDetail;
import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A series' detail page: the detail, its comments, flash videos and programs, and the followed series' state.
 */
public interface SeriesApi {

    /**
     * The three source queries are left out when null, which is what DetailRequestTask sends when
     * it has no ClickSource.
     */
    @GET("/api/series/detail")
    Flowable<SvrSeriesDetail> getDetail(@Query("sid") String seriesId, @Query("refer") String refer,
                                        @Query("search_refer") String searchRefer,
                                        @Query("search_word") String searchWord);

    /**
     * Comments are paged by offset and count, not by page number.
     */
    @GET("/api/series/comments")
    Flowable<SeriesCommentResult> getComments(@Query("sid") String seriesId, @Query("offset") int offset,
                                              @Query("count") int count);

    /**
     * vid is dropped from the URL when null, while stream is a primitive and always sent.
     */
    @GET("/api/series/flash_videos")
    Flowable<SvrSeriesFlashVideo> getFlashVideo(@Query("sid") String seriesId, @Query("stream") int stream,
                                                @Query("vid") String vid);

    @GET("/api/series/programs")
    Flowable<SvrSeriesProgram> getProgram(@Query("sid") String seriesId);

    /**
     * Same response type as getProgram, so both paths parse into SvrSeriesProgram and can share
     * handling.
     */
    @GET("/api/series/qxk_programs")
    Flowable<SvrSeriesProgram> getQxkProgram(@Query("sid") String seriesId);

    @GET("/api/series/favor")
    Flowable<FavorSeriesResult> getFavorSeries(@Query("sid") String seriesId);
}
