/*
 * Shows three collection tabs (short video, series list, topic) in a view pager, each holding a
 * CollectionFragment. It coordinates edit mode through the base class's mFragment and
 * mCurrentMode. Mode 1 is the normal state, with the delete icon shown. Mode 0 is editing, with
 * the cancel text shown. Selecting a tab by paging or through onItemClicked resets every fragment
 * to mode 1. The delete area is shown only when the visible tab's fragment has items. Key and back
 * events go to MediaLauncher first.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJEditableActivity;
import com.brirenix.hanju.media.MediaLauncher;
import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.fragments.CollectionFragment;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.share.ShareHelper;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseHJEditableActivity implements ItemClickListener<Integer> ,
        CollectionFragment.SeriesCountCallback {

    /**
     * These indexes must match the order in which createFragment adds the fragments: short video,
     * then series list, then topic.
     */
    private static final int SHORT_FRAGMENT_INDEX = 0;
    private static final int DRAMA_FRAGMENT_INDEX = 1;
    private static final int TOPIC_FRAGMENT_INDEX = 2;
    /**
     * Each tag serves as both the fragment's type and its pager title, and handleView uses it to
     * map back to an index.
     */
    public static final String SHORT_VIDEO_TAG = "short_video_tag";
    public static final String DRAMA_LIST_TAG = "drama_list_tag";
    public static final String TOPIC_TAG =  "topic_tag";
    private ImageView mDeleteIV;
    private RelativeLayout mDeleteRL;
    private TextView mCancelTV;
    private SlidingTabLayout mTabLayout;
    private ArrayList<String> mTabs = new ArrayList<>();

    private BaseAdaptableFragmentPagerAdapter mPagerAdapter;
    private HackyViewPager mViewPager;

    /**
     * The index of the tab on screen. hideDeleteView changes visibility only when asked about this
     * index.
     */
    private int mShowFragmentIndex;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initTabs and createFragment use mTabLayout from initView, and
        // setClickListener uses mDeleteRL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setImmerseLayout(findViewById(R.id.my_collection_title_fl), R.color.bg_color_ff5593_dark_2e2d2d);
        initView();
        initTabs();
        createFragment();
        setClickListener();
        initEditView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MediaLauncher gets the key first; if it consumes the key, the activity does not pass it
        // on.
        if (MediaLauncher.handleKeyDown(this, keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // handleKeyUp is always called, and the event still goes on to the superclass.
        MediaLauncher.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to ShareHelper.
        ShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when MediaLauncher handles it; otherwise the normal back behavior runs.
        if (MediaLauncher.handleBackPressed(this)) {
            return;
        }

        super.onBackPressed();
    }

    private void initView() {
        mDeleteIV = (ImageView) findViewById(R.id.delete_icon_iv);
        mDeleteRL = (RelativeLayout) findViewById(R.id.top_delete_rl);
        mCancelTV = (TextView) findViewById(R.id.delete_cancel_tv);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.collection_tab_layout);
    }

    private void initTabs() {
        mTabs.add(DimenUtils.getString(R.string.collection_short_video));
        mTabs.add(DimenUtils.getString(R.string.collection_series_single));
        mTabs.add(DimenUtils.getString(R.string.collection_topic));
        mTabLayout.setTitles(mTabs);
    }

    @Override
    protected void setEditStateViews(int mode) {
        // Mode 1 shows the delete icon and hides cancel, and mode 0 does the reverse. Any other
        // value leaves both views as they are but still reaches the superclass.
        if (mode == 1) {
            mDeleteIV.setVisibility(View.VISIBLE);
            mCancelTV.setVisibility(View.GONE);
        } else if (mode == 0) {
            mDeleteIV.setVisibility(View.GONE);
            mCancelTV.setVisibility(View.VISIBLE);
        }
        super.setEditStateViews(mode);
    }

    private void createFragment() {
        mViewPager = (HackyViewPager) findViewById(R.id.collect_view_pager);
        mPagerAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);

        // The activity is passed twice as the fragment's callbacks: once as the item click
        // listener and once as the count callback.
        CollectionFragment fragment = CollectionFragment.newInstance(SHORT_VIDEO_TAG,this,this);

        FragmentWithTitle fragmentWithTitle = new FragmentWithTitle(fragment, SHORT_VIDEO_TAG);
        mPagerAdapter.addFragment(fragmentWithTitle);

        CollectionFragment fragment1= CollectionFragment.newInstance(DRAMA_LIST_TAG,this,this);
        FragmentWithTitle fragmentWithTitle1 = new FragmentWithTitle(fragment1, DRAMA_LIST_TAG);
        mPagerAdapter.addFragment(fragmentWithTitle1);

        CollectionFragment fragment2= CollectionFragment.newInstance(TOPIC_TAG,this,this);
        FragmentWithTitle fragmentWithTitle2 = new FragmentWithTitle(fragment2, TOPIC_TAG);
        mPagerAdapter.addFragment(fragmentWithTitle2);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a tab change, the current fragment and index are updated first, then every
                // fragment is reset, so the new tab starts in mode 1.
                mFragment = (CollectionFragment) mPagerAdapter.getItem(position);
                mShowFragmentIndex = position;
                resetAllFragmentsMode();
                mCurrentMode = 1;
                setEditStateViews(mCurrentMode);
                hideDeleteView(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The initial tab fields are set directly here rather than left to a page-selected
        // callback.
        mViewPager.setCurrentItem(SHORT_FRAGMENT_INDEX);
        mShowFragmentIndex = SHORT_FRAGMENT_INDEX;
        mFragment = fragment;
    }

    @Override
    public void handleView(String tag) {
        if (tag.equals(TOPIC_TAG)) {
            hideDeleteView(TOPIC_FRAGMENT_INDEX);
        } else if (tag.equals(SHORT_VIDEO_TAG)) {
            hideDeleteView(SHORT_FRAGMENT_INDEX);
        } else if (tag.equals(DRAMA_LIST_TAG)) {
            hideDeleteView(DRAMA_FRAGMENT_INDEX);
        }
    }

    private void setClickListener() {
        // Toggles between modes 1 and 0 on the current fragment only, then updates the title views
        // to match.
        mDeleteRL.setOnClickListener(v -> {
            if (mCurrentMode == 1) {
                mCurrentMode = 0;
            } else {
                mCurrentMode = 1;
            }
            mFragment.switchMode(mCurrentMode);
            setEditStateViews(mCurrentMode);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.back_rl).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onItemClicked(Integer key) {
        resetAllFragmentsMode();
        mViewPager.setCurrentItem(key);
        mShowFragmentIndex = key;
        hideDeleteView(key);
        mCurrentMode = 1;
        setEditStateViews(mCurrentMode);
        mFragment = (CollectionFragment) mPagerAdapter.getItem(key);

    }

    private void hideDeleteView(Integer position) {
        // Only the visible tab may change the delete area. For example, a series-list update while
        // the short-video tab is shown is ignored.
        if (mShowFragmentIndex == position) {
            CollectionFragment fragment = (CollectionFragment) mPagerAdapter.getItem(position);
            if (fragment.adapterSeriesEmpty()) {
                mDeleteRL.setVisibility(View.GONE);
            } else {
                mDeleteRL.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetAllFragmentsMode() {
        // Every fragment in the pager is switched to mode 1.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            CollectionFragment collectionFragment = (CollectionFragment) mPagerAdapter.getItem(i);
            collectionFragment.switchMode(1);
        }
    }

}
