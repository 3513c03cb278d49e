package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.SecondaryTopicPostFragment;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Hosts one SecondaryTopicPostFragment, the replies to one post of a topic, filled from the
 * launching intent's "tid", "pid" and "from" extras; the back row finishes the activity.
 */
public class SecondaryTopicPostActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_topic_post);
        setImmerseLayout(findViewById(R.id.secondary_topic_post_title_fl));
        findViewById(R.id.back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A missing "tid" or "pid" extra arrives as -1.
        int tid = getIntent().getIntExtra("tid", -1);
        long pid = getIntent().getLongExtra("pid", -1L);
        SecondaryTopicPostFragment frag = SecondaryTopicPostFragment.Companion.newInstance(tid, pid, getIntent().getStringExtra("from"));
        // A new fragment replaces any restored one on each create. The fragment takes the intent's
        // values, so the result is the same.
        getSupportFragmentManager().beginTransaction().replace(R.id.secondary_post_fl, frag).commitAllowingStateLoss();
    }
}
