/*
 * Base screen for a titled pull-to-refresh list with a hint text and a back button, with protected
 * fields so subclasses can fill them in. onCreate sets the shared layout, then calls initView,
 * which binds the views and makes the back button finish the screen. EventBus registration follows
 * the resume and pause cycle, so events arrive only while the screen is in the foreground. Only
 * the first resume starts a refresh automatically.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.refresh.HJRefreshLayout;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class SimpleRecyclerViewActivity extends BaseHJFragmentActivity {

    protected TextView mTitleTV;
    protected PosWatcherRecyclerView mSrvRV;
    protected TextView mHintTV;
    protected RelativeLayout mBackRL;
    protected HJRefreshLayout mRefreshLayout;
    protected boolean mHasMoreData = true;
    /**
     * Limits the automatic refresh to the first onResume, so returning from another screen does
     * not reload the list.
     */
    private boolean isFirst=true;

    protected void initView() {
        mTitleTV = (TextView) findViewById(R.id.my_srv_title_tv);
        mSrvRV = (PosWatcherRecyclerView) findViewById(R.id.my_srv_rv);
        mHintTV = (TextView) findViewById(R.id.my_srv_hint_tv);
        mBackRL = (RelativeLayout) findViewById(R.id.my_srv_back_rl);
        mRefreshLayout = (HJRefreshLayout) findViewById(R.id.refresh_layout);
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SimpleRecyclerViewActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recycler_view);
        setImmerseLayout(findViewById(R.id.my_srv_title_fl));
        // initView is protected, so a subclass override runs here and should call super to keep
        // the views bound.
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so each resume registers exactly
        // once and no subscriber is left registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        if(isFirst){
            // mRefreshLayout was bound in initView during onCreate, which always runs before
            // onResume, so it is set by this point.
            mRefreshLayout.autoRefresh();
            isFirst = false;
        }
    }
}
