/*
 * Hosts a stations fragment declared in the layout under a title bar. onCreate gives that fragment
 * a "lazyLoad" argument of false and routes clicks on the back button and the reserve text to the
 * activity's own onClick. Only the back button has an action, and every click is passed to the
 * click tracker.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Live Stations
 */
public class LiveStationsActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only back_rl has an action. A click on my_reserve_tv matches no case and is only
        // tracked.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
        // Runs for every click, whether or not a case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_station);
        setImmerseLayout(findViewById(R.id.title_fl));

        // The fragment comes from the layout, so it is looked up by id. Its arguments are set only
        // if it is found.
        Fragment stationsFragment = getSupportFragmentManager().findFragmentById(R.id.stations_fragment);
        if (stationsFragment != null) {
            // Configure args
            Bundle args = new Bundle();
            // Passing false for "lazyLoad" is how this screen configures the embedded fragment.
            args.putBoolean("lazyLoad", false);
            stationsFragment.setArguments(args);
        }

        findViewById(R.id.back_rl).setOnClickListener(this);
        findViewById(R.id.my_reserve_tv).setOnClickListener(this);
    }
}
