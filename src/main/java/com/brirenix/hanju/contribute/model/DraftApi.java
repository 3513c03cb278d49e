/*
 * Retrofit interface for the draft endpoints; each call returns an RxJava Flowable that sends its
 * request when subscribed. The list and search calls are paged by page number. Both submit calls
 * are form-encoded. redraft and delete send their argument object as the request body.
 */
package com.brirenix.hanju.contribute.model;

import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.contribute.model.bean.SvrDraftList;
import com.brirenix.hanju.contribute.model.bean.SvrSubmitVideoBean;
import com.brirenix.hanju.model2.data.bean.DeleteDraftVideoBody;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's drafts: the list, search, types, submitting a draft or a video draft, re-drafting a
 * video and deleting drafts.
 */
public interface DraftApi {

    /**
     * Boxed page and type: a null value leaves that query parameter out of the URL.
     */
    @GET("/api/draft/list")
    Flowable<SvrDraftList> getDraftList(@Query("page") Integer page, @Query("type") Integer type);

    @GET("/api/draft/search")
    Flowable<SvrDraftList> searchDrafts(@Query("word") String searchKey, @Query("page") Integer page);

    @GET("/api/draft/types")
    Flowable<DraftVideoTypeBean> getDraftTypes(@Query("serial") Integer serial);

    @FormUrlEncoded
    @POST("/api/draft/submit")
    Flowable<SvrBaseBean> submitDraft(@Field("title") String title, @Field("desc") String desc,
                                      @Field("cover_pic") String coverPic, @Field("tags") String tags,
                                      @Field("cate_names") String cateNames, @Field("series_no") int seriesNo);

    /**
     * Called by DraftUploadManager after the file upload, blocking on its thread. draft_id and
     * cover come from the upload answer, the other fields from the local draft.
     */
    @FormUrlEncoded
    @POST("/api/draft/submit_video")
    Flowable<SvrBaseBean> submitVideoDraft(@Field("draft_id") Long draftId, @Field("title") String title,
                                           @Field("desc") String desc, @Field("cover_pic") String coverPic,
                                           @Field("tags") String tags, @Field("series_no") int seriesNo);

    /**
     * The gvid in the body names the published video that goes back to drafts.
     */
    @POST("/api/draft/redraft")
    Flowable<SvrBaseBean> reDraftVideo(@Body SvrSubmitVideoBean video);

    /**
     * The drafts to delete travel in the body object, not as query parameters.
     */
    @POST("/api/draft/delete")
    Flowable<SvrBaseBean> deleteDrafts(@Body DeleteDraftVideoBody body);
}
