/*
 * Bundles one FeedReportBean with two lists of gvid strings, one named fetched and one named
 * watched. It has no logic beyond its accessors.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

@ServerData
public class FeedDataJsonBean {

    /**
     * Both lists are stored and returned by reference, and each stays null until its setter runs.
     */
    private List<String> fetchedGvids;
    private FeedReportBean model;
    private List<String> watchedGvids;

    public List<String> getFetchedGvids() {
        return fetchedGvids;
    }

    public FeedReportBean getModel() {
        return model;
    }

    public List<String> getWatchedGvids() {
        return watchedGvids;
    }

    public void setFetchedGvids(List<String> fetchedGvids) {
        this.fetchedGvids = fetchedGvids;
    }

    public void setModel(FeedReportBean model) {
        this.model = model;
    }

    public void setWatchedGvids(List<String> watchedGvids) {
        this.watchedGvids = watchedGvids;
    }
}
