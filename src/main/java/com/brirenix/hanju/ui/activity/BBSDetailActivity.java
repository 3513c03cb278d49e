/*
 * Hosts a TopicFragment for the board whose int id comes in the "bid" extra, passed on as a
 * string.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.bsy.hz.R;

/**
 * A board (bid) of the community: its topics.
 */
public class BBSDetailActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setImmerseLayout(findViewById(R.id.fragment_host_immerse));
        // Only on a first creation, so a fragment restored by the fragment manager after
        // recreation is not replaced by a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, createFragment())
                    .commitAllowingStateLoss();
        }
    }

    private Fragment createFragment() {
        // A missing extra gives -1, passed on as "-1".
        return TopicFragment.newInstance(String.valueOf(getIntent().getIntExtra("bid", -1)), "bbs", "论坛详情");
    }
}
