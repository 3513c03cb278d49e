/*
 * Shows one date's series out of the schedule result that the host activity loads. onCreate reads
 * the date argument and takes the activity-scoped view model, and onCreateView finds the list and
 * the empty hint. onActivityCreated sets up a three-column grid and observes the shared result.
 * The fragment never requests data itself; it filters whatever the activity's load delivers.
 */
package com.brirenix.hanju.updateSchedule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.updateSchedule.model.ScheduleSeriesViewModel;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleResult;
import com.bsy.hz.R;

import java.util.List;

/**
 * 每日更新剧集Fragment
 */

public class ScheduleSeriesFragment extends Fragment {

    private RecyclerView mSeriesRV;

    private LinearLayout mHintLL;

    private ScheduleSeriesAdapter mAdapter;

    private ScheduleSeriesViewModel mScheduleViewModel;

    private String mDate;

    /**
     * The date travels in the arguments bundle so that it survives when the framework recreates
     * the fragment.
     */
    public static ScheduleSeriesFragment newInstance(String date){
        ScheduleSeriesFragment fragment = new ScheduleSeriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date",date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the list view already exists.
        mSeriesRV.setLayoutManager(new GridLayoutManager(getActivity(),3,RecyclerView.VERTICAL,false));
        mAdapter = new ScheduleSeriesAdapter();
        mSeriesRV.setAdapter(mAdapter);
        // Observed with the view lifecycle, so each newly created view receives the current result.
        mScheduleViewModel.getSchedules().observe(getViewLifecycleOwner(), new DataObserver<SvrScheduleResult>() {
            @Override
            public void onSuccess(@NonNull SvrScheduleResult data) {
                // The first schedule whose date matches and whose plan list is non-empty wins, and
                // a matching date with no plans counts as no match.
                List<SvrSchedule> schedules = data.getSchedules();
                if (schedules != null) {
                    for (SvrSchedule schedule : data.getSchedules()) {
                        if (mDate.equals(schedule.getDate())
                                && schedule.getPlans() != null
                                && !schedule.getPlans().isEmpty()) {
                            mAdapter.setSeriesInfo(schedule.getPlans(),schedule.getToday()==1);
                            mHintLL.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
                // Reached when there are no schedules or none qualify, and in that case the
                // adapter keeps what it last showed.
                mHintLL.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter exists only after onActivityCreated, and rebinding lets bind reapply cover
        // sizing and resources for the new configuration.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mDate = args.getString("date");
        // Scoped to the activity, so every page fragment and the activity share one instance and
        // one loaded result.
        mScheduleViewModel = ViewModelProviders.of(getActivity())
                .get(ScheduleSeriesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_series,container,false);
        mSeriesRV = rootView.findViewById(R.id.schedule_series_rv);
        mHintLL = rootView.findViewById(R.id.none_content_ll);
        return rootView;
    }

}
