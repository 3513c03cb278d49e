/*
 * Shows one video category as a title and a strip of sub-category tabs over a ViewPager. A
 * category id is read from the intent and loaded through CategoryVideoViewModel, and each data
 * emission rebuilds the pager through initData. initTabs picks the tab whose child id equals that
 * id and hides the strip when there is only one child. Other handlers launch the short-video
 * contribution flow, close the screen, and forward activity results and back presses to the share
 * and video-tracking helpers.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.contribute.model.ContributeLauncher;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import com.brirenix.hanju.model.net.bean.TabCategoryBean;
import com.brirenix.hanju.model2.lifecycle.CategoryVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.ui.adapters.CategoryViewAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.stat.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 分类tab界面
 */
public class TabCategoryActivity extends BaseHJFragmentActivity {
    private TextView mTitleTV;

    private HackyViewPager mViewPager;

    private SlidingTabLayout mTabLayout;
    private SrvCatesBean srvCatesBean;
    /**
     * This id comes from the intent extra "cid", or DEFAULT_CID_VALUE when it is absent. It is
     * used both for loading and for choosing the initial tab.
     */
    private int mCid;

    private LoginScopeCoroutines mLoginCoroutines;
    private DialogFragmentCenter mDialogCenter;
    /**
     * A cid equal to this value means no particular child tab is preselected, so the pager opens
     * on the first tab.
     */
    private static final int DEFAULT_CID_VALUE = 0;

    /**
     * The initial tab is set only by initTabs, when a child id equals mCid; otherwise it stays 0.
     */
    private int mInitPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_category);
        // These helpers are created up front because the draft button's click handler passes both
        // to ContributeLauncher.
        mDialogCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);
        Integer cid = IntentParams.from(getIntent()).getInt("cid");
        // IntentParams returns an Integer here, so a missing extra shows up as null and falls back
        // to the default.
        if (cid != null) {
            mCid = cid;
        } else {
            mCid = DEFAULT_CID_VALUE;
        }
        CategoryVideoViewModel viewModel = ViewModelProviders.of(this).get(CategoryVideoViewModel.class);
        // Each emission stores the bean and rebuilds the whole pager, so initData has to tolerate
        // being called again.
        viewModel.getCates().observe(this, new DataObserver<SrvCatesBean>() {
            @Override
            public void onDataChanged(@NonNull SrvCatesBean bean) {
                srvCatesBean = bean;
                initData();
            }
        });
        // The views are looked up before the load is requested, so that the observer finds them
        // when it runs initData.
        setCommonView();
        viewModel.loadVideo(mCid, 1);
    }

    private void initData() {
        // Old listeners are dropped first. Otherwise every rebuild would add another page listener
        // and log each tab change more than once.
        mViewPager.clearOnPageChangeListeners();
        mTitleTV.setText(srvCatesBean.getName());
        final List<TabCategoryBean> childList = srvCatesBean.getChildList();
        
        // This must run before setCurrentItem so that mInitPosition already reflects the matching
        // child.
        initTabs();
        final CategoryViewAdapter adapter = new CategoryViewAdapter(getSupportFragmentManager(),
                childList, mCid);
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(mInitPosition);
        // The offscreen limit equals the number of tabs, so every tab's page is kept alive instead
        // of being recreated on swipe.
        mViewPager.setOffscreenPageLimit(childList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                String title = srvCatesBean.getName();
                // The event value joins the parent and child names; for example, a parent "A" and
                // child "B" are logged as "A/B".
                String detailTab = title + "/" + childList.get(i).getName();
                EventTracker.track(TabCategoryActivity.this, "cate_sub_tab", detailTab);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTabs() {
        List<TabCategoryBean> list = srvCatesBean.getChildList();
        // With one child or none the tab strip is hidden and mInitPosition is left unchanged.
        if (list.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            if (mCid == DEFAULT_CID_VALUE) {
                return ;
            }
            // This is a linear search for the first child whose id equals mCid. With child ids 5,
            // 8 and 12 and mCid 8, the initial position becomes 1; with no match it stays as it
            // was.
            int idx = 0;
            for (TabCategoryBean oneCategory : list) {
                if (oneCategory.getId() == mCid) {
                    mInitPosition = idx;
                    return ;
                }
                ++idx;
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    private void setCommonView() {
        // The title bar is handed to setImmerseLayout. The pager, tab strip and title are looked
        // up here, before initData can use them.
        setImmerseLayout(findViewById(R.id.new_category_title_fl));
        mViewPager = (HackyViewPager) findViewById(R.id.new_category_view_pager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.category_tab_layout);
        mTitleTV = (TextView) findViewById(R.id.new_category_title_tv);
        // draft
        findViewById(R.id.draft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 统计
                EventTracker.track(v.getContext(), "draft_click", "category");
                // 点击进入短视频发布
                ContributeLauncher.launch(TabCategoryActivity.this,
                        mDialogCenter, mLoginCoroutines, "分类短视频");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to ShareHelper so that share flows started from this screen
        // receive their callbacks.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // VideoTracker gets the first chance to consume back; the default back behaviour runs only
        // when it returns false.
        if (!VideoTracker.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
