package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Reply with the profession options of the profile editor.
 */
public class SvrUserCommonData extends SvrBaseBean {

    /**
     * Null when the reply has no jobs; treat that as no options.
     */
    private List<SvrJobAndHobby> jobs;

    public List<SvrJobAndHobby> getJobs() {
        return jobs;
    }

    public void setJobs(List<SvrJobAndHobby> jobs) {
        this.jobs = jobs;
    }
}
