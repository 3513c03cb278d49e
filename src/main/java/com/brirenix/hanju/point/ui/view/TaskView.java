/*
 * Shows one task row: an icon, the title, progress or intro text, the point reward, a rules
 * button, and an action button that either claims pending points or starts the task. bindTask
 * stores the task and callback, loads the icon, sets the texts through updateContent and wires
 * both click listeners, while refresh only redraws the texts. The listeners read the stored fields
 * at click time, so rebinding the same view to another task redirects its clicks. bindTask must
 * run before refresh, since updateContent reads the stored task.
 */
package com.brirenix.hanju.point.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.point.model.bean.TaskType;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.util.res.DimenUtils;
import com.brirenix.hanju.ui.dialog.AlertDialogBuilder;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class TaskView extends RelativeLayout {

    private ImageView taskIconIv;
    private TextView taskNameTv;
    private TextView progressTv;
    private TextView taskPointsTv;
    private View taskQaView;
    private Button beginButton;
    private View taskCompleteView;

    private TaskType task;
    private TaskCallback callback;

    public TaskView(Context context) {
        super(context);
        initView(context);
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout under this RelativeLayout, so the lookups below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_task_view, this);

        taskIconIv = findViewById(R.id.task_icon_iv);
        taskNameTv = findViewById(R.id.task_name_tv);
        progressTv = findViewById(R.id.progress_tv);
        taskPointsTv = findViewById(R.id.task_points_tv);
        taskQaView = findViewById(R.id.task_qa_v);
        beginButton = findViewById(R.id.begin_button);
        taskCompleteView = findViewById(R.id.task_complete_v);

        findViewById(R.id.dividing_line);
    }

    public void bindTask(TaskType task, TaskCallback callback) {
        this.task = task;
        this.callback = callback;

        // The icon is a resource id taken from the TaskType and boxed so that Glide loads it as a
        // resource.
        Glide.with(getContext())
                .load(Integer.valueOf(task.getIconRes()))
                .into(taskIconIv);

        updateContent();

        beginButton.setOnClickListener(v -> {
            if (this.callback != null) {
                // Claiming takes priority: a task with points to pick up claims them whatever its
                // type. Otherwise the task's own action runs, and types without a branch here do
                // nothing.
                if (this.task.canPickUp()) {
                    // 领取积分
                    this.callback.pickUpPoints(this.task.getType(), this.task.getPendingPoints());
                } else {
                    // 进行任务
                    if (this.task == TaskType.CHECKIN) {
                        this.callback.checkIn();
                    } else if (this.task == TaskType.VAPLAY) {
                        this.callback.playVideoAD();
                    } else if (this.task == TaskType.SVPLAY) {
                        this.callback.playShortVideo();
                    } else if (this.task == TaskType.DLOGIN) {
                        this.callback.dailyLaunch();
                    } else if (this.task == TaskType.UIC) {
                        this.callback.modifyConsummate();
                    } else if (this.task == TaskType.UIBM) {
                        this.callback.bindMobile();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Opens a dialog titled 任务规则 that shows the task intro. Because the button is hidden below
        // when the intro is empty, the dialog cannot be reached with empty text.
        taskQaView.setOnClickListener(v -> {
            // show dialog
            AlertDialogBuilder.create(getContext(), null, "任务规则",
                    this.task.getIntro()).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });

        if (TextUtils.isEmpty(this.task.getIntro())) {
            taskQaView.setVisibility(GONE);
        } else {
            taskQaView.setVisibility(VISIBLE);
        }

    }

    public void refresh() {
        updateContent();
    }

    private void updateContent() {
        taskNameTv.setText(task.getTitle());
        // The profile tasks UIC and UIBM show their intro in place of a counter. Other tasks show
        // their progress, for example progress 1 and target 3 give 完成1/3.
        progressTv.setText(task == TaskType.UIC || task == TaskType.UIBM
                ? task.getIntro()
                : String.format(Locale.getDefault(),
                "完成%d/%d", task.getProgress(), task.getTarget()));
        taskPointsTv.setText(String.format(Locale.getDefault(), "+%d积分", task.getPoints()));
        boolean isComplete = task.isComplete();
        boolean isCanPickUp = task.canPickUp();
        // There are three states. A complete task with nothing to claim hides the button and shows
        // the done marker. A task with points to claim shows the claim style, for example 5
        // pending points give 领取5分. Any other task shows the start text and style.
        beginButton.setVisibility(isComplete && !isCanPickUp ? GONE : VISIBLE);
        taskCompleteView.setVisibility(isComplete && !isCanPickUp ? VISIBLE : GONE);
        beginButton.setBackgroundResource(isCanPickUp
                ? R.drawable.mine_get_integral
                : R.drawable.mine_check_in_background);
        beginButton.setText(isCanPickUp
                ? String.format(Locale.getDefault(), "领取%d分", task.getPendingPoints())
                : DimenUtils.getString(R.string.begin_task));
        beginButton.setTextColor(isCanPickUp
                ? getResources().getColor(R.color.get_integral_color)
                : getResources().getColor(R.color.selected_theme_color));
    }

}
