/*
 * Shows the short videos of one category as a paged pull-to-refresh list, laid out as a two-column
 * grid for style 1 and as a single column otherwise. Clicked items either play in a small tracked
 * player over the list or open a full-screen play activity. Results come from a category video
 * view model shared across the activity. PageRequestAgent asks that view model for pages, and each
 * result that passes the category check in handleData is handed back to the agent. On first
 * visibility the fragment either reuses the value already loaded for the initial category or
 * starts a refresh.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.CategoryVideoData;
import com.brirenix.hanju.model2.lifecycle.CategoryVideoViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.refresh.RefreshUIHandler;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.ui.adapters.TabCategoryAdapter;
import com.brirenix.hanju.ui.adapters.HotVideoClickListener;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.ralmeza.common.network.response.NetworkResponse;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class TabCategoryFragment extends LazyLoadFragment implements HotVideoClickListener {

    /**
     * mHasLoadData limits the first-visible load to one run; mSkipInit makes the first onVisible
     * do nothing at all.
     */
    private boolean mHasLoadData = false;
    private boolean mSkipInit = false;

    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private TabCategoryAdapter mAdapter;
    private PageRequestAgent<HotVideoItem> mPageRequestAgent;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    private CategoryVideoViewModel mCategoryVideoViewModel;

    private int style = 0;
    private int cid = 0;
    private int bigCid = 0;
    private int mInitCid = 0;
    private boolean mOnlyRecommend;
    private VideoTracker mVideoTracker;
    private ShortVideoPlayFragment mPlayFragment;
    private DanmakuViewProvider mDanmakuViewProvider;

    @Override
    public void onVisible() {
        super.onVisible();
        if (mSkipInit) {
            mSkipInit = false;
            return;
        }
        if (!mHasLoadData) {
            mHasLoadData = true;
            // The tab whose cid equals initCid reuses the value already held in the shared view
            // model instead of requesting again; any other tab starts a pull-to-refresh.
            if (cid == mInitCid) {
                NetworkResponse<CategoryVideoData> response = mCategoryVideoViewModel.getSvrCateVideo().getValue();
                if (response != null) {
                    handleData(response.data);
                }
            } else {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        Bundle data = getArguments();
        style = data.getInt("style");
        cid = data.getInt("cid");
        bigCid = data.getInt("bcid");
        mInitCid = data.getInt("initCid");
        // A missing "tabSize" counts as 1, which turns on single-tab mode and disables the
        // category filter in handleData.
        mOnlyRecommend = data.getInt("tabSize", 1) == 1;
        // For example cid 5, bcid 5 and initCid 7 gives true, so the first visibility is skipped;
        // cid, bcid and initCid all 5 gives false.
        mSkipInit = cid == bigCid && mInitCid != bigCid;

        mCategoryVideoViewModel = ViewModelProviders.of(getActivity()).get(CategoryVideoViewModel.class);
        // Because the view model is shared by the activity, every tab fragment observes every
        // category result, which is why handleData filters by cid.
        mCategoryVideoViewModel.getSvrCateVideo().observe(this, new ResultObserver<CategoryVideoData>() {
            @Override
            public void onSuccess(@NonNull CategoryVideoData data) {
                handleData(data);
            }

            @Override
            public void onError(@Nullable CategoryVideoData data) {
                mRefreshLayout.completeRefreshWithToast(false);
                mPageRequestAgent.onLoadFailed();
            }
        });

        mPageRequestAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void requestPage(int pageSize, int page, boolean isRefresh) {
                // A refresh always asks for page 1, whatever page number the agent passes.
                if (isRefresh) {
                    mCategoryVideoViewModel.loadVideo(cid, 1);
                } else {
                    mCategoryVideoViewModel.loadVideo(cid, page);
                }
            }
        };
    }

    private void handleData(CategoryVideoData data) {
        if (data == null) {
            return;
        }
        // For example a tab with cid 3 ignores data whose cateId is 5, unless it is the only tab.
        if (data.getCateId() != cid && !mOnlyRecommend) {
            // only data for this tab's cid is accepted, unless there is a single tab
            return;
        }
        // 成功
        mRefreshLayout.completeRefreshWithToast(true);
        mPageRequestAgent.onPageLoaded(data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_category_fragment, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        // Each change in the pull offset moves the tracked small player so it stays over its list
        // item.
        mRefreshLayout.addPtrUIHandler(new RefreshUIHandler() {
            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                updateVideoTrackerPos();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click handlers dereference mVideoTracker, so they depend on this method having run.
        mVideoTracker = new VideoTracker(getActivity());
        mDanmakuViewProvider = new DanmakuViewProvider(getActivity());
        HJDanmakuView danmakuView = new HJDanmakuView(getContext());
        danmakuView.setDataSource("full_screen");
        // One danmaku view is bound once here and shared with every play fragment created in
        // onHotItemClicked.
        mDanmakuViewProvider.bindDanmakuView(R.id.danmaku_view_id, danmakuView);
        mAdapter = new TabCategoryAdapter(mLoginScopeCoroutines, this, style, bigCid);
        mAdapter.setDialogFragmentCenter(new DialogFragmentCenter(this));
        mAdapter.setItemClickListener(this);
        setViews();
        // Binding happens after setViews so the recycler view already has its layout manager and
        // adapter.
        mPageRequestAgent.bindRefreshLayout(mRefreshLayout);
        mPageRequestAgent.bindRecyclerView(mRecyclerView);
        mPageRequestAgent.bindAdapter(mAdapter);
        mPageRequestAgent.setPreloadCount(4);
    }

    private void setViews() {
        if (style == 1) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding all items lets each row lay itself out again for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void updateVideoTrackerPos() {
        if (mVideoTracker != null) {
            mVideoTracker.updateTrackedPosition();
        }
    }

    @Override
    public void onHotDetailClicked(HotVideoItem video, View viewItem) {
        // If the tracked player for this item can shrink, a detail page is shown that reports to
        // the current play fragment, which may still be null. Otherwise the full-screen activity
        // opens with fid set to bcid.
        if (mVideoTracker.switchToTinyForView(viewItem)) {
            ShortVideoDetailFragment detailFragment = new ShortVideoDetailFragment();
            Bundle args = new Bundle();
            args.putString("gvid", video.getGvid());
            detailFragment.setArguments(args);
            detailFragment.setPlayListener(mPlayFragment);
            mVideoTracker.showDetailFragment(detailFragment);
        } else {
            video.setFid(bigCid);
            Intent intent = new Intent();
            intent.setClass(getContext(), VideoShortTopPlayActivity.class);
            intent.putExtra("shortVideo", video);
            intent.putExtra("from", "cate");
            intent.putExtra("play_source_page", "分类短视频");
            startActivity(intent);
        }
    }

    @Override
    public void onHotItemClicked(HotVideoItem video, View viewItem) {
        // Each successful start builds a new play fragment and replaces the stored reference. The
        // fragment gets the video with fid set to bcid, and the cast requires
        // ShortVideoPlayFragment to be a VideoTinyFragment.
        if (mVideoTracker.startTracking(viewItem, mRecyclerView)) {
            mPlayFragment = new ShortVideoPlayFragment();
            Bundle args = new Bundle();
            video.setFid(bigCid);
            args.putSerializable("shortVideo", video);
            args.putString("from", "cate");
            args.putBoolean("skipRefresh", true);
            args.putInt("video_play_mode", 0);
            args.putString("play_source_page", "分类短视频");
            mPlayFragment.setArguments(args);
            mPlayFragment.setDanmakuViewProvider(mDanmakuViewProvider);
            mVideoTracker.showTinyFragment((VideoTinyFragment) mPlayFragment);
        }

    }

}
