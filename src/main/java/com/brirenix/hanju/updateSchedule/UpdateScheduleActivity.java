/*
 * Hosts the schedule screen. onCreate reads the requested date, builds the tab strip, observes the
 * activity-scoped result and then triggers the load. On success the result becomes tab entries,
 * which feed the tab adapter and the pager, and the pager then jumps to the requested date if it
 * is found. A tab tap moves the pager, and each page change updates the tab selection and centers
 * that tab.
 */
package com.brirenix.hanju.updateSchedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.ItemClickListener;
import com.brirenix.hanju.ui.widgets.ScrollCenterLinearLayoutManager;
import com.brirenix.hanju.updateSchedule.model.ScheduleDataHelper;
import com.brirenix.hanju.updateSchedule.model.ScheduleSeriesViewModel;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.bsy.hz.R;

import java.util.List;

/**
 * 每日更新剧集Activity
 */

public class UpdateScheduleActivity extends BaseHJFragmentActivity {

    private String mSelectDate;

    private RecyclerView mTabRV;

    private HackyViewPager mViewPager;

    private ScheduleTimeAdapter mTimeAdapter;

    /**
     * Searches the raw server schedules, and TextUtils.equals tolerates a null date on either
     * side; for dates a, b, c and a requested b it returns 1, or -1 when nothing matches.
     */
    private int findSelectPosByDate(List<SvrSchedule> schedules){
        for (int i = 0,size = schedules.size();i<size;i++) {
            if (TextUtils.equals(mSelectDate,schedules.get(i).getDate())) {
                return i;
            }
        }
        return -1;
    }

    private void initView(){
        setImmerseLayout(findViewById(R.id.update_schedule_top_fl),R.color.bg_color_ff5593_dark_2e2d2d);
        mViewPager = findViewById(R.id.update_series_view_pager);
        mTabRV = findViewById(R.id.update_time_rv);
        mTabRV.setLayoutManager(new ScrollCenterLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mTimeAdapter = new ScheduleTimeAdapter();
        // Only moves the pager, and the tab highlight follows through the page change listener.
        mTimeAdapter.setPosListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClicked(Integer i) {
                mViewPager.setCurrentItem(i);
            }
        });
        mTabRV.setAdapter(mTimeAdapter);
    }

    private void initViewPager(List<ScheduleTimeReg> schedules){
        mViewPager.setAdapter(new ScheduleViewPagerAdapter(getSupportFragmentManager(),schedules));
        // Starts on the position the tab adapter already marks as selected, before any requested
        // date applies.
        mViewPager.setCurrentItem(mTimeAdapter.getSelectedData());
        setTabPos(mTimeAdapter.getSelectedData());
        // A limit equal to the page count keeps every date page's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(schedules.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabPos(position);
                mTimeAdapter.setSelectedData(position);
            }
        });
    }

    private void setTabPos(int position){
        // The cast relies on initView having installed a ScrollCenterLinearLayoutManager.
        ScrollCenterLinearLayoutManager layoutManager = (ScrollCenterLinearLayoutManager)mTabRV.getLayoutManager();
        layoutManager.smoothScrollToPositionToCenter(mTabRV,position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_schedule);
        Intent intent = getIntent();
        mSelectDate = intent.getStringExtra("selectDate");
        initView();
        ScheduleSeriesViewModel mScheduleViewModel = ViewModelProviders.of(this).get(ScheduleSeriesViewModel.class);
        mScheduleViewModel.getSchedules().observe(this, new DataObserver<SvrScheduleResult>() {
            @Override
            public void onSuccess(@NonNull SvrScheduleResult data) {
                if (data.getSchedules()!=null){
                    List<ScheduleTimeReg> schedules = ScheduleDataHelper.toTimeRegs(data.getSchedules());
                    mTimeAdapter.setData(schedules);
                    // The tab adapter has to hold its data first because initViewPager reads its
                    // selected position.
                    initViewPager(schedules);
                    int pos = findSelectPosByDate(data.getSchedules());
                    if (pos!=-1){
                        mViewPager.setCurrentItem(pos);
                    }
                }
            }
        });
        // Called after observe is registered, so the result reaches this observer and the page
        // fragments.
        mScheduleViewModel.loadSchedule();
    }

}
