/*
 * Stores series entries in a local LitePal table and turns them into SeriesView2 objects.
 * getLocalData reads rows sorted by lastShow from highest to lowest. saveAllBySid writes a batch
 * either as plain inserts or, in update mode, through saveBySid, which updates the rows matching
 * the sid and inserts when none match. Both static methods are synchronized on the class, so only
 * one of these reads or batch writes runs at a time. getSeriesView copies only the descriptive
 * fields and leaves the local tracking fields behind.
 */
package com.brirenix.hanju.model.db;

import android.util.Log;

import com.ralmeza.common.base.annotation.Database;

import java.util.List;

import org.litepal.crud.DataSupport;

@Database
public class GuessSeriesView extends DataSupport {
    private int show;
    // 剧是否已放送完毕
    private int finished;
    // 剧集的名字
    private String name;
    private String source;
    private long publishTime;
    // 剧的排名
    private int rank;
    // 剧海报图片链接
    private String image;
    // 剧集的ID
    private String sid;
    // 剧的介绍
    private String intro;
    // 剧集最新更新时间
    private long updateTime;
    // 剧集的热度
    private String viewCount;
    private int living;
    private int resCode;
    private int duration;
    private long lastShowTime;

    /**
     * Sort key for getLocalData. Rows come back highest value first: 12, then 9, then 3.
     */
    private int lastShow;
    // 本地集数
    private int localShow;
    // 本地追剧模式
    private int mode;
    private int repeatCount;
    private int localRepeatCount;
    private long refreshTime;
    private long firstShowTime;

    private String showMsg;
    private String forumMsg;

    private int category;       // 剧集分类
    private String showMessage;
    private int forum;
    private String extData;

    /**
     * Static synchronized methods lock on GuessSeriesView.class, so this read waits while
     * saveAllBySid holds the lock. The order clause puts a row with lastShow 12 ahead of one with
     * 5.
     */
    public static synchronized List<GuessSeriesView> getLocalData() {
        List<GuessSeriesView> data = null;
        data = DataSupport.where("").order("lastShow desc").find(GuessSeriesView.class);
        return data;
    }

    // isUpdate为true时按sid更新已有记录，否则直接批量保存
    public static synchronized void saveAllBySid(List<GuessSeriesView> seriesViewList, boolean isUpdate) {
        // A null list and an empty list both return before any database work, so an empty batch
        // never reaches LitePal.
        if (seriesViewList == null) {
            return;
        }
        if (seriesViewList.isEmpty()) {
            return;
        }
        // Any exception is caught and logged, so the caller is never told that a save failed. In
        // update mode, items handled before the failure stay written, because each saveBySid call
        // is separate and no transaction is opened here.
        try {
            if (isUpdate) {
                for (GuessSeriesView item : seriesViewList) {
                    item.saveBySid();
                }
            } else {
                // This path does not look up existing rows by sid. Unsaved objects whose sid is
                // already in the table become extra rows, unlike the update path.
                DataSupport.saveAll(seriesViewList);
            }
        } catch (Exception e) {
            Log.e("zxf", "save guessSeries", e);
        }

    }

    public int getCategory() {
        return category;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtData() {
        return extData;
    }

    public int getFinished() {
        return finished;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public int getForum() {
        return forum;
    }

    public String getForumMsg() {
        return forumMsg;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public int getLastShow() {
        return lastShow;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public int getLiving() {
        return living;
    }

    public int getLocalRepeatCount() {
        return localRepeatCount;
    }

    public int getLocalShow() {
        return localShow;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getRank() {
        return rank;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getResCode() {
        return resCode;
    }

    /**
     * Builds a new SeriesView2 on each call from eight fields: name, image, publishTime, rank,
     * finished, sid, updateTime and category. Local fields such as localShow, mode and lastShow
     * are not carried over, and changes to the copy never reach this row.
     */
    public SeriesView2 getSeriesView() {
        SeriesView2 seriesView2 = new SeriesView2();
        seriesView2.setName(name);
        seriesView2.setImage(image);
        seriesView2.setPublishTime(publishTime);
        seriesView2.setRank(rank);
        seriesView2.setFinished(finished);
        seriesView2.setSid(sid);
        seriesView2.setUpdateTime(updateTime);
        seriesView2.setCategory(category);
        return seriesView2;
    }

    public int getShow() {
        return show;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * Update-or-insert keyed on sid. updateAll changes every row whose sid matches and returns how
     * many rows changed; only when that count is zero or less does save insert this object as a
     * new row. If two rows share a sid, both are overwritten.
     */
    public void saveBySid() {
        // The concatenation turns sid into a String argument for the placeholder; a null sid
        // becomes the text null.
        int res = updateAll("sid = ?", "" + sid);
        if (res <= 0) {
            save();
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setFirstShowTime(long firstShowTime) {
        this.firstShowTime = firstShowTime;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLastShow(int lastShow) {
        this.lastShow = lastShow;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public void setLocalRepeatCount(int localRepeatCount) {
        this.localRepeatCount = localRepeatCount;
    }

    public void setLocalShow(int localShow) {
        this.localShow = localShow;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
