/*
 * Hosts VideoCacheFragment2 and drives its edit mode. The edit button flips the mode between 0 and
 * 1, passes it to the fragment and relabels itself. The fragment's count callbacks show the button
 * when there are entries and hide it when there are none.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.VideoCacheFragment2;
import com.bsy.hz.R;

/**
 * 离线缓存: the cached and caching series (VideoCacheFragment2), with the edit mode of
 * BaseHJEditableActivity for deleting them; the edit button shows only while there is something.
 */
public class OfflineCacheActivity extends BaseHJEditableActivity implements PlayHistoryFragment.HistoryCallback {

    private static final String CACHE_FRAGMENT_TAG = "offline_cache_fragment";

    private TextView mEditTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_cache);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        ((TextView) findViewById(R.id.title_tv)).setText("离线缓存");
        mEditTV = findViewById(R.id.edit_tv);
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        mEditTV.setOnClickListener(v -> {
            // Any mode other than 1 becomes 1, and 1 becomes 0.
            mCurrentMode = mCurrentMode == 1 ? 0 : 1;
            mFragment.switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
        });

        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // rather than a second one added.
        VideoCacheFragment2 fragment = (VideoCacheFragment2) getSupportFragmentManager().findFragmentByTag(CACHE_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new VideoCacheFragment2();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cache_fragment_container, fragment, CACHE_FRAGMENT_TAG)
                    .commit();
        }
        // Set on both the new and the reused fragment, so counts reach this activity in either
        // case.
        fragment.setCacheCountCallback(this);
        mFragment = fragment;
        initEditView();
    }

    @Override
    public void handleView(Integer which) {
        mEditTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleEmptyView(Integer which) {
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    protected void setEditStateViews(int state) {
        // In mode 0 the button offers to cancel; in any other mode it offers to edit.
        mEditTV.setText(state == 0 ? "取消" : "编辑");
        super.setEditStateViews(state);
    }
}
