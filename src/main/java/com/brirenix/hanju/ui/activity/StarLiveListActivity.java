/*
 * Lists live rooms in a two-column grid with pull-to-refresh paging and an empty-state hint.
 * onCreate reuses the simple recycler layout, binds the views and adapter, and gets
 * StarLiveViewModel. It then wraps the paging in a PageRequestAgent whose page requests become
 * getLiveRoom calls. Results come back through the getRooms LiveData observer, which ends the
 * refresh, updates the hint, and passes the data to the agent or reports the failure. The closing
 * getLiveRoom(1) starts the first load directly.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.bean.RoomListResult;
import com.brirenix.hanju.model2.lifecycle.StarLiveViewModel;
import com.brirenix.hanju.model2.tools.data.ResultObserver;
import com.brirenix.hanju.model2.tools.page.PageRequestAgent;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.brirenix.hanju.ui.adapters.StarLiveAdapter;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class StarLiveListActivity extends BaseHJFragmentActivity implements StarLiveAdapter.OnItemViewClickedListener {

    private TextView mTitleTV;
    private PosWatcherRecyclerView mSrvRV;
    private TextView mHintTV;
    private RelativeLayout mBackRL;
    private HJRefreshLayout mRefreshLayout;

    private StarLiveViewModel mViewModel;
    private PageRequestAgent<LiveRoom> mPageAgent;
    private StarLiveAdapter mAdapter;

    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.my_srv_title_tv);
        mSrvRV = (PosWatcherRecyclerView) findViewById(R.id.my_srv_rv);
        mHintTV = (TextView) findViewById(R.id.my_srv_hint_tv);
        mBackRL = (RelativeLayout) findViewById(R.id.my_srv_back_rl);
        mRefreshLayout = (HJRefreshLayout) findViewById(R.id.refresh_layout);
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StarLiveListActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mAdapter = new StarLiveAdapter(this);
        mAdapter.setOnItemViewClickedIf(this);
        // A span count of 2 puts two room cards in each row.
        mSrvRV.setLayoutManager(new GridLayoutManager(this, 2));
        mSrvRV.setAdapter(mAdapter);

        mTitleTV.setText(getString(R.string.star_live));
        mHintTV.setText(getString(R.string.star_live_hint));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler_view);
        setImmerseLayout(findViewById(R.id.my_srv_title_fl), R.color.replace_immerse_status_bar_color);
        initView();
        mViewModel = ViewModelProviders.of(this).get(StarLiveViewModel.class);
        mPageAgent = new PageRequestAgent<LiveRoom>() {
            @Override
            protected void requestPage(int startPage, int pageCount, boolean isRefresh) {
                if (isRefresh) {
                    // A refresh always restarts at page 1. Any other load passes the agent's
                    // pageCount as the page argument, and startPage is not read.
                    mViewModel.getLiveRoom(1);
                } else {
                    mViewModel.getLiveRoom(pageCount);
                }
            }
        };
        // The agent is bound to the adapter, list and refresh layout before the observer below can
        // deliver any page to it.
        mPageAgent.bindAdapter(mAdapter);
        mPageAgent.bindRecyclerView(mSrvRV);
        mPageAgent.bindRefreshLayout(mRefreshLayout);
        mPageAgent.setPageSize(4);

        mViewModel.getRooms().observe(this, new ResultObserver<RoomListResult>() {
            @Override
            public void onSuccess(@NonNull RoomListResult data) {
                // The refresh ends on every success, even an empty one, before the hint is
                // decided.
                mRefreshLayout.completeRefreshWithToast(true);
                // A non-empty list hides the hint and goes to the agent. An empty list shows the
                // hint only on the first page, so an empty later page leaves the loaded rooms and
                // the hint as they were.
                if (data.getList() != null && !data.getList().isEmpty()) {
                    mHintTV.setVisibility(View.GONE);
                    mPageAgent.onPageLoaded(data);
                } else {
                    if (data.isFirstPage())
                        mHintTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@Nullable RoomListResult data) {
                // On failure the refresh ends with the failure flag and the agent is told the load
                // failed. The possibly null data is ignored.
                mRefreshLayout.completeRefreshWithToast(false);
                mPageAgent.onLoadFailed();
            }
        });
        // The first page is requested straight from the view model rather than through the agent's
        // requestPage.
        mViewModel.getLiveRoom(1);
    }

    @Override
    public void onItemViewClicked(LiveRoom room) {

    }
}
