/*
 * Shows the newbie-task block as one vlayout item: a finished/total line and a nested vertical
 * list of task rows built by TaskAdapter. The finished count is read from PointManager at bind
 * time, while the total is the size of the list given to setNewbieTaskList, so the two numbers
 * come from separate sources. As in the daily block, the callback reaches the nested adapter only
 * when the holder is built, so setTaskCallback must be called before the view is created.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.point.PointManager;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.TaskCallback;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewbieTaskAdapter extends DelegateAdapter.Adapter<NewbieTaskAdapter.NewbieTaskViewHolder> {

    private List<SvrTask> mNewbieTaskList = new ArrayList<>();
    private TaskCallback mTaskCallback;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setNewbieTaskList(List<SvrTask> newbieTaskList) {
        // A null list is accepted: setView then shows a total of 0, and TaskAdapter.setData clears
        // its rows.
        this.mNewbieTaskList = newbieTaskList;
        notifyDataSetChanged();
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        this.mTaskCallback = taskCallback;
    }

    @Override
    public void onBindViewHolder(NewbieTaskViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public NewbieTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false keeps the layout root's layout
        // parameters without adding the view to the parent twice.
        return new NewbieTaskViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newbie_task_layout,
                        parent, false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class NewbieTaskViewHolder extends RecyclerView.ViewHolder {

        private TextView mNewbiePointTV;
        private RecyclerView mNewbieRV;

        private TaskAdapter mTaskAdapter;

        public NewbieTaskViewHolder(View itemView) {
            super(itemView);

            mNewbiePointTV = itemView.findViewById(R.id.newbie_points_tv);
            mNewbieRV = itemView.findViewById(R.id.newbie_task_rv);
            mNewbieRV.setLayoutManager(new LinearLayoutManager(mNewbieRV.getContext(),
                    RecyclerView.VERTICAL, false));
            mTaskAdapter = new TaskAdapter();
            mTaskAdapter.setTaskCallback(mTaskCallback);
            mNewbieRV.setAdapter(mTaskAdapter);
        }

        public void setView() {
            // Example: 2 finished tasks and a 5-item list render as 已完成2/5.
            int witeNum = PointManager.getInstance().getNewbieFinishedCount();
            mNewbiePointTV.setText(String.format(Locale.getDefault(),
                    "已完成%d/%d", witeNum,
                    mNewbieTaskList != null ? mNewbieTaskList.size() : 0));
            mTaskAdapter.setData(mNewbieTaskList);
        }
    }
}
