/*
 * Lists one series' downloaded episodes through a VideoCacheItemFragment, with an edit toggle and
 * a link for caching more episodes. onCreate finds the views and sets the listeners, then initData
 * reads the series extras and attaches the fragment. The fragment reports counts back through
 * handleEmptyView and handleView, which hide or show the edit button. Each edit tap flips
 * mCurrentMode between 1 and 0 and passes the new mode to mFragment and to setEditStateViews.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.tracker.EventTracker;
import com.brirenix.hanju.ui.fragments.PlayHistoryFragment;
import com.brirenix.hanju.ui.fragments.VideoCacheItemFragment;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VideoCacheItemActivity extends BaseHJEditableActivity
        implements View.OnClickListener, PlayHistoryFragment.HistoryCallback {

    /**
     * Tag used to find a fragment that the fragment manager restored after the activity was
     * recreated.
     */
    private static final String CACHE_FRAGMENT_TAG = "my_cache_fragment";

    private RelativeLayout mBackRL;
    private LinearLayout mCacheMoreLL;

    private TextView mEditTV;

    private VideoCacheItemFragment mUnCacheFragment;

    private String seriesId;
    /** 标题 */
    private TextView mTitleTV;
    private String mSeriesName;

    private void getViews() {
        mBackRL = (RelativeLayout) findViewById(R.id.back_rl);
        mEditTV = (TextView) findViewById(R.id.edit_tv);
        mTitleTV = (TextView)findViewById(R.id.title_tv);
        mCacheMoreLL = (LinearLayout)findViewById(R.id.cache_more_ll);
    }

    private void initData() {
        seriesId = getIntent().getStringExtra("seriesId");
        mSeriesName = getIntent().getStringExtra("seriesName");
        // The title is looked up by seriesId in SeriesDao. If that name is empty, the layout's own
        // title stays in place.
        String seriesName = SeriesDao.getSeriesName(seriesId);
        if (!TextUtils.isEmpty(seriesName)) {
            mTitleTV.setText(seriesName);
        }
        // The extra defaults to true, so the cache-more row is hidden only when the caller passes
        // false explicitly.
        if (!getIntent().getBooleanExtra("cacheMore", true)) {
            mCacheMoreLL.setVisibility(View.GONE);
        }

        Bundle data = new Bundle();
        data.putString("seriesId", seriesId);
        data.putString("seriesName", mSeriesName);
        // 复用已添加的 fragment，没有时再新建
        mUnCacheFragment = (VideoCacheItemFragment) getSupportFragmentManager().findFragmentByTag(CACHE_FRAGMENT_TAG);
        // A new fragment is added only if none exists under the tag, so recreation never stacks a
        // second copy.
        if (mUnCacheFragment == null) {
            mUnCacheFragment = new VideoCacheItemFragment();
            mUnCacheFragment.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.my_cache_item_fragment_container, mUnCacheFragment, CACHE_FRAGMENT_TAG);
            transaction.commit();
        }
        // The callback is set on both paths, so a restored fragment also reports its counts to
        // this activity.
        mUnCacheFragment.setUnCacheCountCallback(this);
        // The edit toggle in onClick reaches the fragment through mFragment.
        mFragment = mUnCacheFragment;
    }

    private void setListeners() {
        mBackRL.setOnClickListener(this);
        mEditTV.setOnClickListener(this);
        mCacheMoreLL.setOnClickListener(this);
    }

    @Override
    public void handleEmptyView(Integer count) {
        mEditTV.setVisibility(View.GONE);
    }

    @Override
    public void handleView(Integer count) {
        mEditTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also passed to ShareHelper so that it can finish share flows
        // started from this screen.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.edit_tv:
                // Mode 1 becomes 0, and any other value becomes 1.
                if (mCurrentMode == 1) {
                    mCurrentMode = 0;
                } else {
                    mCurrentMode = 1;
                }
                mFragment.switchMode(mCurrentMode);
                setEditStateViews(mCurrentMode);
                break;

            case R.id.cache_more_ll:
                // Opens the cache-more screen for the same series, with "已缓存" as the source page,
                // and records the tap with EventTracker.
                Intent intent = new Intent(this, VideoCacheMoreActivity.class);
                intent.putExtra("seriesId", seriesId);
                intent.putExtra("hide_one_menu", true);
                intent.putExtra("seriesName", mSeriesName);
                intent.putExtra("source_page", "已缓存");
                startActivity(intent);
                EventTracker.ClickTracker.track("缓存更多", mSeriesName, seriesId);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_video_download_manager);
        setImmerseLayout(findViewById(R.id.top_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        // getViews must run before setListeners and initData, since both use the view fields.
        // initEditView runs last, after mFragment has been assigned.
        getViews();
        setListeners();
        initData();
        initEditView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setEditStateViews(int state) {
        // State 1 shows "编辑" and state 0 shows "取消". Any other value keeps the current text, but
        // the base method is still called.
        if (state == 1) {
            mEditTV.setText("编辑");
        } else if (state == 0) {
            mEditTV.setText("取消");
        }
        super.setEditStateViews(state);
    }
}
