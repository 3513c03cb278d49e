/*
 * Each request first marks its live data as loading with LiveDataLoader.startLoading, then gives
 * LiveDataLoader a NetworkTransformRequest whose createCall makes the server call and whose
 * transform wraps the reply. The list goes to mPostList as a PostListResponse that keeps the page
 * asked for; the post actions share the private load helper, each sending to its own live data,
 * with sticking and unsticking split across two. A repeated request of one kind reports through
 * the same live data as the one before it.
 */
package com.brirenix.hanju.post.model.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.post.model.data.bean.PostLikeResponse;
import com.brirenix.hanju.post.model.data.bean.PostListParams;
import com.brirenix.hanju.post.model.data.bean.PostListResponse;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrPostResult;
import com.brirenix.hanju.post.remote.api.PostApi;
import com.ralmeza.common.network.request.NetworkTransformRequest;

import io.reactivex.Flowable;

/**
 * The posts of a video (type 1, by gvid) or a topic (type 0, by tid): the pages of the list, and a
 * like, dislike, delete or stick of one post, each with its own live result that carries the post
 * back with the server's reply.
 */
public class PostViewModel extends ViewModel {

    private final UIResourceLiveData<PostListResponse> mPostList = new UIResourceLiveData<>();
    /**
     * Like, dislike, delete, stick and unstick each report on their own live data, so an observer
     * knows which action a reply answers.
     */
    private final UIResourceLiveData<PostLikeResponse<SvrBaseBean>> mLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostLikeResponse<SvrBaseBean>> mDisLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostLikeResponse<SvrBaseBean>> mDeleteResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostLikeResponse<SvrBaseBean>> mStickResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostLikeResponse<SvrBaseBean>> mCancelStickResult = new UIResourceLiveData<>();

    public UIResourceLiveData<PostListResponse> getPostList() {
        return mPostList;
    }

    public UIResourceLiveData<PostLikeResponse<SvrBaseBean>> getLikeResult() {
        return mLikeResult;
    }

    public UIResourceLiveData<PostLikeResponse<SvrBaseBean>> getDisLikeResult() {
        return mDisLikeResult;
    }

    public UIResourceLiveData<PostLikeResponse<SvrBaseBean>> getDeleteResult() {
        return mDeleteResult;
    }

    public UIResourceLiveData<PostLikeResponse<SvrBaseBean>> getStickResult() {
        return mStickResult;
    }

    public UIResourceLiveData<PostLikeResponse<SvrBaseBean>> getCancelStickResult() {
        return mCancelStickResult;
    }

    /**
     * Page numbers start at 1; the first page brings the sticky and hot posts.
     */
    public void loadPosts(final PostListParams params, final int page, final boolean ascend) {
        LiveDataLoader.startLoading(mPostList);
        NetworkTransformRequest<PostListResponse, SvrPostResult> request = new NetworkTransformRequest<PostListResponse, SvrPostResult>() {
            @Override
            public Flowable<SvrPostResult> createCall() {
                // Type 1 loads by the video's gvid and video type, any other type by the topic's
                // tid; the board id is not sent.
                if (params.getType() == 1) {
                    // ascend goes to the server as 1 or 0.
                    return ServiceFactory.create(PostApi.class).loadPostsBySid(params.getGvid(), params.getVideoType(), page, ascend ? 1 : 0);
                }
                return ServiceFactory.create(PostApi.class).loadPostsByKind(params.getTid(), page, ascend ? 1 : 0);
            }

            @Override
            public PostListResponse transform(SvrPostResult result) {
                // Keeps the page asked for, which PostListResponse.isFirstPage reads to tell the
                // first page.
                return new PostListResponse(result, page);
            }
        };
        LiveDataLoader.load(mPostList, request);
    }

    public void likePost(SvrPost post, int type) {
        // type is passed through as the caller gives it, while disLikePost takes it from the list
        // params instead.
        load(mLikeResult, post, ServiceFactory.create(PostApi.class).likePost(post.getPid(), type));
    }

    public void disLikePost(SvrPost post, PostListParams params) {
        load(mDisLikeResult, post, ServiceFactory.create(PostApi.class).dislikePost(post.getPid(), params.getType()));
    }

    public void deletePost(SvrPost post, int type) {
        load(mDeleteResult, post, ServiceFactory.create(PostApi.class).deletePost(post.getPid(), type));
    }

    /**
     * stick true sticks the post at the top of the list, false takes it down again.
     */
    public void stickPost(SvrPost post, int type, boolean stick) {
        // stick chooses both the live data and the flag sent (1 or 0), so a stick and an unstick
        // answer on different observers.
        load(stick ? mStickResult : mCancelStickResult, post,
                ServiceFactory.create(PostApi.class).stickPost(post.getPid(), type, stick ? 1 : 0));
    }

    /**
     * The call is made by the caller before loading starts; createCall returns that one Flowable
     * each time it is asked.
     */
    private void load(UIResourceLiveData<PostLikeResponse<SvrBaseBean>> liveData, final SvrPost post,
                      final Flowable<SvrBaseBean> call) {
        LiveDataLoader.startLoading(liveData);
        LiveDataLoader.load(liveData, new NetworkTransformRequest<PostLikeResponse<SvrBaseBean>, SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> createCall() {
                return call;
            }

            @Override
            public PostLikeResponse<SvrBaseBean> transform(SvrBaseBean result) {
                // The post goes back with the reply so the observer knows which post the answer is
                // for.
                return new PostLikeResponse<>(post, result);
            }
        });
    }
}
