/*
 * Adapts paged recommended-video results into a vlayout DelegateAdapter that shows a video flow
 * followed by a load-more footer. Each page of server items is converted into video flow items by
 * the video adapter. A combined list, mList, keeps the video items followed by exactly one
 * trailing LoadMoreItem. Both the converted items and that combined list are handed to the video
 * adapter, and then the whole delegate is refreshed.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.data.bean.LoadMoreItem;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.tools.page.IPagePresenter;
import com.brirenix.hanju.tools.listVisibility.ListVisibilityItem;

import java.util.ArrayList;
import java.util.List;

public class VideoFlowDelegateAdapter extends DelegateAdapter implements IPagePresenter<SvrRecommendHotVideoItem> {
    private VideoFlowAdapter mVideoFlowAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * Holds the video items followed by one LoadMoreItem; the same list object is passed to the
     * video adapter and returned by getList.
     */
    private List<ListVisibilityItem> mList = new ArrayList<>();

    public VideoFlowDelegateAdapter(LoginScopeCoroutines loginScopeCoroutines, VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mLoginScopeCoroutines = loginScopeCoroutines;
        mVideoFlowAdapter = new VideoFlowAdapter(mLoginScopeCoroutines);
        mLoadMoreAdapter = new LoadMoreAdapter();

        // Registration order sets the on-screen order, so the load-more adapter sits after the
        // video flow.
        addAdapter(mVideoFlowAdapter);
        addAdapter(mLoadMoreAdapter);
    }

    /**
     * Each server item is converted by the video adapter, keeping input order and producing one
     * output per input.
     */
    private List<VideoFlowAdapter.VideoFlowItem> getVideoFlowItems(List<SvrRecommendHotVideoItem> pageItems) {
        List<VideoFlowAdapter.VideoFlowItem> videoFlowItems = new ArrayList<>();
        for (SvrRecommendHotVideoItem pageItem : pageItems) {
            videoFlowItems.add(mVideoFlowAdapter.getVideoFlowItem(pageItem));
        }
        return videoFlowItems;
    }

    @Override
    public void setPageItems(List<SvrRecommendHotVideoItem> pageItems) {
        List<VideoFlowAdapter.VideoFlowItem> videoFlowItems = getVideoFlowItems(pageItems);
        // Clearing before refilling keeps exactly one LoadMoreItem at the end, even after repeated
        // calls.
        mList.clear();
        mList.addAll(videoFlowItems);
        mList.add(new LoadMoreItem());

        mVideoFlowAdapter.setVideoFlowItems(videoFlowItems, mList);

        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrRecommendHotVideoItem> pageItems) {
        // Needs setPageItems to have run first, because an empty mList would make the insert index
        // -1. For example, with 3 videos plus load-more (size 4), appending 2 inserts at index 3,
        // leaving load-more at index 5.
        List<VideoFlowAdapter.VideoFlowItem> videoFlowItems = getVideoFlowItems(pageItems);
        // insert before the trailing load-more item
        mList.addAll(mList.size() - 1, videoFlowItems);

        mVideoFlowAdapter.appendVideoFlowItems(videoFlowItems, mList);

        notifyDataSetChanged();
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<ListVisibilityItem> getList() {
        return mList;
    }

    public LoadMoreAdapter getLoadMoreAdapter() {
        return mLoadMoreAdapter;
    }

    public VideoFlowAdapter getVideoFlowAdapter() {
        return mVideoFlowAdapter;
    }

}
