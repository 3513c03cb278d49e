/*
 * Shows a star's dynamic page: a list of programs above a paged video feed that can be sorted by
 * newest ("t") or hottest ("h"). The page also supports pull-to-refresh, a contribute button that
 * requires login, and moderator actions on videos. onCreate reads sid and creates the view model,
 * the shared operation bean and the dialog center. onActivityCreated then runs initView,
 * initPageAgent, initViewModel and setListeners in that order, because the agent binds the adapter
 * that initView creates and initViewModel starts the first load through the agent. Moderator
 * actions depend on videoOperateInfo having stored the target position and gvid before
 * videoOperateCallback sends a request. The result observers then update the row at that stored
 * position.
 */
package com.brirenix.hanju.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.common.ErrorReporter;
import com.brirenix.hanju.common.PageRouter;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.contribute.ui.VideoDraftSelectActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.HotVideosResult;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model2.data.bean.OperateVideoBean;
import com.brirenix.hanju.model2.data.bean.StarDynamicPageItem;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.stat.source.PageSourceHelper;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.StarDynamicDelegateAdapter;
import com.brirenix.hanju.ui.adapters.StarDynamicVideoAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import zhangphil.iosdialog.widget.IosDialogBuilder;

public class StarDynamicFragment extends Fragment implements StarDynamicVideoAdapter.VideoOperateListener,
        ItemClickListener<Object> {

    /**
     * Star id taken from the arguments; it stays 0 until onCreate runs.
     */
    private int sid = 0;
    private StarDetailViewModel mDetailViewModel;
    private DialogFragmentCenter mDialogCenter;
    private HJRefreshLayout refreshLayout;
    /**
     * Passed to every loadDynamicData call and copied into the operation bean before sticky and
     * delete requests.
     */
    private String currentSort = "t";   // default new

    private TextView mHotTV;
    private TextView mNewTV;
    private ImageView mVideoSubmitIV;
    /**
     * Starts false, so pull-to-refresh is blocked until the host calls setCanRefresh(true).
     */
    private boolean mCanRefresh;
    private PosWatcherRecyclerView mRecyclerView;
    private StarDynamicDelegateAdapter mAdapter;
    /**
     * Row index from the last videoOperateInfo call; every result observer applies its change at
     * this index.
     */
    private int mVideoPosition;
    /**
     * One bean is reused for every operation: the star id is set once in onCreate, while gvid and
     * sort are overwritten for each action.
     */
    private OperateVideoBean mOperateVideoBean;

    private PageRequestAgent<HotVideoItem> mPageAgent;
    private LoginScopeCoroutines mCoroutine;

    /**
     * Must run after initView because it binds mAdapter's video adapter and the recycler view.
     */
    private void initPageAgent() {
        mPageAgent = new PageRequestAgent<HotVideoItem>() {
            @Override
            protected void requestPage(int startPos, int firstPageNum, boolean isRefreshing) {
                // A refresh always requests page 1 and ignores the agent's page number; any other
                // load passes firstPageNum on as the page.
                if (isRefreshing) {
                    mDetailViewModel.loadDynamicData(sid,currentSort, 1);
                } else {
                    mDetailViewModel.loadDynamicData(sid,currentSort, firstPageNum);
                }
            }
        };
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindRefreshLayout(refreshLayout);
        mPageAgent.bindAdapter(mAdapter.getStarDynamicVideoAdapter());
        mPageAgent.setPreloadCount(4);
    }

    private void initView() {
        // The same VirtualLayoutManager is given to the delegate adapter and to the RecyclerView,
        // so the program section and the video section lay out in one list.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        mAdapter = new StarDynamicDelegateAdapter(layoutManager);
        mAdapter.setDialogFragmentCenter(mDialogCenter);
        mAdapter.getStarDynamicVideoAdapter().setVideoOperateListener(this);
        mAdapter.getStarDynamicVideoAdapter().setItemClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void initViewModel() {
        // All observers use the fragment as lifecycle owner, so they only deliver results while it
        // is active.
        mDetailViewModel.getStarDynamic().observe(this, new ResultObserver<StarDynamicPageItem>() {
            @Override
            public void onSuccess(@NonNull StarDynamicPageItem data) {
                // Every successful page ends the refresh indicator; both the initial load and a
                // pull-to-refresh arrive here.
                refreshLayout.completeRefreshWithToast(true);
                HotVideosResult dynamicData = data.getData();
                mAdapter.getStarDynamicVideoAdapter().bindManager(dynamicData.getModerator());
                // On the first page the old rows are cleared and the sticky videos set before
                // onPageLoaded adds the page. This keeps a refresh or sort change from mixing with
                // items from the earlier sort.
                if (data.isFirstPage()) {
                    mAdapter.getStarDynamicVideoAdapter().clearWhenRefresh();
                    mAdapter.getStarDynamicVideoAdapter().setStickVideos(dynamicData.getStickyVideos());
                }
                mPageAgent.onPageLoaded(data);
            }

            @Override
            public void onError(@Nullable StarDynamicPageItem emptyVideos) {
                refreshLayout.completeRefreshWithToast(false);
                // Lets the agent record the failed page, so a later load can try it again.
                mPageAgent.onLoadFailed();
            }
        });

        mDetailViewModel.getStarPrograms().observe(this, new ResultObserver<ProgramResult>() {
            @Override
            public void onSuccess(@NonNull ProgramResult data) {
                // The program load also ends the refresh indicator, because pull-to-refresh starts
                // both loads.
                refreshLayout.completeRefreshWithToast(true);
                // A null program list leaves the programs already shown in place.
                if (data.getPrograms() != null) {
                    mAdapter.getStarProgramAdapter().setData(data.getPrograms());
                }
            }

            @Override
            public void onError(@Nullable ProgramResult emptyPrograms) {
                refreshLayout.completeRefreshWithToast(false);
            }
        });
        // The first load fetches programs directly and the first page of videos through the agent,
        // so paging state starts consistent.
        mDetailViewModel.loadProgramsData(sid);
        mPageAgent.refresh();

        mDetailViewModel.getRefineResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                // Only rescode 0 changes the row; any other code shows nothing, unlike the sticky
                // observer.
                if (data.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().refineVideo(mVideoPosition, true);
                    ToastUtils2.show(R.string.refine_success);

                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean emptyBean) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mDetailViewModel.getUnRefineResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().refineVideo(mVideoPosition, false);
                    ToastUtils2.show(R.string.cancel_refine_success);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean emptyBean) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mDetailViewModel.getStickyVideoResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().stickVideo(mVideoPosition, true);
                    ToastUtils2.show(R.string.push_top_success);
                } else {
                    // For a sticky request, a nonzero rescode is reported through ErrorReporter,
                    // with operation_failed as the fallback message.
                    ErrorReporter.INSTANCE.showFailure(data, R.string.operation_failed);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean emptyBean) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mDetailViewModel.getCancelStickyVideoResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    mAdapter.getStarDynamicVideoAdapter().stickVideo(mVideoPosition, false);
                    ToastUtils2.show(R.string.cancel_stick);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean emptyBean) {
                ToastUtils2.show(R.string.try_again);
            }
        });

        mDetailViewModel.getDeleteResult().observe(this, new ResultObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    // Removes the row at mVideoPosition, so the position must still point at the
                    // video the delete was confirmed for.
                    mAdapter.getStarDynamicVideoAdapter().deleteVideo(mVideoPosition);
                    ToastUtils2.show(R.string.delete_success);
                }

            }

            @Override
            public void onError(@Nullable SvrBaseBean emptyBean) {

                ToastUtils2.show(R.string.try_again);
            }
        });

    }

    /**
     * onCreate calls getArguments() without a null check, so the fragment must be built here to
     * have its "sid" argument.
     */
    public static StarDynamicFragment newInstance(int sid) {
        StarDynamicFragment fragment = new StarDynamicFragment();
        Bundle args = new Bundle();
        args.putInt("sid", sid);
        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is scrolled to the top and the host has
                // enabled it with setCanRefresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && mCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads programs and page 1 directly instead of through mPageAgent.refresh();
                // the result still reaches the agent through the dynamic observer, where
                // isFirstPage triggers the clear.
                mDetailViewModel.loadProgramsData(sid);
                mDetailViewModel.loadDynamicData(sid,currentSort, 1);
            }
        });
        mNewTV.setOnClickListener(v -> {
            // Tapping the sort that is already selected only records the click. A change restyles
            // the buttons, scrolls to the top and updates currentSort before refresh, so
            // requestPage sends the new sort.
            if (!"t".equals(currentSort)) {
                updateSortBtnState(mNewTV, mHotTV);
                mRecyclerView.scrollToPosition(0);
                currentSort = "t";
                mPageAgent.refresh();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mHotTV.setOnClickListener(v -> {
            if (!"h".equals(currentSort)) {
                updateSortBtnState(mHotTV, mNewTV);
                mRecyclerView.scrollToPosition(0);
                currentSort = "h";
                mPageAgent.refresh();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The contribute flow records the tap, then asks for login with phone binding. The draft
        // selector opens only when the callback reports logged as true; otherwise nothing more
        // happens.
        mVideoSubmitIV.setOnClickListener(v -> {
            EventTracker.track(v.getContext(), "draft_click", "star_dynamic");
            Bundle extra = new Bundle();
            extra.putString("from", PageSourceHelper.getLoginSource("明星详情_动态", "投稿"));
            extra.putString("title", DimenUtils.getString(R.string.bind_phone_to_contribute));        // 标题显示的配置
            extra.putString("bindEntry", "投稿");
            mCoroutine.loginWithAliAndBindPhone2(getActivity(), mDialogCenter, extra, true, logged -> {
                if (logged) {
                    // The star id is stored in the router before the draft activity starts.
                    PageRouter.Companion.getInstance().setStarId(sid);
                    Intent intent = new Intent();
                    intent.setClass(mVideoSubmitIV.getContext(), VideoDraftSelectActivity.class);
                    intent.putExtra("from", "明星详情_动态");
                    startActivity(intent);
                    // Reloads programs and the first page of the current sort right after the
                    // draft screen is launched.
                    mDetailViewModel.loadProgramsData(sid);
                    mDetailViewModel.loadDynamicData(sid,currentSort, 1);
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Confirms a delete: on the positive button the current sort is copied into the bean and
     * deleteVideo is sent, using the gvid already stored by videoOperateInfo.
     */
    private void showDeleteVideoDialog() {
        IosDialogBuilder iosDialogBuilder = new IosDialogBuilder(getContext());
        iosDialogBuilder.builder();
        iosDialogBuilder.setTitle(getString(R.string.delete_video));
        iosDialogBuilder.setMsg(getString(R.string.delete_video_tips));
        iosDialogBuilder.setPositiveButton(getString(R.string.sure), view -> {
            mOperateVideoBean.setSort(currentSort);
            mDetailViewModel.deleteVideo(mOperateVideoBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        iosDialogBuilder.setNegativeButton(getString(R.string.cancel), view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        iosDialogBuilder.show();
    }

    /**
     * Shown instead of an immediate pushTop when the sticky limit is reached; confirming still
     * sends pushTop with the current sort.
     */
    private void showPushTopDialog() {
        IosDialogBuilder iosDialogBuilder = new IosDialogBuilder(getContext());
        iosDialogBuilder.builder();
        iosDialogBuilder.setTitle(getString(R.string.stick_video));
        iosDialogBuilder.setMsg(getString(R.string.stick_video_tips));
        iosDialogBuilder.setPositiveButton(getString(R.string.stick_video_replace), view -> {
            mOperateVideoBean.setSort(currentSort);
            mDetailViewModel.pushTop(mOperateVideoBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        iosDialogBuilder.setNegativeButton(getString(R.string.cancel), view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
        iosDialogBuilder.show();
    }

    private void updateSortBtnState(TextView selectedTV, TextView unSelectedTV) {
        // The selected button gets the highlighted color and shape, and the other gets the muted
        // ones, so exactly one sort button looks active.
        selectedTV.setTextColor(ColorUtils2.getColor(R.color.title1_color_ffffff_dark_80_ffffff));
        selectedTV.setBackgroundResource(R.drawable.sort_child_selected_shape);
        unSelectedTV.setTextColor(ColorUtils2.getColor(R.color.title3_color_999999_dark_999999));
        unSelectedTV.setBackgroundResource(R.drawable.sort_child_unselected_shape);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The order matters: initPageAgent needs mAdapter from initView, and initViewModel calls
        // mPageAgent.refresh().
        initView();
        initPageAgent();
        initViewModel();
        setListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments; see newInstance.
        sid = getArguments().getInt("sid");
        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel.class);
        mCoroutine = new LoginScopeCoroutines(this);
        // The star id is written into the shared bean once here; later operations change only gvid
        // and sort.
        mOperateVideoBean = new OperateVideoBean();
        mOperateVideoBean.setStarId(sid);
        mDialogCenter = new DialogFragmentCenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_dynamic_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.dynamic_rv);
        mNewTV = view.findViewById(R.id.newest_tv);
        mHotTV = view.findViewById(R.id.hottest_tv);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        mVideoSubmitIV = view.findViewById(R.id.dynamic_video_submit);
        return view;
    }

    @Override
    public void onItemClicked(Object data) {
        EventTracker.track(getContext(), "short_video_click_count", "明星详情");
        EventTracker.track(getContext(), "detail_dynamic_click");
        EventTracker.track(getContext(), "star_detail_video_click");
    }

    public void scrollToTop() {
        // The view may not exist yet when the host calls this, hence the null check.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }

    @Override
    public void videoOperateCallback(@Nullable String operate, HotVideoItem hotVideoItem) {
        // The operate strings match the action strings from StarDyManagerOperateFragment; null, ""
        // and unknown values do nothing. Refine and cancel-refine send the bean without setting
        // sort, while the sticky and delete paths set sort first.
        if (TextUtils.equals("delete", operate)) {
            showDeleteVideoDialog();
        } else if (TextUtils.equals("refine", operate)) {
            if (mDetailViewModel != null) {
                mDetailViewModel.refine(mOperateVideoBean);
            }
        } else if (TextUtils.equals("cancel_refine", operate)) {
            if (mDetailViewModel != null) {
                mDetailViewModel.unRefine(mOperateVideoBean);
            }
        } else if (TextUtils.equals("push_top", operate)) {
            if (mDetailViewModel != null) {
                // When the adapter reports the sticky limit is reached, a confirmation dialog is
                // shown and the request waits for the user's answer.
                if (mAdapter.getStarDynamicVideoAdapter().isMaxStickVideos()) {
                    showPushTopDialog();
                    return;
                }
                mOperateVideoBean.setSort(currentSort);
                mDetailViewModel.pushTop(mOperateVideoBean);
            }
        } else if (TextUtils.equals("cancel_push_top", operate)) {
            if (mDetailViewModel != null) {
                mOperateVideoBean.setSort(currentSort);
                mDetailViewModel.cancelPushTop(mOperateVideoBean);
            }
        }
    }

    @Override
    public void videoOperateInfo(int position, @Nullable String gvid) {
        // Records the target row and gvid; every following request and result observer uses these
        // values.
        mVideoPosition = position;
        mOperateVideoBean.setGvid(gvid);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The remaining overrides only forward lifecycle and visibility changes to the analytics
        // SDK after calling super.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
