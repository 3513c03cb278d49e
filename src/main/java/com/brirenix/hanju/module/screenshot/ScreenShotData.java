package com.brirenix.hanju.module.screenshot;

/**
 * What a page reports when the user takes a screenshot of it: the page, the series and place
 * being watched where there is one, and the page's state as JSON (ScreenshotReporter.toJson).
 */
public class ScreenShotData {
    private String page;
    private String report;
    /**
     * On by default. The monitor reports nothing when a page turns it off.
     */
    private boolean enabled = true;
    private String sid;
    private String seriesName;
    /**
     * The boxed fields stay null when unknown and are then left out of the report.
     */
    private Integer seriesNo;
    private Integer seriesId;
    private Integer favorite;
    private Long playTime;
    private boolean ready;
    /**
     * On by default, and sent as "true" or "false" in every report.
     */
    private boolean showHeader = true;

    public ScreenShotData(String page) {
        // The page is sent with every report, unlike the optional fields.
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /** A page that shows nothing to report (a blocked series, the forum tab) turns it off. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public Integer getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(Integer seriesNo) {
        this.seriesNo = seriesNo;
    }

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    /** Seconds into the episode. */
    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Whether the page's header is in the screenshot (a star page's topic tab leaves it out). */
    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
