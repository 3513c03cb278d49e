package com.brirenix.hanju.post.model.lifecycle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.remote.api.PostApi;

/**
 * Writes a post or a reply; a first try goes without captcha, a retry after the slide captcha
 * carries its id and distance. Post type 1 writes on a video (by gvid), any other on a topic (by
 * tid).
 */
public class VerifyPostViewModel extends ViewModel {

    private final UIResourceLiveData<SvrSubmitPostResult> mSubmitResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrReplyCommentsResult> mReplyCommentsResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrSubmitPostResult> getSubmitResult() {
        return mSubmitResult;
    }

    public UIResourceLiveData<SvrReplyCommentsResult> getReplyCommentsResult() {
        return mReplyCommentsResult;
    }

    public void writeComment(int postType, int tid, String gvid, int videoType, String content,
                             @Nullable String capId, @Nullable String distance) {
        LiveDataLoader.startLoading(mSubmitResult);
        PostApi api = ServiceFactory.create(PostApi.class);
        // On a first try capId and distance are null. Retrofit leaves null fields out of the form,
        // so no captcha values are sent.
        LiveDataLoader.load(mSubmitResult, () -> postType == 1
                ? api.submitPostBySid(gvid, videoType, content, capId, distance)
                : api.submitPostByKind(tid, content, capId, distance));
    }

    /**
     * A null cid replies to the post itself, a cid to that reply of it.
     */
    public void replyComment(int postType, int tid, String gvid, long pid, @Nullable Long cid, String content,
                             @Nullable String capId, @Nullable String distance) {
        LiveDataLoader.startLoading(mReplyCommentsResult);
        PostApi api = ServiceFactory.create(PostApi.class);
        // Type 1 replies through the video route with gvid and ignores tid. Any other type uses
        // the topic route with tid and ignores gvid.
        LiveDataLoader.load(mReplyCommentsResult, () -> postType == 1
                ? api.replyBySid(gvid, pid, cid, content, capId, distance)
                : api.replyByKind(tid, pid, cid, content, capId, distance));
    }
}
