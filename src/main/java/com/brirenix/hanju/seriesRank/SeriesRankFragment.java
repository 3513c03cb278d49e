/*
 * Shows one ranking list, picked by the rid argument, in a pull-to-refresh RecyclerView with
 * paging. onCreate reads the arguments, observes the ViewModel's series results and creates a
 * PageRequestAgent whose page requests go to the ViewModel. onCreateView finds the views, and
 * onActivityCreated wires the adapter, agent and refresh layout together. Results pass from the
 * ViewModel to the agent, and the empty view is updated after each success. The first load is
 * requested through loadSeriesIfEmpty when the fragment becomes visible.
 */
package com.brirenix.hanju.seriesRank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.seriesRank.model.SeriesRankViewModel2;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesPage;
import com.brirenix.hanju.seriesRank.model.bean.RankSeriesView;
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SeriesRankFragment extends LazyLoadFragment {

    private PosWatcherRecyclerView mSeriesRV;
    private HJRefreshLayout mSeriesRefresh;
    private RelativeLayout mEmptyView;

    private SeriesRankViewModel2 mSeriesRankViewModel;

    private int mRid;
    private String mTitle;
    /**
     * Checked on each pull gesture; setCanRefresh lets the host turn pulling off.
     */
    private boolean mCanRefresh  = true;

    private PageRequestAgent<RankSeriesView> mRequestAgent;

    private SeriesRankAdapter mSeriesRankAdapter;

    /**
     * The arguments are stored in a Bundle so they are restored with the fragment; onCreate reads
     * them back.
     */
    public static SeriesRankFragment newInstance(int rid, String title) {
        SeriesRankFragment fragment = new SeriesRankFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("rid", rid);
        bundle.putString("title", title);
        fragment.setArguments(bundle);

        return fragment;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate and onCreateView, so the agent and the views it wires both exist.
        mSeriesRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mSeriesRankAdapter = new SeriesRankAdapter(mTitle);
        mSeriesRV.setAdapter(mSeriesRankAdapter);
        mRequestAgent.bindRecyclerView(mSeriesRV);
        mRequestAgent.bindRefreshLayout(mSeriesRefresh);
        mRequestAgent.bindAdapter(mSeriesRankAdapter);
        mRequestAgent.setPageSize(4);
        mSeriesRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is at its top and mCanRefresh is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                        && mCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mRequestAgent.refresh();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRid = getArguments().getInt("rid");
            mTitle = getArguments().getString("title");
        }
        // ViewModel scoped to this fragment, so it outlives configuration changes.
        mSeriesRankViewModel = ViewModelProviders.of(this).get(SeriesRankViewModel2.class);
        // LiveData delivers only once the fragment is started; by then onCreateView has set the
        // views and mRequestAgent below is assigned.
        mSeriesRankViewModel.getSeries().observe(this, new ResultObserver<RankSeriesPage>() {
            @Override
            public void onSuccess(@NonNull RankSeriesPage rankSeriesPage) {
                mSeriesRefresh.completeRefreshWithToast(true);
                mRequestAgent.onPageLoaded(rankSeriesPage);
                // Runs after the agent has handled the page, so the item count it reads is the
                // count after that page.
                handleEmptySeries();
            }

            @Override
            public void onFailure(@Nullable RankSeriesPage rankSeriesPage) {
                mSeriesRefresh.completeRefreshWithToast(false);
                mRequestAgent.onLoadFailed();
            }
        });
        mRequestAgent = new PageRequestAgent<RankSeriesView>() {
            @Override
            protected void requestPage(int page, int size, boolean isRefresh) {
                // A refresh passes null as the size, other loads pass the size; the page number is
                // not forwarded.
                mSeriesRankViewModel.loadSeriesRankData(mRid, isRefresh ? null : size);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_series_rank, container, false);
        mSeriesRV = view.findViewById(R.id.series_rank_rv);
        mSeriesRefresh = view.findViewById(R.id.series_rank_refresh);
        mEmptyView = view.findViewById(R.id.empty_series_rl);
        return view;
    }

    private void handleEmptySeries() {
        // If the adapter does not exist yet, the empty view is hidden.
        if (mSeriesRankAdapter != null
                && mSeriesRankAdapter.getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Hook from the lazy-load base that asks the ViewModel to load this rid once the page is
        // shown.
        mSeriesRankViewModel.loadSeriesIfEmpty(mRid);
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }
}
