/*
 * Shows a vertically paged list of albums with pull-to-refresh and a search button. initViews sets
 * up the list and adapter, then initData connects a FamineViewModel and a PageRequestAgent. Every
 * load goes through loadFamineAlbums, and results return through one observer. That observer ends
 * the refresh and passes the outcome to the agent, which is bound to the refresh layout, the
 * recycler view and the adapter.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brirenix.hanju.report.event.EventBuilder;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.model2.data.bean.FamineAlbums;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import com.brirenix.hanju.model2.lifecycle.FamineViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.search.activity.SearchActivity;
import com.brirenix.hanju.ui.adapters.HanjuFamineAdapter;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HanjuFamineActivity extends BaseHJFragmentActivity {

    /**
     * Bound to the page agent in initData; success and failure end its refresh with a toast.
     */
    private HJRefreshLayout mRefreshLayout;
    private PosWatcherRecyclerView mRecyclerView;
    private HanjuFamineAdapter mAdapter;

    /**
     * Obtained through ViewModelProviders, so it is scoped to this activity.
     */
    private FamineViewModel mViewModel;

    /**
     * Drives paging; it calls requestPage and is fed each result or failure by the observer.
     */
    private PageRequestAgent<SvrSeriesAlbum> mPageAgent;


    @Override
    protected void onCreate(Bundle savedInstanceStatec) {
        super.onCreate(savedInstanceStatec);
        setContentView(R.layout.activity_hanju_famine);
        // initViews must run before initData, which binds the views and adapter it creates to the
        // page agent.
        initViews();
        initData();
    }

    private void initData() {
        mViewModel = ViewModelProviders.of(this).get(FamineViewModel.class);
        mViewModel.getFamine().observe(this, new ResultObserver<FamineAlbums>() {
            @Override
            public void onSuccess(@NonNull FamineAlbums result) {
                // A success ends the refresh with a success toast and hands the albums to the
                // agent. Unlike the category screen, there is no empty-state view here.
                mRefreshLayout.completeRefreshWithToast(true);
                mPageAgent.onPageLoaded(result);
            }

            @Override
            public void onError(@Nullable FamineAlbums result) {
                // A failure ends the refresh with a failure toast and tells the agent the load
                // failed.
                mRefreshLayout.completeRefreshWithToast(false);
                mPageAgent.onLoadFailed();
            }
        });
        mPageAgent = new PageRequestAgent<SvrSeriesAlbum>() {
            @Override
            protected void requestPage(int pageType, int page, boolean isRefresh) {
                // A refresh always loads page 1. A next-page load passes the agent's page number
                // with false for the refresh argument.
                if (isRefresh) {
                    mViewModel.loadFamineAlbums(1, true);
                } else {
                    mViewModel.loadFamineAlbums(page, false);
                }
            }
        };
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.bindRecyclerView(mRecyclerView);
        mPageAgent.bindAdapter(mAdapter);
        // The agent is given a page size of 2.
        mPageAgent.setPageSize(2);
        // The first load is page 1 as a refresh, so it does not wait for a user refresh.
        mViewModel.loadFamineAlbums(1, true);
    }

    private void initViews() {
        // The top bar is laid out as immersive, with the color resource passed here.
        setImmerseLayout(findViewById(R.id.hanju_famine_top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        mRefreshLayout = (HJRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (PosWatcherRecyclerView) findViewById(R.id.recyclerView);

        mAdapter = new HanjuFamineAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Opens search with a fixed source label, then sends a tracking event and a search click
        // event, each with its own fixed label.
        findViewById(R.id.search_rl).setOnClickListener(v -> {
            Intent intent = new Intent(HanjuFamineActivity.this, SearchActivity.class);
            intent.putExtra("from", "\u5267\u8352");
            startActivity(intent);
            EventTracker.track(HanjuFamineActivity.this, "search_btn_clicked", "\u62ef\u6551\u5267\u8352");
            EventBuilder builder = EventBuilder.create("search_btn_click");
            builder.put("source", "\u5267\u8352");
            builder.send();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
