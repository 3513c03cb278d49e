/*
 * Retrofit turns each method into an HTTP request whose reply is parsed into the returned type and
 * delivered as a Flowable. Writing a post and replying are form-encoded, with their arguments as
 * body fields; every other call puts its arguments in the query string, the POSTs here included.
 * Most actions come in a pair, one keyed by sid as a string and one by kind as a number, taking
 * the same other arguments, except that the sid forms of loading and writing posts also send the
 * video type.
 */
package com.brirenix.hanju.post.remote.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.post.model.data.parse.SvrPostResult;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;

import io.reactivex.Flowable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A post's replies (of a series, by sid, or of a board kind): loading, liking, disliking,
 * deleting, a moderator's delete, and reports of replies and posts; the posts themselves (a video's
 * by sid, a topic's by kind): loading a page, writing, replying (with the slide captcha's id and
 * distance when the server asked for one), liking, deleting and sticking.
 */
public interface PostApi {

    /**
     * asc carries the flag PostViewModel.loadPosts sends as 1 or 0.
     */
    @GET("/api/post/sid/posts")
    Flowable<SvrPostResult> loadPostsBySid(@Query("sid") String sid, @Query("video_type") int videoType,
                                           @Query("page") int page, @Query("asc") int ascend);

    @GET("/api/post/kind/posts")
    Flowable<SvrPostResult> loadPostsByKind(@Query("kind") int kind, @Query("page") int page, @Query("asc") int ascend);

    /**
     * A first try sends capId and capDistance as null, and Retrofit leaves null fields out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/api/post/sid/submit")
    Flowable<SvrSubmitPostResult> submitPostBySid(@Field("sid") String sid, @Field("video_type") int videoType,
                                                  @Field("content") String content, @Field("cap_id") String capId,
                                                  @Field("cap_dis") String capDistance);

    @FormUrlEncoded
    @POST("/api/post/kind/submit")
    Flowable<SvrSubmitPostResult> submitPostByKind(@Field("kind") int kind, @Field("content") String content,
                                                   @Field("cap_id") String capId, @Field("cap_dis") String capDistance);

    /**
     * cid is boxed so that a null one, a reply to the post itself, is left out of the form by
     * Retrofit.
     */
    @FormUrlEncoded
    @POST("/api/post/sid/reply")
    Flowable<SvrReplyCommentsResult> replyBySid(@Field("sid") String sid, @Field("pid") long pid, @Field("cid") Long cid,
                                                @Field("content") String content, @Field("cap_id") String capId,
                                                @Field("cap_dis") String capDistance);

    @FormUrlEncoded
    @POST("/api/post/kind/reply")
    Flowable<SvrReplyCommentsResult> replyByKind(@Field("kind") int kind, @Field("pid") long pid, @Field("cid") Long cid,
                                                 @Field("content") String content, @Field("cap_id") String capId,
                                                 @Field("cap_dis") String capDistance);

    /**
     * These POSTs carry no body; pid and type go in the query string.
     */
    @POST("/api/post/like")
    Flowable<SvrBaseBean> likePost(@Query("pid") long pid, @Query("type") int type);

    @POST("/api/post/dislike")
    Flowable<SvrBaseBean> dislikePost(@Query("pid") long pid, @Query("type") int type);

    @POST("/api/post/delete")
    Flowable<SvrBaseBean> deletePost(@Query("pid") long pid, @Query("type") int type);

    /**
     * stick is 1 to stick the post and 0 to take it down, as PostViewModel.stickPost sends it.
     */
    @POST("/api/post/stick")
    Flowable<SvrBaseBean> stickPost(@Query("pid") long pid, @Query("type") int type, @Query("stick") int stick);

    /**
     * page is boxed, so a null page is left out of the query.
     */
    @GET("/api/post/sid/comments")
    Flowable<SvrSecondaryPostResult> loadSecondaryCommentsBySid(@Query("sid") String sid, @Query("pid") long pid,
                                                                @Query("page") Integer page);

    @GET("/api/post/kind/comments")
    Flowable<SvrSecondaryPostResult> loadSecondaryCommentsByKind(@Query("kind") Integer kind, @Query("pid") long pid,
                                                                 @Query("page") Integer page);

    @POST("/api/post/sid/comment/like")
    Flowable<SvrBaseBean> likeCommentBySid(@Query("sid") String sid, @Query("pid") long pid, @Query("cid") long cid);

    @POST("/api/post/kind/comment/like")
    Flowable<SvrBaseBean> likeCommentByKind(@Query("kind") Integer kind, @Query("pid") long pid, @Query("cid") long cid);

    @POST("/api/post/sid/comment/dislike")
    Flowable<SvrBaseBean> dislikeCommentBySid(@Query("sid") String sid, @Query("pid") long pid, @Query("cid") long cid);

    @POST("/api/post/kind/comment/dislike")
    Flowable<SvrBaseBean> dislikeCommentByKind(@Query("kind") Integer kind, @Query("pid") long pid,
                                               @Query("cid") long cid);

    @POST("/api/post/sid/comment/delete")
    Flowable<SvrBaseBean> deleteCommentBySid(@Query("sid") String sid, @Query("pid") long pid, @Query("cid") long cid);

    @POST("/api/post/kind/comment/delete")
    Flowable<SvrBaseBean> deleteCommentByKind(@Query("kind") Integer kind, @Query("pid") long pid,
                                              @Query("cid") long cid);

    /**
     * Unlike a user's own delete, this also takes the comment author's cuid and a reason; every
     * argument is boxed, so Retrofit leaves null ones out of the query.
     */
    @POST("/api/post/manage/delete_comment")
    Flowable<SvrBaseBean> manageDeleteComment(@Query("kind") Integer kind, @Query("pid") Long pid, @Query("cid") Long cid,
                                              @Query("cuid") Integer cuid, @Query("reason") String reason);

    /**
     * The reason goes as free text in the query string, which Retrofit URL-encodes.
     */
    @POST("/api/post/report/comment")
    Flowable<SvrBaseBean> reportComment(@Query("cid") Integer cid, @Query("pid") Long pid, @Query("uid") Long uid,
                                        @Query("kind") Integer kind, @Query("reason") String reason);

    @POST("/api/post/report/post")
    Flowable<SvrBaseBean> reportPost(@Query("pid") Long pid, @Query("uid") Long uid, @Query("kind") Integer kind,
                                     @Query("reason") String reason);
}
