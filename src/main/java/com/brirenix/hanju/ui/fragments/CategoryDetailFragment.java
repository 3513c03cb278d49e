/*
 * Shows a three-column paged grid of series, chosen by category and URL or by album id. onCreate
 * reads cate and url from the fragment arguments, which sets lazy mode. Without arguments it reads
 * cate, url and aid from the activity intent, which sets eager mode. onActivityCreated connects a
 * PageRequestAgent to the adapter, refresh layout and grid, and observes two ViewModel results
 * that both feed that agent. In eager mode it starts the first load there; in lazy mode onVisible
 * starts it. mHasInitData ensures the first load runs only once.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.DramaDetail;
import com.brirenix.hanju.model2.data.bean.SeriesDetail2;
import com.brirenix.hanju.model2.lifecycle.CategoryDetailViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.RecommendAdapter;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category or Board  detail fragment
 */
public class CategoryDetailFragment extends LazyLoadFragment {

    private int mCate;
    /**
     * This default survives only on the intent path when the intent has no url. The arguments path
     * overwrites it with getString, which gives null when the key is missing.
     */
    private String mUrl = "/api/series2/zy";
    /**
     * Any value above zero switches every request to album mode, keyed by aid instead of category.
     */
    private int mAid;

    private GridLayoutManager mCateGLM;
    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;

    private CategoryDetailViewModel mViewModel;
    private PageRequestAgent<SeriesView2> mPageAgent;

    private boolean mLazyLoad;
    private boolean mHasInitData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mCateGLM = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mCateGLM);

        String from ;
        String catPre ="剧集列表";
        int aid = this.mAid;
        // For example, aid 5 gives "album". With aid 0, cate 2 gives "zy" with the VARIETY label,
        // cate 3 gives "movie", and any other cate gives "list".
        if(aid > 0){
            from = "album";
        }else {
            from = "list";
            if(mCate == 2){
                from = "zy";
                catPre = "综艺";
            }
            if(mCate == 3){
                from = "movie";
                catPre = "电影";
            }
        }
        mAdapter = new RecommendAdapter(from, catPre);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The guard stops later visibility changes from reloading the first page.
        if (!mHasInitData){
            initRequestData();
            mHasInitData = true;
        }
    }


    /**
     * Album mode asks for page 1 by aid. Category mode asks for page 0 by cate and url.
     */
    private void initRequestData() {
        if (mAid > 0){
            mViewModel.loadDetail(mAid, 1, true);
        }else {
            mViewModel.loadDetail(mCate, mUrl, 0, true);
        }
    }

    public int getCate() {
        return mCate;
    }

    /**
     * Returns names for the items between the first and last visible grid positions. It returns an
     * empty list before the view exists. With an empty grid, both positions are
     * RecyclerView.NO_POSITION.
     */
    public List<String> getVisibleSeriesList() {
        if (mCateGLM == null || mAdapter == null) return new ArrayList<>();
        int firstPos = mCateGLM.findFirstVisibleItemPosition();
        int lastPos = mCateGLM.findLastVisibleItemPosition();
        return mAdapter.getVisibleSeriesNameList(firstPos, lastPos);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A request with toast set is treated as a refresh and reloads the first page, 1 for album
        // or 0 for category. Any other request asks for nextPageIndex.
        mPageAgent = new PageRequestAgent<SeriesView2>() {
            @Override
            protected void requestPage(int currentPageIndex, int nextPageIndex, boolean toast) {
                if(mAid > 0){
                    if (toast) {
                        mViewModel.loadDetail(mAid, 1, true);
                    } else {
                        mViewModel.loadDetail(mAid, nextPageIndex, false);
                    }
                }else {
                    if (toast) {
                        mViewModel.loadDetail(mCate, mUrl, 0, false);
                    } else {
                        mViewModel.loadDetail(mCate, mUrl, nextPageIndex, false);
                    }
                }
            }
        };
        mPageAgent.setPreloadCount(6);
        mPageAgent.bindAdapter(mAdapter);
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);

        // On success, both observers end the refresh indicator and pass the page to the agent. On
        // failure, they leave the outcome to the agent's onLoadFailed.
        mViewModel.getDetail().observe(this, new ResultObserver<SeriesDetail2>() {
            @Override
            public void onSuccess(@NonNull SeriesDetail2 data) {
                mRefreshLayout.completeRefreshWithToast(true);
                mPageAgent.onPageLoaded(data);
            }

            @Override
            public void onFailure(@Nullable SeriesDetail2 seriesDetail2) {
                mPageAgent.onLoadFailed();
            }
        });

        mViewModel.getDramaDetail().observe(this, new ResultObserver<DramaDetail>() {
            @Override
            public void onSuccess(@NonNull DramaDetail dramaDetail) {
                mRefreshLayout.completeRefreshWithToast(true);
                mPageAgent.onPageLoaded(dramaDetail);
            }

            @Override
            public void onFailure(@Nullable DramaDetail dramaDetail) {
                mPageAgent.onLoadFailed();
            }
        });
        // Placed after the agent and both observers are set up, because every result is routed
        // through them.
        if (!mLazyLoad){
            initRequestData();
            mHasInitData = true;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When arguments exist, cate defaults to 2.
        if (getArguments() != null) {
            mCate = getArguments().getInt("cate", 2);
            mUrl = getArguments().getString("url");
            mLazyLoad = true;
        }else {
            // On the intent path, cate defaults to -1 and aid to 0 when the intent lacks them.
            IntentParams.Params params = IntentParams.from(getActivity().getIntent());
            mCate = -1;
            Integer cate = params.getInt("cate");
            if (cate != null){
                this.mCate = cate;
            }

            String url = params.getString("url");
            if ( url != null){
                mUrl = url;
            }

            mAid = 0;
            Integer aid = params.getInt("aid");
            if ( aid != null){
                mAid = aid;
            }
            mLazyLoad = false;
        }

        // The ViewModel is scoped to this fragment, so each instance loads and keeps its own data.
        mViewModel= ViewModelProviders.of(this).get(CategoryDetailViewModel.class);

    }
}
