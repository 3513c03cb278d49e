/*
 * Shows a filterable, paged list of series in a recycler view inside a pull-to-refresh layout.
 * onCreate reads a starting type and an optional category from the intent, initViews builds the
 * adapter, and initData connects a SeriesCateViewModel and a PageRequestAgent. Every load goes
 * through loadCateSeries, and every result comes back through the one observer. The first
 * successful result fills the filter header. After that, the adapter's selected type, sort, year
 * and category drive each refresh, next-page load and tab change. mHasInitCateHeader is the flag
 * that decides whether requests use the intent's filters or the adapter's.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.common.ActivityStateHelper;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.bean.SeriesCateResult;
import com.brirenix.hanju.model2.lifecycle.SeriesCateViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.ui.adapters.HanjuCateHeaderAdapter;
import com.brirenix.hanju.ui.adapters.HanjuCategoryAdapter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * All series
 */

public class HanjuCategoryActivity extends BaseHJFragmentActivity {

    private FixHorizontalScrollPtrLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private View mNoSeriesLL;
    private HanjuCategoryAdapter mAdapter;
    private SeriesCateViewModel mViewModel;
    /**
     * Becomes true after the first successful result, and only then. Until it does, every page
     * request repeats the intent-based first load.
     */
    private boolean mHasInitCateHeader;
    private PageRequestAgent<SeriesView2> mPageAgent;

    /**
     * Taken from the "video_type" extra, which defaults to 1. It stays null only until onCreate
     * runs.
     */
    private Integer mStype = null;
    /**
     * Stays null when the intent has no "cid" extra, so the value -1 is never sent as a category.
     */
    private Integer mCid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait only on non-pad devices; pad mode keeps the default
        // orientation.
        if (!ActivityStateHelper.isPadMode(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_hanju_category);
        setImmerseLayout(findViewById(R.id.hanju_category_top_fl), R.color.bg_color_ff5593_dark_232326);
        int videoType = getIntent().getIntExtra("video_type", 1);
        mStype = videoType;
        // The default of -1 marks an absent extra, which the check below turns into a null mCid.
        int cid = getIntent().getIntExtra("cid", -1);
        if (cid != -1) {
            mCid = cid;
        }
        // initViews must run first because initData binds the refresh layout, recycler view and
        // adapter created there to the page agent.
        initViews();
        initData();
    }

    private void initViews() {
        mRefreshLayout = (FixHorizontalScrollPtrLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (PosWatcherRecyclerView) findViewById(R.id.recyclerView);
        mNoSeriesLL = findViewById(R.id.no_series_ll);

        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new HanjuCategoryAdapter(manager);
        mRecyclerView.setAdapter(mAdapter);

        // A tab change reloads page 1 as a refresh, using the header's current selection.
        // mViewModel is assigned in initData, which runs right after initViews and before any tap
        // can happen.
        mAdapter.setCateTabClickedCallback(new HanjuCateHeaderAdapter.CateTabClickCallback() {
            @Override
            public void onChanged() {
                mViewModel.loadCateSeries(
                                            mAdapter.getStype(),
                                            mAdapter.getSort(),
                                            mAdapter.getYear(),
                                            mAdapter.getCid(),
                                            1, true);
            }
        });

        findViewById(R.id.back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.search_rl).setOnClickListener(v -> {
            Intent intent = new Intent(HanjuCategoryActivity.this, SearchActivity.class);
            intent.putExtra("from", "\u7247\u5e93");
            startActivity(intent);
            EventTracker.track(HanjuCategoryActivity.this, "search_btn_clicked", "\u5168\u90e8\u5267\u96c6");
            EventBuilder builder = EventBuilder.create("search_btn_click");
            builder.put("source", "\u7247\u5e93");
            builder.send();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        mViewModel = ViewModelProviders.of(this).get(SeriesCateViewModel.class);
        mViewModel.getCateSeries().observe(this, new ResultObserver<SeriesCateResult>() {
            @Override
            public void onSuccess(@NonNull SeriesCateResult result) {
                // The list is made visible and the refresh is ended with a success toast before
                // the agent and the header are updated.
                mRecyclerView.setVisibility(View.VISIBLE);
                mRefreshLayout.completeRefreshWithToast(true);

                // The agent is bound to the adapter, so it receives every successful page.
                mPageAgent.onPageLoaded(result);

                // The header is built only once, from the first success. The intent's type and
                // category are passed along with the header data.
                if (!mHasInitCateHeader) {
                    mAdapter.setHeaderData(result.getData(), mStype, mCid);
                    mHasInitCateHeader = true;
                }
                // The empty view appears only when the list is null or empty and the result is
                // also finished. For example, an empty list that is not finished keeps the empty
                // view hidden.
                if ((result.getSeriesList() == null || result.getSeriesList().isEmpty()) && result.isFinished()) {
                    mNoSeriesLL.setVisibility(View.VISIBLE);
                } else {
                    mNoSeriesLL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(@Nullable SeriesCateResult result) {
                // On failure the refresh ends with a failure toast and the agent is told the load
                // failed; the empty view is left as it was.
                mRefreshLayout.completeRefreshWithToast(false);
                mPageAgent.onLoadFailed();
            }
        });

        // The agent calls requestPage for both pull-to-refresh and next-page loads.
        mPageAgent = new PageRequestAgent<SeriesView2>(){
            @Override
            protected void requestPage(int pageType, int page, boolean isRefresh) {
                // Until the header exists, repeat the first request with the intent's filters.
                if (!mHasInitCateHeader) {
                    mViewModel.loadCateSeries(mStype, null, null, mCid, null, true);
                    return;
                }
                // A refresh always restarts at page 1. A next-page load uses the page number the
                // agent supplies and passes false for the refresh argument.
                if (isRefresh) {
                    mViewModel.loadCateSeries(mAdapter.getStype(),
                            mAdapter.getSort(),
                            mAdapter.getYear(),
                            mAdapter.getCid(),
                            1, true);
                } else {
                    mViewModel.loadCateSeries(
                            mAdapter.getStype(),
                            mAdapter.getSort(),
                            mAdapter.getYear(),
                            mAdapter.getCid(),
                            page, false);
                }
            }
        };
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);
        // The agent is given a page size of 6.
        mPageAgent.setPageSize(6);
        mPageAgent.bindAdapter(mAdapter);
        // The first load sends null sort, year and page, with refresh set to true, so only the
        // intent's type and category filter it.
        mViewModel.loadCateSeries(mStype, null, null, mCid, null, true);
    }

}
