/*
 * Builds a pager of four DraftManageFragments, one per review status, tied to a sliding tab strip,
 * and opens on the tab given by "target_tab". The search row starts DraftSearchActivity.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.DraftManageFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.bsy.hz.R;
import com.ralmeza.common.base.ui.view.HackyViewPager;

/**
 * 我的投稿: the user's drafts by review status, a tab each (all, in review, failed, passed); the
 * "target_tab" extra picks the tab shown first; search opens DraftSearchActivity.
 */
public class VideoDraftManagerActivity2 extends BaseHJFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_draft_manager);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.my_contributions);
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        findViewById(R.id.search_rl).setOnClickListener(v -> startActivity(new Intent(this, DraftSearchActivity.class)));

        HackyViewPager viewPager = findViewById(R.id.draft_viewpager);
        BaseAdaptableFragmentPagerAdapter adapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        // The argument is the status filter, and the order fixes the tab indexes: 0 is -1 (all), 1
        // is 2 (in review), 2 is 3 (failed), 3 is 1 (passed).
        adapter.addFragment(new FragmentWithTitle(DraftManageFragment.newInstance(-1), "全部"));
        adapter.addFragment(new FragmentWithTitle(DraftManageFragment.newInstance(2), getString(R.string.review_status_review)));
        adapter.addFragment(new FragmentWithTitle(DraftManageFragment.newInstance(3), getString(R.string.review_status_fail)));
        adapter.addFragment(new FragmentWithTitle(DraftManageFragment.newInstance(1), getString(R.string.review_status_pass)));
        viewPager.setAdapter(adapter);
        // The limit equals the tab count, 4, so every tab's page stays built once created instead
        // of being dropped when swiped away.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        ((SlidingTabLayout) findViewById(R.id.draft_tab_layout)).setViewPager(viewPager);
        // This is an index into the pager, not a status: "target_tab" 2 opens the failed tab. A
        // missing, negative or too large value leaves the first tab, all, showing.
        int tab = getIntent().getIntExtra("target_tab", 0);
        if (tab >= 0 && tab < adapter.getCount()) {
            viewPager.setCurrentItem(tab);
        }
    }
}
