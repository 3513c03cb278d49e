/*
 * Supplies one schedule page per date entry by creating a fresh ScheduleSeriesFragment that
 * carries only that entry's date, and the fragment then picks its series out of the shared result.
 */
package com.brirenix.hanju.updateSchedule;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirenix.hanju.ui.adapters.AbsPositionSelectViewPagerAdapter;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;

import java.util.List;

public class ScheduleViewPagerAdapter extends AbsPositionSelectViewPagerAdapter<ScheduleTimeReg> {

    public ScheduleViewPagerAdapter(@NonNull FragmentManager fm, List<ScheduleTimeReg> list) {
        super(fm, list);
    }

    @Override
    public Fragment getItem(int position) {
        return ScheduleSeriesFragment.newInstance(mList.get(position).getDate());
    }
}
