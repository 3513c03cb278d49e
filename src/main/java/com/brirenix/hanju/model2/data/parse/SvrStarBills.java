/*
 * Holds one bill line as three settable values, all of serializable types, so a list of lines can
 * be serialized as it is.
 */
package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A line of a star's gift / fan-exp bill: what, how much, when.
 */
public class SvrStarBills implements Serializable {

    private String title;
    private int count;
    /**
     * A long, so it holds values past the int range; its unit is not fixed by this class.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
