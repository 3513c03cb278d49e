/*
 * Lists short feed videos for one series, identified by the "hanjuId" argument, in a paged list
 * with pull-to-refresh. Nothing loads until the fragment first becomes visible; then page 1 is
 * requested from HanjuDetailViewModel. That view model is scoped to the activity, so its
 * detail-video results are shared with other users of it in the same activity. The adapter is
 * built on the first successful result, because its constructor needs the style carried by that
 * result. Every result is then passed to a PageRequestAgent, which requests further pages through
 * the same view model.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model2.data.bean.DetailVideoBean;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.SeriesFlashAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class DetailFlashFragment extends LazyLoadFragment {

    private String mSid;
    private String mIntro;
    private boolean isFirst = true;//是否是第一次打开fragment
    private boolean hasInitAdapter = false;//adapter是否已初始化
    private PosWatcherRecyclerView mVideoRecyclerView;
    private HJRefreshLayout mRefreshLayout;
    private TextView mHintTV;

    private SeriesFlashAdapter mAdapter;

    private PageRequestAgent<SrvFeedVideoItem> mPageAgent;

    private boolean mCanRefresh = true;//是否可以上下刷新

    /**
     * Created in onCreate with this fragment and handed to the adapter when the adapter is built.
     */
    private LoginScopeCoroutines mLoginScopeCoroutines;

    private HanjuDetailViewModel mDetailViewModel;

    /**
     * Passed to the adapter only when it is created, so setInfoRelatedRL must be called before the
     * first successful load to take effect.
     */
    private RelativeLayout mInfoRL;

    public static DetailFlashFragment newInstance(String sid, String intro) {

        DetailFlashFragment fragment = new DetailFlashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hanjuId", sid);
        bundle.putString("intro", intro);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; without arguments, getArguments() returns null and
        // this line throws.
        mSid = getArguments().getString("hanjuId");
        mIntro = getArguments().getString("intro");
        // Scoped to the activity rather than to this fragment.
        mDetailViewModel = ViewModelProviders.of(getActivity()).get(HanjuDetailViewModel.class);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detail_flash,container,false);
        mVideoRecyclerView = view.findViewById(R.id.flash_recyclerView);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mHintTV = view.findViewById(R.id.flash_hint_tv);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset on every view creation so that, after the view is rebuilt, the next delivered
        // result builds a new adapter for the new RecyclerView.
        hasInitAdapter = false;
        mPageAgent = new PageRequestAgent<SrvFeedVideoItem>() {
            @Override
            protected void requestPage(int pageSize, int page, boolean isInit) {
                // An initial request always asks for page 1, and later ones forward the agent's
                // page, e.g. loadFlashVideo(mSid, 2).
                if(isInit){
                    mDetailViewModel.loadFlashVideo(mSid,1);
                } else {
                    mDetailViewModel.loadFlashVideo(mSid,page);
                }
            }
        };
        mPageAgent.setPreloadScreens(3);// 设置当剩余3个屏幕高度的时候加载更多
        mPageAgent.bindRecyclerView(mVideoRecyclerView);//给定RecyclerView

        mRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh needs the list to be at its top and mCanRefresh to be set.
                // Because the flag is read on each pull, setCanRefresh takes effect immediately.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header) && mCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh goes straight to page 1 through the view model instead of through the
                // agent, and its result still arrives through the observer below.
                mDetailViewModel.loadFlashVideo(mSid, 1);
            }
        });

        mDetailViewModel.getDetailVideo().observe(getViewLifecycleOwner(), new ResultObserver<DetailVideoBean>() {
            @Override
            public void onSuccess(@NonNull DetailVideoBean detailVideoBean) {
                mRefreshLayout.completeRefreshWithToast(true);
                // Only the first success builds the adapter and layout manager. Later pages and
                // refreshes skip this block and are handed only to the agent.
                if(!hasInitAdapter){
                    VirtualLayoutManager manager = new VirtualLayoutManager(getContext());
                    mAdapter = new SeriesFlashAdapter(manager,detailVideoBean.getData().getStyle(),mSid,mIntro);
                    mAdapter.setDialogCenter(new DialogFragmentCenter(DetailFlashFragment.this));
                    mAdapter.setCoroutine(mLoginScopeCoroutines);
                    mAdapter.setInfoRelatedRl(mInfoRL);
                    mVideoRecyclerView.setLayoutManager(manager);
                    mVideoRecyclerView.setAdapter(mAdapter);

                    mPageAgent.bindAdapter(mAdapter);
                    hasInitAdapter = true;
                }
                mPageAgent.onPageLoaded(detailVideoBean);
            }

            @Override
            public void onFailure(@Nullable DetailVideoBean data) {
                mRefreshLayout.completeRefreshWithToast(false);
                mPageAgent.onLoadFailed();
            }
        });

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Only the first visibility triggers a load. isFirst is not reset when the view is
        // rebuilt, so later visibility changes do not request again.
        if(isFirst) {
            isFirst = false;
            mDetailViewModel.loadFlashVideo(mSid,1);
        }
    }

    /**
     * 设置是否支持上下刷新
     */
    public void setCanRefresh(boolean canRefresh){
        mCanRefresh = canRefresh;
    }

    public void setInfoRelatedRL(RelativeLayout relatedRL){
        mInfoRL = relatedRL;
    }
}
