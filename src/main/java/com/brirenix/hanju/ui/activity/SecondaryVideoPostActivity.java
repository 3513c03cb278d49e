/*
 * Shows a SecondaryVideoPostFragment built from the launching intent's extras, under a title bar
 * with a back control that closes the screen. onCreate sets the layout and then calls initData
 * before initView. That order matters because initView hands the fields set by initData to the
 * fragment.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.SecondaryVideoPostFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SecondaryVideoPostActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    private String mGvid;
    private int mPid;
    private String mFrom;

    private void initData() {
        mGvid = getIntent().getStringExtra("gvid");
        // pid falls back to -1 when the extra is absent, while gvid and from are simply null.
        mPid = getIntent().getIntExtra("pid", -1);
        mFrom = getIntent().getStringExtra("from");
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.secondary_video_post_title_fl));
        findViewById(R.id.back_rl).setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        SecondaryVideoPostFragment frag = SecondaryVideoPostFragment.getInstance(mGvid, mPid, mFrom, -1, null);
        // On recreation onCreate runs again, and replace swaps out whatever fragment sits in the
        // container for a fresh one. commitAllowingStateLoss lets the commit go through even after
        // state was saved, at the risk of it being dropped on restore.
        fm.beginTransaction().replace(R.id.secondary_video_post_fl, frag).commitAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only back_rl is handled, so a click on any other view does nothing except the tracking
        // call below.
        switch (v.getId()) {
            case R.id.back_rl:
                this.finish();
                break;
        }
        // Tracking runs after the switch, so a back click is still recorded after finish has been
        // called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_video_post);
        initData();
        initView();
    }
}
