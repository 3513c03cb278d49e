/*
 * Renders the daily-task block as a single vlayout item. The item holds a header with today's
 * points as a progress bar and a colored current/max count, and below it a nested vertical list of
 * task rows. The points figures are read from the PointManager singleton at bind time, while the
 * task list is pushed in through setTaskList, which forces a rebind. On each bind the holder hands
 * the stored list to its own TaskAdapter, which turns it into rows. The task callback is copied
 * into that nested adapter only when the holder is constructed, so setTaskCallback has to run
 * before the first view is created.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.ColorUtils2;
import com.brirenix.hanju.point.PointManager;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.ui.widgets.ProgressView;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DailyTaskAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setTaskList and may become null, which TaskAdapter.setData treats as
     * an empty list.
     */
    private List<SvrTask> mTaskList = new ArrayList<>();
    private TaskCallback mTaskCallback;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the layout's own root layout parameters are not applied to the inflated
        // view.
        View view = View.inflate(parent.getContext(), R.layout.daily_task_layout, null);
        return new DailyTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DailyTaskViewHolder dailyTaskViewHolder = (DailyTaskViewHolder)holder;
        dailyTaskViewHolder.setViews();
    }

    @Override
    public int getItemCount() {
        // Always one item, because the header and the nested task list form one block in the
        // vlayout page.
        return 1;
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        mTaskCallback = taskCallback;
    }

    public void setTaskList(List<SvrTask> taskList) {
        mTaskList = taskList;
        // Rebinding the single item reruns setViews, which reloads the points from PointManager
        // and pushes this list into the nested adapter.
        notifyDataSetChanged();
    }

    class DailyTaskViewHolder extends RecyclerView.ViewHolder {

        private TextView todayPointsTv;
        private ProgressView todayProgress;
        private RecyclerView taskRecyclerView;

        private TaskAdapter taskAdapter;

        DailyTaskViewHolder(View itemView) {
            super(itemView);

            todayPointsTv = itemView.findViewById(R.id.today_points_tv);
            todayProgress = itemView.findViewById(R.id.today_progress_v);
            taskRecyclerView = itemView.findViewById(R.id.task_rv);

            taskRecyclerView.setLayoutManager(new LinearLayoutManager(taskRecyclerView.getContext(), RecyclerView.VERTICAL, false));
            taskAdapter = new TaskAdapter();
            // The callback is read once, here, so a callback set on the outer adapter after this
            // holder exists does not reach the task rows.
            taskAdapter.setTaskCallback(mTaskCallback);
            taskRecyclerView.setAdapter(taskAdapter);
        }

        public void setViews() {
            todayProgress.setRoundStyle(ColorUtils2.getColor(R.color.bg_color_eeeeee_dark_10_eeeeee), 0xFFFF5593,
                    todayProgress.getContext().getResources().getDimensionPixelSize(R.dimen.px8_750),
                    todayProgress.getContext().getResources().getDimensionPixelSize(R.dimen.px8_750));
            int currentPointNum = PointManager.getInstance().getTodayPoints();
            int dailyMaxPoint = PointManager.getInstance().getDailyMaxPoints();
            todayProgress.setProgress((long) currentPointNum, (long) dailyMaxPoint);
            // Example: 30 of 100 points gives "30/100", and the span below then colors "30", from
            // index 0 up to the slash at index 2.
            String text = String.format(Locale.getDefault(), "%d/%d", currentPointNum, dailyMaxPoint);
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5593")),
                    0,
                    text.indexOf('/'),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            todayPointsTv.setText(spannable);
            taskAdapter.setData(mTaskList);
        }
    }
}
