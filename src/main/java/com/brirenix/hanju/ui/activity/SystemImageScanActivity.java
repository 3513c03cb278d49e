/*
 * Shows photos full screen in a swipeable pager and lets the user select or unselect them,
 * starting at the page index given in the intent. The pages come either from a snapshot of the
 * already selected photos (choice_only) or from the static list published by
 * SystemImageChooseMultiSelectActivity. Each SystemImageScanView page calls back into select,
 * unSelect, isSelect and onFinish, which all work on the PhotoSelectModel taken from the intent.
 * The model goes back through setResult, with the finish flag only when the complete button is
 * pressed.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.utils.PhotoSelectModel;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.ui.view.SystemImageScanView;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity is the SelectionListener for every page view, so all pages share one selection
 * model and one count label.
 */
public class SystemImageScanActivity extends BaseHJFragmentActivity implements SystemImageScanView.SelectionListener, View.OnClickListener {

    // 完成
    private TextView completeTV;
    private HackyViewPager viewPager;
    private ImagePagerAdapter adapter;
    /**
     * This list is not built here: it is either a new ArrayList of the selected photos or the
     * picker's static currentPhotoList.
     */
    private List<PhotoInfo> photoList;
    private int startPosition;
    private PhotoSelectModel selectModle;
    // 可选数量上下限
    private int musicMax;
    private int musicMin;
    // 已选中个数
    private TextView selectNumTV;

    protected void getViews() {
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        selectNumTV = (TextView) findViewById(R.id.select_num_tv);
        completeTV = (TextView) findViewById(R.id.complete_tv);
    }

    protected void setViews() {
        completeTV.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_img_scan);
        getViews();
        setViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // The limits are fixed here and are not read from the intent: up to 9 selected, minimum 0.
        musicMax = 9;
        musicMin = 0;
        // 已选中列表
        selectModle = (PhotoSelectModel) getIntent().getSerializableExtra("data");
        // 起始照片
        startPosition = getIntent().getIntExtra("start_position", 0);
        // 照片列表
        boolean choiceOnly = getIntent().getBooleanExtra("choice_only", false);
        if (choiceOnly) {
            ArrayList<PhotoInfo> choiceList = new ArrayList<PhotoInfo>();
            // Copying the entries into a new list fixes the page set, so later add or remove calls
            // on the model do not change the page count.
            choiceList.addAll(selectModle.getSelectedList());
            photoList = choiceList;
        } else {
            // This static list is set by the picker's onPhotoClick. If it is null, the adapter
            // reports zero pages.
            photoList = SystemImageChooseMultiSelectActivity.currentPhotoList;
        }

        // 已选中个数
        selectNumTV.setText("" + selectModle.getSelectCount());
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        setSelectNum();
        // The jump to the start page is made without animation, and only after the adapter is
        // attached so the page exists.
        viewPager.setCurrentItem(startPosition, false);
    }

    /*
     * 设置选中数量
     */
    private void setSelectNum() {
        selectNumTV.setText("" + selectModle.getSelectCount());
    }

    @Override
    public void onFinish() {
        // 返回选择图片界面
        Intent intent = new Intent();
        // 已选中列表
        intent.putExtra("data", selectModle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.complete_tv) {
            // A count below the minimum only records the click, without closing the screen.
            if (selectModle.getSelectCount() < musicMin) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // 返回直接完成
            Intent intent = new Intent();
            intent.putExtra("data", selectModle);
            // The finish flag tells the picker to pass the selection on to its own caller and
            // close as well.
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class ImagePagerAdapter extends PagerAdapter {

        /**
         * The page count is cached at construction. It is refreshed only through the
         * notifyDataSetChanged override below.
         */
        private int pageCount;

        public ImagePagerAdapter() {
            pageCount = (photoList == null ? 0 : photoList.size());
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            View layout = (View) object;
            ((ViewPager) view).removeView(layout);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // Each page gets a new view with a position label; for example, position 2 of 10
            // photos shows "3/10".
            SystemImageScanView layout = new SystemImageScanView(SystemImageScanActivity.this, photoList.get(position),
                    SystemImageScanActivity.this, (position + 1) + "/" + pageCount);
            ((ViewPager) view).addView(layout);
            return layout;
        }

        @Override
        public void notifyDataSetChanged() {
            pageCount = (photoList == null ? 0 : photoList.size());
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough
            // here.
            return view == object;
        }
    }

    @Override
    public void select(String path) {
        // 超过最大值
        if (selectModle.getSelectCount() >= musicMax) {
            ToastUtils2.show("最多可选" + musicMax + "张图片");
            return;
        }
        selectModle.add(path);
        selectNumTV.setText("" + selectModle.getSelectCount());
    }

    @Override
    public void unSelect(String path) {
        selectModle.remove(path);
        selectNumTV.setText("" + selectModle.getSelectCount());
    }

    @Override
    public boolean isSelect(String path) {
        return selectModle.containsPath(path);
    }
}
