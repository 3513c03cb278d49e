package com.brirenix.hanju.point.model.bean;

import com.bsy.hz.R;

/**
 * The point tasks the app knows, by the type the server sends; each holds the state of its task
 * from the last points info (see update), which the task rows show.
 */
public enum TaskType {
    CHECKIN("checkin"),
    DLOGIN("dlogin"),
    VAPLAY("vaplay"),
    SVPLAY("svplay"),
    UIC("uic"),
    UIBM("uibm"),
    ALIBROWSE("alibrowse");

    private final String type;
    /**
     * Mutable state on enum constants is shared app-wide: every screen reads the same values, and
     * a task the last info left out keeps its older ones.
     */
    private String title;
    private String intro;
    private int progress;
    private int target;
    private int points;
    private int pendingPoints;

    TaskType(String type) {
        this.type = type;
    }

    /**
     * The task of a server type, or null for a type the app does not know.
     */
    public static TaskType fromType(String type) {
        for (TaskType taskType : values()) {
            // A null type never equals a known type, so it yields null like any unknown one.
            if (taskType.type.equals(type)) {
                return taskType;
            }
        }
        return null;
    }

    /**
     * Takes the state the server sent for this task.
     */
    public void update(SvrTask task) {
        title = task.getTitle();
        intro = task.getIntro();
        progress = task.getCpCount();
        target = task.getCpLimit();
        points = task.getCpPoint();
        pendingPoints = task.getRpts();
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public int getIconRes() {
        return R.drawable.task_icon;
    }

    public int getProgress() {
        return progress;
    }

    public int getTarget() {
        return target;
    }

    public int getPoints() {
        return points;
    }

    public int getPendingPoints() {
        return pendingPoints;
    }

    public boolean canPickUp() {
        // Pending points, not completion, decide whether the reward can be picked up.
        return pendingPoints > 0;
    }

    public boolean isComplete() {
        // With no target (0 or less) a task is never complete. For example, 3 of 3 is complete but
        // 3 of 0 is not.
        return target > 0 && progress >= target;
    }
}
