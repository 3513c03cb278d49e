/*
 * Drives the secondary comment screen of a post: loading one page of replies under a post, liking,
 * disliking and deleting a reply, deleting a comment through manageDeleteComment, and reporting a
 * post or a comment. Each action owns one UIResourceLiveData, which the UI reads through its
 * getter. A call first passes that LiveData to LiveDataLoader.startLoading, then builds a request
 * whose createCall picks a PostApi endpoint, and hands both to LiveDataLoader.load. Requests whose
 * result needs another shape override transform to wrap the server bean, while the manage-delete
 * and report requests deliver the SvrBaseBean as it is.
 */
package com.brirenix.hanju.post;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.post.remote.api.PostApi;
import com.brirenix.hanju.post.model.data.bean.LikeResponse;
import com.brirenix.hanju.post.model.data.bean.SecondaryPostData;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;
import com.ralmeza.common.network.request.NetworkRequest;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import io.reactivex.Flowable;

public class SecondaryPostViewModel extends ViewModel {

    /**
     * Holds the latest page result, in which transform below pairs the server reply with the page
     * it answers.
     */
    private UIResourceLiveData<SecondaryPostData> mSecondaryPostResult = new UIResourceLiveData<>();
    /**
     * Like, dislike and delete each keep their own LiveData of the same type, so an observer of
     * one never receives the results of the other two.
     */
    private UIResourceLiveData<LikeResponse<SvrBaseBean>> mLikeResult = new UIResourceLiveData<>();
    private UIResourceLiveData<LikeResponse<SvrBaseBean>> mDisLikeResult = new UIResourceLiveData<>();
    private UIResourceLiveData<LikeResponse<SvrBaseBean>> mDeleteResult = new UIResourceLiveData<>();
    /**
     * Manage-delete and report carry the server bean unchanged, because their requests have no
     * transform step.
     */
    private UIResourceLiveData<SvrBaseBean> mManageDelResult = new UIResourceLiveData<>();
    private UIResourceLiveData<SvrBaseBean> mReportResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SecondaryPostData> getSecondaryPostResult() {
        return mSecondaryPostResult;
    }

    public UIResourceLiveData<LikeResponse<SvrBaseBean>> getDisLikeResult() {
        return mDisLikeResult;
    }

    public UIResourceLiveData<LikeResponse<SvrBaseBean>> getLikeResult() {
        return mLikeResult;
    }

    public UIResourceLiveData<LikeResponse<SvrBaseBean>> getDeleteResult() {
        return mDeleteResult;
    }

    public UIResourceLiveData<SvrBaseBean> getManageDelResult() {
        return mManageDelResult;
    }

    public UIResourceLiveData<SvrBaseBean> getReportResult() {
        return mReportResult;
    }

    /**
     * Loads one page of replies under post pid. type picks the addressing scheme: 1 uses sid and
     * ignores kind, and any other value uses kind and ignores sid, which is why both are nullable.
     * page goes to the API unchanged and comes back in the result.
     */
    public void loadSecondaryComment(final int type, @Nullable final String sid, @Nullable final Integer kind, final long pid, final Integer page){
        LiveDataLoader.startLoading(mSecondaryPostResult);
        NetworkTransformRequest request = new NetworkTransformRequest<SecondaryPostData, SvrSecondaryPostResult>() {

            @Override
            public Flowable<SvrSecondaryPostResult> createCall() {
                // The endpoint is chosen when createCall runs, from the values captured when this
                // method was called. For example, type 1 with pid 7 and page 2 calls
                // loadSecondaryCommentsBySid(sid, 7, 2).
                if (type == 1) {
                    return ServiceFactory.create(PostApi.class).loadSecondaryCommentsBySid(sid, pid, page);
                } else {
                    return ServiceFactory.create(PostApi.class).loadSecondaryCommentsByKind(kind, pid, page);
                }
            }

            // Wrapping the result with the requested page lets the observer know which page the
            // data belongs to without tracking it separately.
            @Override
            public SecondaryPostData transform(SvrSecondaryPostResult result) {
                SecondaryPostData secondaryPostData = new SecondaryPostData();
                secondaryPostData.setData(result);
                secondaryPostData.setPage(page);
                return secondaryPostData;
            }
        };
        LiveDataLoader.load(mSecondaryPostResult, request);
    }

