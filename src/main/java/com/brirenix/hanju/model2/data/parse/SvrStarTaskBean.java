package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the fan tasks of a star: daily tasks and creation (posting) tasks.
 */
public class SvrStarTaskBean extends SvrBaseBean {

    private Tasks tasks;

    public Tasks getTasks() {
        return tasks;
    }

    /**
     * Static, so it is built without an enclosing SvrStarTaskBean; either list may be null.
     */
    public static class Tasks {

        private List<SvrStarTask> dailyTasks;
        private List<SvrStarTask> creationTasks;

        public List<SvrStarTask> getDailyTasks() {
            return dailyTasks;
        }

        public List<SvrStarTask> getCreationTasks() {
            return creationTasks;
        }
    }
}
