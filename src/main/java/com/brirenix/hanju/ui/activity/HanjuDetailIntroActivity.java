/*
 * Shows the intro of one series by hosting a DetailIntroFragment in a container below a title bar.
 * The series id and intro text come from the intent. The fragment is found by a fixed tag, so the
 * activity reuses a restored fragment and adds a new one only when none exists. The back button
 * finishes the activity.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Intro Activity of the given series.
 */
public class HanjuDetailIntroActivity extends BaseHJFragmentActivity {

    /**
     * The fixed tag is how the fragment is found again after the activity is recreated.
     */
    private static final String DETAIL_SERIES_FRAGMENT_TAG = "detail_series_fragment_tag";

    private DetailIntroFragment mDetailSeriesFragment;
    private String mSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_series_intro);
        setImmerseLayout(findViewById(R.id.series_intro_fl));

        Intent intent = getIntent();
        mSid = intent.getStringExtra("sid");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up first avoids adding a second copy when the FragmentManager has
        // already restored one.
        mDetailSeriesFragment = (DetailIntroFragment) fragmentManager.findFragmentByTag(DETAIL_SERIES_FRAGMENT_TAG);

        if (mDetailSeriesFragment == null) {
            String intro = intent.getStringExtra("intro");
            // The intro extra is read only when a new fragment is created. A restored fragment
            // keeps the arguments it was given at creation.
            mDetailSeriesFragment = DetailIntroFragment.newInstance(mSid, intro, true);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added into intro_content_fl under the lookup tag, so a later
            // recreation finds it.
            fragmentTransaction.add(R.id.intro_content_fl, mDetailSeriesFragment, DETAIL_SERIES_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
