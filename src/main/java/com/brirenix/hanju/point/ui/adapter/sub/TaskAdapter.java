/*
 * Turns a list of server tasks into rows of TaskView, one row per task whose type maps to a known
 * TaskType. setData copies the mapped types into its own list and redraws, so later changes to the
 * caller's list are not seen until setData runs again. Each bind passes the current callback to
 * the row, so a new callback takes effect on the next bind.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.TaskType;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.point.ui.view.TaskView;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private ArrayList<TaskType> mTaskList = new ArrayList<>();
    private TaskCallback mTaskCallback;

    /**
     * Example: three server tasks, one of whose types fromType maps to null, give two rows. Null
     * or empty input clears all rows.
     */
    public void setData(List<SvrTask> taskList) {
        mTaskList.clear();
        if (taskList != null && !taskList.isEmpty()) {
            for (SvrTask task : taskList) {
                TaskType taskType = TaskType.fromType(task.getType());
                if (taskType != null) {
                    mTaskList.add(taskType);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setTaskCallback(TaskCallback taskCallback) {
        this.mTaskCallback = taskCallback;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code as TaskView, which is what lets TaskViewHolder cast itemView to
        // TaskView.
        TaskView taskView = new TaskView(parent.getContext());
        return new TaskViewHolder(taskView);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        holder.refresh(mTaskList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public TaskViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * bindTask already fills in the row's content, and refresh then redraws it from the same
         * task.
         */
        public void refresh(TaskType task) {
            ((TaskView) itemView).bindTask(task, mTaskCallback);
            ((TaskView) itemView).refresh();
        }
    }
}
