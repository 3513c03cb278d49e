/*
 * Builds the task screen from six sub-adapters inside a vlayout DelegateAdapter. The constructor
 * adds them in a fixed order, which is the order their sections appear in. setData splits one
 * SvrPointInfo among them, and setTaskCallback hands one TaskCallback to five of them, all but the
 * check-in adapter.
 */
package com.brirenix.hanju.point.ui.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.TaskType;
import com.brirenix.hanju.point.model.TaskCallback;
import com.brirenix.hanju.point.ui.adapter.sub.CheckInAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.DailyTaskAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.ExchangeVipAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.NewbieTaskAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.PointWallAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.TimeLimitTasksAdapter;

public class TaskDelegateAdapter extends DelegateAdapter {

    private PointWallAdapter mPointWallAdapter = new PointWallAdapter();
    private CheckInAdapter mCheckInAdapter = new CheckInAdapter();
    private ExchangeVipAdapter mExchangeVipAdapter = new ExchangeVipAdapter();
    private TimeLimitTasksAdapter mTimeLimitTasksAdapter = new TimeLimitTasksAdapter();
    private DailyTaskAdapter mDailyTaskAdapter = new DailyTaskAdapter();
    private NewbieTaskAdapter mNewBieTaskAdapter = new NewbieTaskAdapter();

    public TaskDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        addAdapter(mPointWallAdapter);
        addAdapter(mCheckInAdapter);
        addAdapter(mExchangeVipAdapter);
        addAdapter(mTimeLimitTasksAdapter);
        addAdapter(mDailyTaskAdapter);
        addAdapter(mNewBieTaskAdapter);
    }

    /**
     * The balance feeds both the point wall and the VIP exchange section, and the task lists are
     * passed by reference, so a null list from SvrPointInfo reaches its sub-adapter unchanged.
     */
    public void setData(SvrPointInfo resultBean){
        // point wall
        int points = resultBean.getPointBalance();
        // Only 1 maps to true; 0, 2 or any other value gives false.
        boolean ptmall = resultBean.getPtmall() == 1 ? true : false;
        mPointWallAdapter.setData(points, ptmall);

        // check in
        mCheckInAdapter.setData(TaskType.CHECKIN.getTitle(), TaskType.CHECKIN.getIntro());

        // exchange vip
        mExchangeVipAdapter.setData(resultBean.getProducts(), points);

        // time-limited tasks
        mTimeLimitTasksAdapter.setTaskList(resultBean.getLimitedTasks());

        // daily tasks
        mDailyTaskAdapter.setTaskList(resultBean.getDailyTasks());

        // newbie tasks
        mNewBieTaskAdapter.setNewbieTaskList(resultBean.getNewbieTasks());
    }

    /**
     * The check-in adapter is left without a callback, while the other five share the same
     * TaskCallback instance.
     */
    public void setTaskCallback(TaskCallback taskCallback) {
        mPointWallAdapter.setCallback(taskCallback);
        mExchangeVipAdapter.setCallback(taskCallback);
        mTimeLimitTasksAdapter.setTaskCallback(taskCallback);
        mDailyTaskAdapter.setTaskCallback(taskCallback);
        mNewBieTaskAdapter.setTaskCallback(taskCallback);
    }
}
