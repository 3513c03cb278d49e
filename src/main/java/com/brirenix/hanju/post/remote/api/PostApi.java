package com.brirenix.hanju.post.remote.api;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A post's replies (of a series, by sid, or of a board kind): loading, liking, disliking,
 * deleting, a moderator's delete, and reports of replies and posts.
 */
public interface PostApi {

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

    @POST("/api/post/manage/delete_comment")
    Flowable<SvrBaseBean> manageDeleteComment(@Query("kind") Integer kind, @Query("pid") Long pid, @Query("cid") Long cid,
                                              @Query("cuid") Integer cuid, @Query("reason") String reason);

    @POST("/api/post/report/comment")
    Flowable<SvrBaseBean> reportComment(@Query("cid") Integer cid, @Query("pid") Long pid, @Query("uid") Long uid,
                                        @Query("kind") Integer kind, @Query("reason") String reason);

    @POST("/api/post/report/post")
    Flowable<SvrBaseBean> reportPost(@Query("pid") Long pid, @Query("uid") Long uid, @Query("kind") Integer kind,
                                     @Query("reason") String reason);
}
