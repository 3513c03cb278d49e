/*
 * Shows the episodes still being cached, held in UnCacheFinishFragment, under a title bar whose
 * edit button switches the fragment between edit and normal mode. The fragment reports through
 * handleView and handleEmptyView whether it has rows, and that shows or hides the edit button.
 * mCurrentMode and mFragment come from BaseHJEditableActivity. setEditStateViews keeps the button
 * text in step with the mode.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.UnCacheFinishFragment;
import com.bsy.hz.R;

/**
 * 正在缓存: the episodes still downloading (UnCacheFinishFragment), with the edit mode of
 * BaseHJEditableActivity for deleting them; the edit button shows only while there is something.
 */
public class UnCacheFinishActivity extends BaseHJEditableActivity implements PlayHistoryFragment.HistoryCallback {

    private static final String CACHE_FRAGMENT_TAG = "un_cache_finish_fragment";

    private TextView mEditTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_cache);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        ((TextView) findViewById(R.id.title_tv)).setText("正在缓存");
        mEditTV = findViewById(R.id.edit_tv);
        findViewById(R.id.back_rl).setOnClickListener(v -> finish());
        mEditTV.setOnClickListener(v -> {
            // Toggles between 1 and 0. With 0 the button reads 取消, so 0 is the editing state here.
            mCurrentMode = mCurrentMode == 1 ? 0 : 1;
            mFragment.switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
        });

        // After recreation the FragmentManager already holds the fragment under this tag. Adding a
        // new one would stack a second copy in the container.
        UnCacheFinishFragment fragment = (UnCacheFinishFragment) getSupportFragmentManager().findFragmentByTag(CACHE_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new UnCacheFinishFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cache_fragment_container, fragment, CACHE_FRAGMENT_TAG)
                    .commit();
        }
        // Set on every onCreate, so a reused fragment reports to this activity instance rather
        // than the old one.
        fragment.setUnCacheCountCallback(this);
        mFragment = fragment;
        initEditView();
    }

    @Override
    public void handleView(Integer which) {
        // The which argument is ignored; any report of rows shows the button.
        mEditTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleEmptyView(Integer which) {
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    protected void setEditStateViews(int state) {
        mEditTV.setText(state == 0 ? "取消" : "编辑");
        super.setEditStateViews(state);
    }
}
