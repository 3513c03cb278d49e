package com.brirenix.hanju.point;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.PointApi;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.TaskType;
import com.brirenix.hanju.tv_library.AppPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's points state: today's points and the daily cap, the newbie tasks finished (from the
 * last points info the task centre loaded), and the daily launch task. A launch from the
 * launcher leaves the day's launch pending; it is sent once the user is signed in, and marked
 * done for the day when the server has taken it.
 */
public class PointManager {

    /**
     * Holds the yyyyMMdd day of the last launch the server took.
     */
    private static final String KEY_DAILY_LAUNCH_DAY = "point_daily_launch_day";

    private static final PointManager sInstance = new PointManager();

    private boolean mLaunchPending;
    private boolean mSubmitting;
    private int mTodayPoints;
    private int mDailyMaxPoints;
    private int mNewbieFinishedCount;

    public static PointManager getInstance() {
        return sInstance;
    }

    private PointManager() {
    }

    /**
     * The app was launched: today's launch is to be sent.
     */
    public void start() {
        // Read once per launch; a launch already sent today leaves nothing pending.
        mLaunchPending = !isDailyLaunched();
    }

    public boolean hasPendingPoint() {
        // True only when a launch is pending, none is in flight, the user is signed in and today
        // isn't marked yet. A caller that checks this first won't send twice.
        return mLaunchPending && !mSubmitting && UserSession.isLogin() && !isDailyLaunched();
    }

    /**
     * Sends the pending daily launch.
     */
    public void submitPoint() {
        // Set before the call so hasPendingPoint is false while it runs. It is cleared on reply or
        // error, so a failed launch can be sent again.
        mSubmitting = true;
        ServiceFactory.create(PointApi.class).dailyLaunch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mSubmitting = false;
                    // Only an accepted launch marks the day; a non-zero rescode leaves it pending.
                    if (result.getRescode() == 0) {
                        markDailyLaunched();
                    }
                }, throwable -> mSubmitting = false);
    }

    public boolean isDailyLaunched() {
        // Compares calendar days in the device's time zone, so a new day makes this false again.
        return today().equals(AppPref.getString(KEY_DAILY_LAUNCH_DAY, ""));
    }

    public void markDailyLaunched() {
        mLaunchPending = false;
        AppPref.putString(KEY_DAILY_LAUNCH_DAY, today());
    }

    /**
     * Takes the points info the server sent: each task's state, today's points and cap from the
     * daily tasks, and the newbie tasks finished.
     */
    public void update(SvrPointInfo pointInfo) {
        updateTasks(pointInfo.getCarpTasks());
        updateTasks(pointInfo.getLimitedTasks());
        updateTasks(pointInfo.getNewbieTasks());
        updateTasks(pointInfo.getDailyTasks());
        // Recomputed from scratch on each update. A task done 2 of 3 times at 10 points each gives
        // 20 today and a 30 cap.
        mTodayPoints = 0;
        mDailyMaxPoints = 0;
        if (pointInfo.getDailyTasks() != null) {
            for (SvrTask task : pointInfo.getDailyTasks()) {
                mTodayPoints += task.getCpCount() * task.getCpPoint();
                mDailyMaxPoints += task.getCpLimit() * task.getCpPoint();
            }
        }
        mNewbieFinishedCount = 0;
        if (pointInfo.getNewbieTasks() != null) {
            for (SvrTask task : pointInfo.getNewbieTasks()) {
                // A newbie task with a limit of 0 or less never counts as finished.
                if (task.getCpLimit() > 0 && task.getCpCount() >= task.getCpLimit()) {
                    mNewbieFinishedCount++;
                }
            }
        }
        // If the server already shows the daily login complete, the day is marked so it isn't sent
        // again.
        if (TaskType.DLOGIN.isComplete()) {
            markDailyLaunched();
        }
    }

    private void updateTasks(List<SvrTask> tasks) {
        if (tasks == null) {
            return;
        }
        for (SvrTask task : tasks) {
            // Types TaskType doesn't know are skipped.
            TaskType taskType = TaskType.fromType(task.getType());
            if (taskType != null) {
                taskType.update(task);
            }
        }
    }

    public int getTodayPoints() {
        return mTodayPoints;
    }

    public int getDailyMaxPoints() {
        return mDailyMaxPoints;
    }

    public int getNewbieFinishedCount() {
        return mNewbieFinishedCount;
    }

    private static String today() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