    /**
     * Likes one reply under post pid, using the same type, sid and kind scheme as
     * loadSecondaryComment. comment must be non-null, since createCall reads its cid and transform
     * hands the comment back to the observer.
     */
    public void likeSecondaryComment(final int type, @Nullable final String sid, @Nullable final Integer kind, final long pid, final SvrSecondaryCommentBrief comment){
        LiveDataLoader.startLoading(mLikeResult);
        NetworkTransformRequest request = new NetworkTransformRequest<LikeResponse<SvrBaseBean>, SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                if (type == 1) {
                    return ServiceFactory.create(PostApi.class).likeCommentBySid(sid, pid, comment.getCid());
                } else {
                    return ServiceFactory.create(PostApi.class).likeCommentByKind(kind, pid, comment.getCid());
                }
            }

            @Override
            public LikeResponse<SvrBaseBean> transform(SvrBaseBean result) {
                // The comment object is passed through untouched, so its likeCount is not changed
                // here; the observer gets the original comment next to the server answer.
                return new LikeResponse<>(comment, result);
            }
        };
        LiveDataLoader.load(mLikeResult, request);
    }

    /**
     * Mirrors likeSecondaryComment against the dislike endpoints and publishes to mDisLikeResult.
     */
    public void disLikeSecondaryComment(final int type, @Nullable final String sid, @Nullable final Integer kind, final long pid, final SvrSecondaryCommentBrief comment){
        LiveDataLoader.startLoading(mDisLikeResult);
        NetworkTransformRequest request = new NetworkTransformRequest<LikeResponse<SvrBaseBean>, SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                if (type == 1) {
                    return ServiceFactory.create(PostApi.class).dislikeCommentBySid(sid, pid, comment.getCid());
                } else {
                    return ServiceFactory.create(PostApi.class).dislikeCommentByKind(kind, pid, comment.getCid());
                }
            }

            @Override
            public LikeResponse<SvrBaseBean> transform(SvrBaseBean result) {
                return new LikeResponse<>(comment, result);
            }
        };
        LiveDataLoader.load(mDisLikeResult, request);
    }

    /**
     * Deletes one reply through the endpoint chosen by type. It reuses LikeResponse only to return
     * the affected comment together with the server bean.
     */
    public void deleteSecondaryComment(final int type, @Nullable final String sid, @Nullable final Integer kind, final long pid, final SvrSecondaryCommentBrief comment){
        LiveDataLoader.startLoading(mDeleteResult);
        NetworkTransformRequest request = new NetworkTransformRequest<LikeResponse<SvrBaseBean>, SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                if (type == 1) {
                    return ServiceFactory.create(PostApi.class).deleteCommentBySid(sid, pid, comment.getCid());
                } else {
                    return ServiceFactory.create(PostApi.class).deleteCommentByKind(kind, pid, comment.getCid());
                }
            }

            @Override
            public LikeResponse<SvrBaseBean> transform(SvrBaseBean result) {
                return new LikeResponse<>(comment, result);
            }
        };
        LiveDataLoader.load(mDeleteResult, request);
    }

    /**
     * Deletes a comment through manageDeleteComment, passing all five arguments through unchanged
     * and with no type branching.
     */
    public void manageDelComment(final Integer kind, final Long pid, final Long cid, final Integer cuid, final String reportReason){
        LiveDataLoader.startLoading(mManageDelResult);
        NetworkRequest request = new NetworkRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                return ServiceFactory.create(PostApi.class).manageDeleteComment(kind, pid, cid, cuid, reportReason);
            }
        };
        LiveDataLoader.load(mManageDelResult, request);
    }

    /**
     * Reports either a comment or a whole post, and whether cid is present decides which. A caller
     * reporting a post passes cid as null.
     */
    public void reportPostAndComment(final Integer cid, final Long pid, final Long uid, final Integer kind, final String reason){
        LiveDataLoader.startLoading(mReportResult);
        NetworkRequest request = new NetworkRequest<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                // A non-null cid selects reportComment. For example, cid null with pid 42 falls
                // through to reportPost(42, uid, kind, reason), and no cid is sent.
                if (cid != null) {
                    return ServiceFactory.create(PostApi.class).reportComment(cid, pid, uid, kind, reason);
                }
                return ServiceFactory.create(PostApi.class).reportPost(pid, uid, kind, reason);
            }
        };
        LiveDataLoader.load(mReportResult, request);
    }

}
