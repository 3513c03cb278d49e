/*
 * Full-screen pager over a list of topic pictures. initData reads the "photos" list and the
 * "start_position" index from the Intent and attaches an adapter. The adapter creates a
 * TopicImageScanView for each page, labelled with its position out of the total. Each page gets
 * the activity as its finish listener, so a page can close the activity. The selection counter,
 * the bottom bar and the complete button are all hidden.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.ui.view.TopicImageScanView;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.bsy.hz.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TopicImageScanActivity extends BaseHJFragmentActivity implements TopicImageScanView.FinishListener, View.OnClickListener {
	private HackyViewPager viewPager;
	private TextView selectNumTV;
	
	private PhotoPagerAdapter adapter;
	private List<PictureSource> photoList;
	private int startPosition;
	private TextView completeTV;
	
	@Override
	public ScreenShotData createScreenShotData(){
		ScreenShotData screenShotData = super.createScreenShotData();
		screenShotData.setEnabled(false);
		return screenShotData;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_img_scan);
		getViews();
		setViews();
		// Order matters: setViews and initData use the views that getViews finds.
		initData();
	}
	
	private void initData() {
		// Unchecked cast; a missing extra gives null, and the adapter then reports zero pages.
		photoList = (List<PictureSource>) getIntent().getSerializableExtra("photos");
		startPosition = getIntent().getIntExtra("start_position", 0);
		adapter = new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		setSelectNum();
		// Passing false jumps straight to the page with no scroll animation; ViewPager clamps an
		// out-of-range index.
		viewPager.setCurrentItem(startPosition, false);
	}

	protected void getViews() {
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		selectNumTV = (TextView) findViewById(R.id.select_num_tv);
		completeTV = (TextView) findViewById(R.id.complete_tv);
	}

	protected void setViews() {
		completeTV.setOnClickListener(this);
		// The complete button keeps its click listener even though it is hidden.
		findViewById(R.id.bottom_rl).setVisibility(View.GONE);
		selectNumTV.setVisibility(View.GONE);
		completeTV.setVisibility(View.GONE);
	}

	@Override
	public void onFinish() {
		finish();
	}

	class PhotoPagerAdapter extends PagerAdapter {
		
		/**
		 * A cached size that is refreshed only in notifyDataSetChanged, so changes to photoList
		 * need that call before the pager sees them.
		 */
		private int pageCount;
		public PhotoPagerAdapter() {
			pageCount = photoList == null ? 0 : photoList.size();
		}
		
		@Override
		public int getCount() {
			return pageCount;
		}


		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// Each page's key object is its own view.
			return v == obj;
		}

		
		@Override
		public Object instantiateItem(View container, int position) {
			// The label is one-based; for example, position 0 of 5 pictures reads "1/5".
			TopicImageScanView iv = new TopicImageScanView(TopicImageScanActivity.this, photoList.get(position).getImage(), TopicImageScanActivity.this, (position+1) +"/" + pageCount);
			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}
		
		@Override
		public void notifyDataSetChanged() {
			pageCount = photoList == null ? 0 : photoList.size();
			super.notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
	}
	
	private void setSelectNum() {
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		}
		// Reports the click to the Sensors Data analytics helper.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
