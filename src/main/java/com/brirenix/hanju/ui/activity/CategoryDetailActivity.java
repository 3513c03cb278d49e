/*
 * Hosts a CategoryDetailFragment, added once on first creation, whose arguments are the launching
 * intent's extras unchanged.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.ui.fragments.CategoryDetailFragment;
import com.bsy.hz.R;

/**
 * The series of a category (cate), loaded from url, under its title.
 */
public class CategoryDetailActivity extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        setImmerseLayout(findViewById(R.id.fragment_host_immerse));
        // Skipped on recreation, when the fragment manager brings back the fragment it already
        // has.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, createFragment())
                    .commitAllowingStateLoss();
        }
    }

    private Fragment createFragment() {
        Fragment fragment = new CategoryDetailFragment();
        // The whole extras bundle is handed over, so the fragment reads the same keys the intent
        // was started with. With no extras, the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
