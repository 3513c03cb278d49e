package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.HotCategoryVideoFragment;
import com.bsy.hz.R;

/**
 * The short videos of a sub-column (cid) of the video tab.
 */
public class HotSubCategoryVideoActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setImmerseLayout(findViewById(R.id.fragment_host_immerse));
        if (savedInstanceState == null) {
            // Only on first creation; after a recreation the restored fragment stays and no second
            // one is added.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, createFragment())
                    .commitAllowingStateLoss();
        }
    }

    private Fragment createFragment() {
        Fragment fragment = new HotCategoryVideoFragment();
        Bundle args = new Bundle();
        // A missing cid is sent as -1.
        args.putInt("cid", getIntent().getIntExtra("cid", -1));
        fragment.setArguments(args);
        // The column loads once visible; outside a pager nothing else makes it so.
        fragment.setUserVisibleHint(true);
        return fragment;
    }
}
