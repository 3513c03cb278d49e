/*
 * LitePal maps each field of this DataSupport subclass to a column named after it and saves or
 * loads rows through the inherited methods. The class itself only carries values and checks none
 * of them. Several fields whose names match the Svr classes of this package, relateStars, display,
 * count and scopeQualities, are plain strings here.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;
import org.litepal.crud.DataSupport;

/**
 * A series (drama) as lists, search and the detail page show it; LitePal keeps the series seen.
 * rank is the score times ten; category 1 drama, 2 variety, 3 movie; living 1 = airing now.
 */
@Database
public class SeriesView2 extends DataSupport {

    /**
     * LitePal adds its own id column, so sid is not the table key and nothing here makes it
     * unique; two saved rows can share a sid.
     */
    private String sid;
    private String name;
    private String image;
    private String intro;
    private String shorthand;
    /**
     * crew and relateStars are single text columns; any list in them has to be encoded into one
     * string before saving.
     */
    private String crew;
    private String relateStars;
    private String source;
    /**
     * The field keeps the spelling conerMemo, which also names its column; FavoriteSeriesView uses
     * the same spelling.
     */
    private String conerMemo;
    private String detailMemo;
    private String searchMemo;
    private String updateSchedule;
    private String scopeQualities;
    private String display;
    /**
     * count is a String, not a number like rank, so any numeric use has to parse it first.
     */
    private String count;
    /**
     * rank, category, finished and living are ints with no constants or range checks here, so any
     * int value can be stored and callers must agree on their codes.
     */
    private int rank;
    private int category;
    private int finished;
    private int living;
    /**
     * Stored as given; nothing here compares it with serial numbers held elsewhere, such as
     * DownloadCacheView.serialNo.
     */
    private int lastSerialNo;
    /**
     * publishTime and updateTime are longs with no unit fixed in this class; the long type keeps
     * millisecond values from overflowing.
     */
    private long publishTime;
    private long updateTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShorthand() {
        return shorthand;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public String getRelateStars() {
        return relateStars;
    }

    public void setRelateStars(String relateStars) {
        this.relateStars = relateStars;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getDetailMemo() {
        return detailMemo;
    }

    public void setDetailMemo(String detailMemo) {
        this.detailMemo = detailMemo;
    }

    public String getSearchMemo() {
        return searchMemo;
    }

    public void setSearchMemo(String searchMemo) {
        this.searchMemo = searchMemo;
    }

    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    public String getScopeQualities() {
        return scopeQualities;
    }

    public void setScopeQualities(String scopeQualities) {
        this.scopeQualities = scopeQualities;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getLiving() {
        return living;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public int getLastSerialNo() {
        return lastSerialNo;
    }

    public void setLastSerialNo(int lastSerialNo) {
        this.lastSerialNo = lastSerialNo;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
